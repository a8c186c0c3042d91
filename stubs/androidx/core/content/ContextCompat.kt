/*
 * Stand-in for androidx.core's ContextCompat (its AAR is not served here): only getColor, which
 * PolicySpan calls.
 */
package androidx.core.content

import android.content.Context

object ContextCompat {
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = context.getColor(id)
}
