/*
 * Holds the WebViewCore of the main page, which InitHandler attaches.
 */
package app.webinit

import core.WebViewCore

class WebViewHolder private constructor() {
    var core: WebViewCore? = null

    fun core(): WebViewCore? = core

    companion object {
        private val holder = WebViewHolder()

        @JvmStatic
        fun instance(): WebViewHolder = holder
    }
}
