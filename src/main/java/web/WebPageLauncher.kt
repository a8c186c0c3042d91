/*
 * Opens ActivityHelper on a URL under a title.
 */
package web

import android.content.Context
import android.content.Intent
import com.yg.lib.services.ActivityHelper

object WebPageLauncher {
    @JvmStatic
    fun open(context: Context, url: String, title: String) {
        ActivityHelper.url = url
        ActivityHelper.title = title
        context.startActivity(Intent(context, ActivityHelper::class.java))
    }
}
