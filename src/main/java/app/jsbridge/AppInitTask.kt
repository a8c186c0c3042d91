/*
 * The app-start task that MainActivity runs once privacy consent is given: it asks for the OAID,
 * registers with WeChat and shows the main web page through InitHandler message 1.
 */
package app.jsbridge

import android.app.Activity
import android.os.Looper
import app.privacy.PrivacyDialogHelper
import app.webinit.InitCallback
import app.webinit.InitHandler
import app.webinit.WebViewHolder
import core.WebViewCore
import kotlin.jvm.internal.Lambda
import oaid.OaidCallback
import wechat.WeChatHelper

class AppInitTask(@JvmField val id: Int, val activity: Activity) :
    Lambda<Unit>(0), Function0<Unit>, InitCallback {

    override fun invoke() {
        PrivacyDialogHelper(activity, OaidCallback(activity)).showDialog()
        WeChatHelper(activity)
        WebViewHolder.instance().core = WebViewCore(0, activity)
        InitHandler(Looper.getMainLooper(), this, activity).sendEmptyMessage(1)
    }
}
