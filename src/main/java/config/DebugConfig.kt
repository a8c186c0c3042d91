/*
 * Shared configuration that MainActivity fills at launch and the other parts read.
 */
package config

object DebugConfig {
    @JvmField
    var applicationId = ""
    @JvmField
    var serverUrl = ""
    @JvmField
    var configData = ""
    @JvmField
    var debug = false
    @JvmField
    var userAgreementUrl = ""
    @JvmField
    var privacyPolicyUrl = ""
    @JvmField
    var deviceInfo = ""
    @JvmField
    var installId = ""
    @JvmField
    var oaid = ""
}
