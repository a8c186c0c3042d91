/*
 * Builds the device info text that MainActivity puts into DebugConfig.deviceInfo.
 */
package config

import android.content.Context
import android.os.Build

class DeviceInfo(val context: Context, @JvmField val id: Int) {
    fun text(): String =
        "${Build.MANUFACTURER} ${Build.MODEL}; Android ${Build.VERSION.RELEASE}; ${context.packageName}"
}
