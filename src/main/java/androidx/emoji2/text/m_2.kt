/*
 * Builds the device info text that MainActivity puts into DebugConfig.deviceInfo.
 */
package androidx.emoji2.text

import android.content.Context
import android.os.Build

class m_2(val context: Context, @JvmField val `$id`: Int) {
    fun b(): String =
        "${Build.MANUFACTURER} ${Build.MODEL}; Android ${Build.VERSION.RELEASE}; ${context.packageName}"
}
