/*
 * Stand-in for the obfuscated dialog builder that PrivacyDialogHelper uses: `c` holds the params,
 * `a()` creates the dialog from them.
 */
package I

import android.content.Context
import h.d
import h.g_2

class j_2(val context: Context, val theme: Int) {
    @JvmField
    val c = d()

    fun a(): g_2 {
        val dialog = g_2(context, theme)
        dialog.setContentView(c.j)
        dialog.setCancelable(c.f)
        return dialog
    }
}
