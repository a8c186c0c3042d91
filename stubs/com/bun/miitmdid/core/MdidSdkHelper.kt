/*
 * Stand-in for the MSA OAID SDK's entry point (a device service, not served here). The device
 * answers on the main looper with a supported, unlimited OAID made once per run.
 */
package com.bun.miitmdid.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IPermissionCallbackListener
import com.bun.miitmdid.interfaces.IdSupplier
import java.util.UUID

object MdidSdkHelper {
    /** The SDK's code for "the answer comes through the listener". */
    const val INIT_INFO_RESULT_DELAY = 1008614

    private val deviceOaid = UUID.randomUUID().toString()

    @JvmStatic
    fun InitSdk(
        context: Context,
        isCertInit: Boolean,
        isDelayed: Boolean,
        isLog: Boolean,
        isSync: Boolean,
        listener: IIdentifierListener
    ): Int {
        val supplier = object : IdSupplier {
            override val isSupported = true
            override val isLimited = false
            override val isSupportRequestOAIDPermission = false
            override val oaid = deviceOaid
        }
        Handler(Looper.getMainLooper()).post { listener.onSupport(supplier) }
        return INIT_INFO_RESULT_DELAY
    }

    @JvmStatic
    fun requestOAIDPermission(context: Context, listener: IPermissionCallbackListener) {
        listener.onGranted(null)
    }
}
