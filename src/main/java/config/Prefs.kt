/*
 * Writes the launch values into the "sp_file" preferences that MainActivity reads.
 */
package config

import android.content.Context

object Prefs {
    @JvmStatic
    fun saveInstallId(context: Context, installId: String) = save(context, "sp_installId", installId)

    @JvmStatic
    fun saveOaid(context: Context, oaid: String) = save(context, "sp_oaid", oaid)

    private fun save(context: Context, key: String, value: String) {
        context.getSharedPreferences("sp_file", Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
