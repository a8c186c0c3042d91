/*
 * Same behaviour as WxRegisterReceiver: each broadcast reads owner.callback as an IWXAPI, throws
 * when it is null and registers the app ID with it.
 */
package app.privacy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.openapi.IWXAPI

class WxRegisterReceiverAlt(
    val owner: PrivacyDialogHelper
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val iwxapi = owner.callback as IWXAPI?
            ?: throw UninitializedPropertyAccessException("iwxapi")
        iwxapi.registerApp("YOUR_WECHAT_APP_ID")
    }
}
