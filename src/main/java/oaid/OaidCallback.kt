/*
 * Receives the device OAID and stores it as sp_oaid, which MainActivity reads on the next launch.
 */
package oaid

import android.content.Context
import config.Prefs

class OaidCallback(val context: Context) : (String) -> Unit {
    override fun invoke(oaid: String) {
        Prefs.saveOaid(context, oaid)
    }
}
