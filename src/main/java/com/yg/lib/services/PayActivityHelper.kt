/*
 * Loads the page named by the intent's "url" extra, sending the configured server as the referer
 * header. On resume with shouldFinish set, it posts code 104 through the shared listener's bridge
 * and then closes. listener is lateinit, so it must be assigned before onResume reaches that
 * branch, or the access throws.
 */
package com.yg.lib.services

import core.WebViewCore
import config.DebugConfig
import app.actions.WebBridge
import web.HelperWebViewClient
import web.WebPageLayout
import android.app.Activity
import android.os.Bundle
import java.util.HashMap

class PayActivityHelper : Activity() {

    @JvmField
    var shouldFinish = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layout = WebPageLayout(this, "", true)
        super.setContentView(layout.root)

        val url = intent.getStringExtra("url")

        val webView = layout.webView
        webView.webViewClient = HelperWebViewClient(0, this)
        // A null or empty URL leaves the web view blank.
        if (null != url && url.isNotEmpty()) {
            val headers = HashMap<String, String>()
            headers["referer"] = DebugConfig.serverUrl
            webView.loadUrl(url, headers)
        }

    }


    override fun onResume() {
        super.onResume()

        if (!shouldFinish) return

        // The cast requires the listener's bridge to be a WebBridge; any other type throws here.
        val bridge = listener.bridge as WebBridge
        WebBridge.postWhat(bridge, 104)

        finish()
    }

    // Back navigation is ignored on this screen.
    override fun onBackPressed() {
    }

    companion object {

        lateinit var listener: WebViewCore
    }
}
