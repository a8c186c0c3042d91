/*
 * Launch activity that fills the shared DebugConfig before anything else runs. It sets the package
 * id, the server and terms-page URLs, a configuration string, device info, an install id and a
 * stored oaid. It then runs the app-start task at once, or shows the privacy dialog first. Which
 * of the two happens depends on the sp_privacy flag in the "sp_file" preferences.
 */
package com.zenlarel.app

import config.DebugConfig
import config.DeviceInfo
import config.Prefs
import app.jsbridge.AppInitTask
import app.privacy.PrivacyDialogHelper
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import java.util.Date
import java.util.UUID

public class MainActivity : Activity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle);
        // The current time in milliseconds is appended as a query value, giving a distinct privacy
        // URL on each launch.
        val url = "https://act.example/terms/privacy-12-1435/index.html?v=" + Date().time;
        try {
            val packageName = getPackageName();
            DebugConfig.applicationId = packageName
            DebugConfig.serverUrl = "https://play.example"
            DebugConfig.configData = "1bJWpM4usLzEmqPPNmhb9LzPZb3/gioCqT13CBDxiIZ5dZ0Xq9MAfcgwnIMI2+I5fUj+gpP2yUjLnFipuTC9v13Zz5Rfmjsq0M1wAA95evUCOC9jJzTnOPS7QkemIs53WDaRiMK6Zuj8LAFcSWtd+aNxmV854Wf05xdreaRJuS5DMo+h8qjFScosZHdjsbPI67TmxQnWNOwF/16JacfQjEUzg5Ee/W3mD56eZ/fNWuHGs0uVSH3jEBA9jzxajn0xG+jlCUkxv0mdVqYq0JdfwRdlBu49qF9TNY3jkjElRD7VGI252nJsag=="
            DebugConfig.debug = false
            DebugConfig.userAgreementUrl = "https://act.example/terms/lyw-agreement-yy/"
            DebugConfig.privacyPolicyUrl = url
            DebugConfig.deviceInfo = DeviceInfo(this,1).text()
            var installId = ""
            try {
                // A random UUID is generated and saved only when no id is stored, so the same id
                // persists across launches; if preferences fail, a fixed fallback id is used.
                val sharedPreferences = getSharedPreferences("sp_file", Context.MODE_PRIVATE)
                installId = sharedPreferences.getString("sp_installId", installId) ?: ""
                if (installId == ""){
                    installId = UUID.randomUUID().toString();
                    Prefs.saveInstallId(this, installId);
                }
            } catch (e: Exception) {
                installId = "00000000-0000-0000-0000-000000000000"
            }
            DebugConfig.installId = installId

            // The oaid is only read here; an empty string stands in when none has been saved.
            var oaid = ""
            val sharedPreferences = getSharedPreferences("sp_file",Context.MODE_PRIVATE)
            oaid = sharedPreferences.getString("sp_oaid",oaid) ?: ""
            DebugConfig.oaid = oaid

            if (DebugConfig.debug) {
                Log.e("YGManager", "初始化" + "==>");
            }
            // The label result is discarded. NameNotFoundException is the only exception this
            // outer try catches, so any other failure in the steps above leaves onCreate.
            val packageManager = getPackageManager();
            val applicationInfo = packageManager.getApplicationInfo(DebugConfig.applicationId, 0)
            packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (e: PackageManager.NameNotFoundException) {
        }

        var appInitTask = AppInitTask(0,this,);
        try {
            var privacyDialog = PrivacyDialogHelper(this,appInitTask,)
            val sharedPreferences = this.getSharedPreferences("sp_file", Context.MODE_PRIVATE)
            // A false or absent flag shows the dialog, which is handed the same task object.
            val privacy = sharedPreferences.getBoolean("sp_privacy",false)
            if(privacy){
                appInitTask.invoke();
            }else
                privacyDialog.showDialog()
        } catch (e: Exception) {

        }
    }
}
