/*
 * Hosts a customer-service web page from the intent's "url" extra. It attaches a chrome client for
 * file picking, a download listener and a page client. When the file chooser returns under request
 * code 10000, the chosen URIs are delivered to that chrome client's pending filePathCallback. On
 * cancel, null is delivered instead.
 */
package com.yg.lib.services

import web.HelperWebViewClient
import web.WebDownloadListener
import web.WebPageLayout
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.privacy.FileChooserClient
import java.util.ArrayList

class UdeskActivityHelper : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layout = WebPageLayout(this, "客服接入中，请稍后...", false)
        super.setContentView(layout.root)
        layout.webView.let {
            val url = intent.getStringExtra("url")

            // The client is kept in a field so that onActivityResult can answer the same client's
            // callback.
            udeskWebChromeClient = FileChooserClient(this)
            val downloadListener = WebDownloadListener(this)
            it.setDownloadListener(downloadListener)
            it.webChromeClient = udeskWebChromeClient
            it.webViewClient = HelperWebViewClient(1, layout)
            // A missing "url" extra throws here through the non-null assertion.
            it.loadUrl(url!!)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        val chromeClient = udeskWebChromeClient
        // Other request codes are ignored, so their callbacks get no answer from this method.
        if (requestCode == 10000) {
            if (resultCode != Activity.RESULT_OK) {
                chromeClient.filePathCallback?.onReceiveValue(null)
            } else {
                var uris = ArrayList<Uri>()
                val dataString = intent?.dataString
                val clipData = intent?.clipData
                // Multiple selections arrive in clipData; a single dataString then replaces that
                // list instead of adding to it, so when both are present only the dataString URI
                // is sent.
                if (clipData != null) {
                    val numFiles = clipData.itemCount
                    for (i in 0 until numFiles) {
                        uris.add(clipData.getItemAt(i).uri)
                    }
                }
                if (dataString != null) {
                    uris = arrayListOf(Uri.parse(dataString))
                }
                chromeClient.filePathCallback?.onReceiveValue(uris.toTypedArray())
            }
        }
    }

    /**
     * The field is lateinit, so reading it in onActivityResult before onCreate has set it would
     * throw.
     */
    lateinit var udeskWebChromeClient: FileChooserClient

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
