/*
 * JavaScript interface of the main page. The page opens the pay page and the customer-service page
 * with a URL; messages posted to this handler run on the main looper, and 104 tells the page that
 * paying ended.
 */
package app.actions

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.yg.lib.services.PayActivityHelper
import com.yg.lib.services.UdeskActivityHelper
import core.WebViewCore

class WebBridge(val core: WebViewCore, val webView: WebView) : Handler(Looper.getMainLooper()) {

    @JavascriptInterface
    fun openPay(url: String) {
        PayActivityHelper.listener = core
        open(PayActivityHelper::class.java, url)
    }

    @JavascriptInterface
    fun openService(url: String) {
        open(UdeskActivityHelper::class.java, url)
    }

    private fun open(page: Class<*>, url: String) {
        val context = webView.context
        context.startActivity(Intent(context, page).putExtra("url", url))
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            104 -> webView.evaluateJavascript("window.onPayFinish && window.onPayFinish()", null)
        }
    }

    companion object {
        @JvmStatic
        fun postWhat(bridge: WebBridge, what: Int) {
            bridge.sendEmptyMessage(what)
        }
    }
}
