/*
 * Stand-in for the WeChat open SDK's factory: the API it makes only records the app ids that are
 * registered with it.
 */
package com.tencent.mm.opensdk.openapi

import android.content.Context

object WXAPIFactory {
    /** Broadcast that asks the app to register with WeChat again. */
    const val ACTION_REFRESH_WXAPP = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"

    @JvmStatic
    fun createWXAPI(context: Context, appId: String?, checkSignature: Boolean): IWXAPI = RecordingApi()

    class RecordingApi : IWXAPI {
        val registeredIds = mutableListOf<String>()

        override fun registerApp(appId: String): Boolean = registeredIds.add(appId)
    }
}
