/*
 * Layout of the helper web pages: a root frame holding a WebView and, unless noTitleBar is
 * set, a 56 dp title bar over it that shows the title.
 */
package web

import android.app.Activity
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView

class WebPageLayout(activity: Activity, title: String, noTitleBar: Boolean) {
    @JvmField
    val root = FrameLayout(activity)

    @JvmField
    val webView = WebView(activity)

    @JvmField
    var titleView: TextView? = null

    init {
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        root.addView(webView, FrameLayout.LayoutParams(match, match))
        if (!noTitleBar) {
            val bar = TextView(activity)
            bar.text = title
            bar.gravity = Gravity.CENTER
            bar.textSize = 18f
            bar.setTextColor(Color.BLACK)
            bar.setBackgroundColor(Color.WHITE)
            val height = (activity.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat() * 56).toInt()
            root.addView(bar, FrameLayout.LayoutParams(match, height))
            titleView = bar
        }
    }
}
