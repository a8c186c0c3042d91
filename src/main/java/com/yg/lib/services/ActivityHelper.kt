/*
 * Shows a titled web page. Its URL and title come from the companion fields, which onCreate reads,
 * so they must be set before the activity starts.
 */
package com.yg.lib.services

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewGroup
import web.WebPageLayout

class ActivityHelper : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layout = WebPageLayout(this, ActivityHelper.title, false)
        super.setContentView(layout.root)
        layout.webView.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            // densityDpi / 160 is the dp-to-pixel scale, so the margin is 56 dp; at 480 dpi that
            // is 3 × 56 = 168 px.
            layoutParams.topMargin = (resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat() * 56).toInt()
            it.layoutParams = layoutParams
            it.loadUrl(url)
        }
    }

    companion object {

        @JvmField
        var url: String = ""

        @JvmField
        var title: String = ""
    }
}
