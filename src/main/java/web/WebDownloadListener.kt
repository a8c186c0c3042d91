/*
 * Hands a download URL of the page to the system.
 */
package web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener

/**
 * Starting the view intent can throw, for example when no installed app handles the URL. Any such
 * exception is caught and dropped, so the download simply does not start.
 */
class WebDownloadListener(val activity: Activity) : DownloadListener {
    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
        }
    }
}
