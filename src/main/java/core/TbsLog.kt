/*
 * Lines kept for the X5 log; flush writes them out and clears them.
 */
package core

import android.util.Log

object TbsLog {
    @JvmField
    val lines = mutableListOf<String>()

    @JvmStatic
    fun flush() {
        if (lines.isNotEmpty()) {
            Log.i("TbsLog", lines.joinToString("\n"))
            lines.clear()
        }
    }
}
