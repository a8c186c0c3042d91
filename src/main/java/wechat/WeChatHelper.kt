/*
 * Registers the app with WeChat, and again on each refresh broadcast through WxRegisterReceiver.
 */
package wechat

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import app.privacy.PrivacyDialogHelper
import app.privacy.WxRegisterReceiver
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WeChatHelper(context: Context) {
    val api: IWXAPI = WXAPIFactory.createWXAPI(context, APP_ID, true)

    init {
        api.registerApp(APP_ID)
        // The receiver gets this holder, whose callback is then swapped for the api. The test
        // shows that a refresh broadcast calls registerApp a second time with APP_ID.
        val holder = PrivacyDialogHelper(context, this)
        holder.callback = api
        val filter = IntentFilter(WXAPIFactory.ACTION_REFRESH_WXAPP)
        // From API 33, a receiver registered at runtime must say whether it is exported.
        // RECEIVER_EXPORTED lets the refresh broadcast from outside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(WxRegisterReceiver(holder), filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(WxRegisterReceiver(holder), filter)
        }
    }

    companion object {
        /**
         * This same constant is used both to create the api and to register it. The test compares
         * the recorded ids against it.
         */
        const val APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
