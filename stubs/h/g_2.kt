/*
 * Stand-in for the obfuscated dialog class: a plain android.app.Dialog.
 */
package h

import android.app.Dialog
import android.content.Context

class g_2(context: Context, theme: Int) : Dialog(context, theme)
