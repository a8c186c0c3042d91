/*
 * Page client of the helper pages. Id 0 serves PayActivityHelper: a link that is not http(s), such
 * as a pay app's scheme, goes to the system and marks the pay page to finish on resume. Id 1 serves
 * a WebPageLayout: the loaded page's title is shown in its title bar.
 */
package web

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.yg.lib.services.PayActivityHelper

class HelperWebViewClient(@JvmField val id: Int, val owner: Any) : WebViewClient() {

    @Deprecated("Called by the default shouldOverrideUrlLoading(WebView, WebResourceRequest).")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (id != 0 || url.startsWith("http://") || url.startsWith("https://")) {
            return false
        }
        val page = owner as PayActivityHelper
        try {
            page.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            page.shouldFinish = true
        } catch (e: Exception) {
        }
        return true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        if (id == 1) {
            (owner as WebPageLayout).titleView?.text = view.title
        }
    }
}
