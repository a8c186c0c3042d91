/*
 * Keeps the names of tracked events; report logs them under the tag Analytics and clears them.
 */
package analytics

import android.content.Context
import android.util.Log

class Analytics private constructor() {
    private val events = mutableListOf<String>()

    fun track(event: String) {
        events.add(event)
    }

    fun report(context: Context) {
        Log.i("Analytics", context.packageName + ": " + events.joinToString(", "))
        events.clear()
    }

    companion object {
        private val analytics = Analytics()

        @JvmStatic
        fun instance(): Analytics = analytics
    }
}
