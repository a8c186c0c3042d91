/*
 * The id picks the part this object plays. Id 0 holds the main page: attach shows a WebView
 * loading DebugConfig.serverUrl, with a WebBridge (kept in bridge) as its JavaScript interface.
 * Id 17 is the MSA permission listener of a PrivacyDialogHelper: granted asks for the OAID again,
 * refused hands an empty OAID to the helper's callback.
 */
package core

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import app.actions.WebBridge
import app.privacy.PrivacyDialogHelper
import com.bun.miitmdid.interfaces.IPermissionCallbackListener
import config.DebugConfig

class WebViewCore(@JvmField val id: Int, val owner: Any) : IPermissionCallbackListener {

    var bridge: Any? = null

    fun attach(context: Context) {
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        val webBridge = WebBridge(this, webView)
        bridge = webBridge
        webView.addJavascriptInterface(webBridge, "android")
        webView.loadUrl(DebugConfig.serverUrl)
        (context as Activity).setContentView(webView)
    }

    override fun onGranted(permissions: Array<String>?) {
        (owner as PrivacyDialogHelper).showDialog()
    }

    override fun onDenied(permissions: List<String>?) {
        ((owner as PrivacyDialogHelper).callback as (String) -> Unit)("")
    }
}
