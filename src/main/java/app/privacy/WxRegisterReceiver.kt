/*
 * Broadcast receiver that, on every broadcast, reads the owner's callback field as an IWXAPI and
 * registers the app ID with it. It throws UninitializedPropertyAccessException when that field is
 * null.
 */
package app.privacy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.openapi.IWXAPI

class WxRegisterReceiver(
    val owner: PrivacyDialogHelper
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val iwxapi = owner.callback as IWXAPI?
            ?: throw UninitializedPropertyAccessException("iwxapi")
        iwxapi.registerApp("YOUR_WECHAT_APP_ID")
    }
}
