/*
 * The constructor overload picks one of two startup steps. With the OaidCallback overload (mode
 * 1), showDialog asks MdidSdkHelper for the device OAID and the answer arrives in onSupport. The
 * other overloads show a privacy consent dialog whose links and buttons are wired to PolicySpan
 * and ClickHandler. The callback field is shared state, read as a (String) -> Unit here, as () ->
 * Unit by ClickHandler and as an IWXAPI by the Wx receivers. Each reader therefore depends on the
 * overload that filled it. OAID results are also copied into DebugConfig.oaid.
 */
package app.privacy

import android.app.AlertDialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Log
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import core.WebViewCore
import config.DebugConfig
import app.jsbridge.AppInitTask
import com.zenlarel.app.R
import oaid.OaidCallback
import wechat.WeChatHelper
import java.io.IOException

class PrivacyDialogHelper : IIdentifierListener {

    constructor(
        context: Context,
        callback: OaidCallback
    ) {
        mode = 1
        this.context = context
        this.callback = callback
    }

    constructor(
        context: Context,
        callback: AppInitTask
    ) {
        mode = 2
        this.context = context
        this.callback = callback
    }

    constructor(
        context: Context,
        owner: WeChatHelper
    ) {
        // Mode 0 shows the dialog like mode 2 but leaves callback null; the owner argument is not
        // stored.
        mode = 0
        this.context = context
    }

    val context: Context
    var callback: Any? = null

    /**
     * 通过移动安全联盟（MSA）SDK 获取 OAID，或弹出隐私协议对话框。
     */
    fun showDialog() {

        when (this.mode) {
            1 -> {
                /**
                 * 初始化 MSA SDK 获取 OAID
                 */
                try {
                    // Passing this as the listener routes the SDK's answer to onSupport.
                    val initResult = MdidSdkHelper.InitSdk(this.context, false, true, false, false, this)
                    // Any other return code sends an empty string to the callback at once; the two
                    // listed codes send nothing here.
                    if (initResult != 1008610 && initResult != MdidSdkHelper.INIT_INFO_RESULT_DELAY) {
                        (this.callback as (String) -> Unit)("")
                    }
                } catch (e: Exception) {
                }

            }
            else -> {
                /**
                 * 隐私协议弹框
                 */
                val builder = AlertDialog.Builder(this.context, R.style.AlertDialogStyle)
                builder.setCancelable(false)
                builder.setView(R.layout.layout_privacy_flash_screen)

                /**
                 * 条件：进行测试输出
                 */
                if (DebugConfig.debug) {
                    Log.e("AppManager", "hello" + "==>")
                }

                val dialog = builder.create()
                dialog.show()

                val text = "尊敬的用户，我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在使用我们的服务前，请您务必审慎阅读并充分理解《用户协议》和《隐私政策》各条款。了解我们对您个人信息的处理规则及申请权限的目的，同意并接受全部条款后方可开始使用我们的服务，感谢您的理解与配合。"
                val dialogTextView = dialog.findViewById<android.widget.TextView>(R.id.dialog_flash_screen_txt)

                val spannableStringBuilder = SpannableStringBuilder(text)

                // The text is constant, so both titles are found. Each title is 6 characters
                // including the 《 and 》 marks, which is why each span ends at start + 6. For
                // example, 《用户协议》 is 《, 用, 户, 协, 议, 》.
                val agreementStart = text.indexOf("《用户协议》", 0, false)
                val policyStart = text.indexOf("《隐私政策》", 0, false)

                // PolicySpan mode 0 opens the user agreement and mode 1 opens the privacy policy.
                spannableStringBuilder.setSpan(PolicySpan(this, 0), agreementStart, agreementStart + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                spannableStringBuilder.setSpan(PolicySpan(this, 1), policyStart, policyStart + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                // LinkMovementMethod routes taps on the spans to PolicySpan.onClick; without it
                // the titles would only be coloured.
                dialogTextView?.movementMethod = android.text.method.LinkMovementMethod.getInstance()
                dialogTextView?.setText(spannableStringBuilder, android.widget.TextView.BufferType.SPANNABLE)

                val dialogConfirmTxt = dialog.findViewById<android.widget.TextView>(R.id.dialog_flash_screen_confirm_txt)
                // ClickHandler(this, dialog) selects mode 1 (store the preference, dismiss and run
                // the callback). ClickHandler(dialog, this) below selects mode 0 (dismiss and
                // finish the Activity).
                dialogConfirmTxt?.setOnClickListener(ClickHandler(this, dialog))

                val dialogCancellationTxt = dialog.findViewById<android.widget.TextView>(R.id.dialog_flash_screen_cancellation_txt)
                dialogCancellationTxt?.setOnClickListener(ClickHandler(dialog, this))

                val windowLayoutParams = dialog.window?.attributes
                // The width is 80% of the screen width, truncated; a 1080-pixel-wide display gives
                // 864 pixels.
                val displayWidth = (context.resources.displayMetrics.widthPixels * 0.8f).toInt()
                windowLayoutParams?.width = displayWidth
                // The changed width takes effect only when the attributes are assigned back to the
                // window.
                windowLayoutParams?.let { attributes ->
                    dialog.window?.attributes = attributes
                }
            }
        }

    }

    /**
     * Reads the asset named .cert.pem followed by the application ID, line by line, and ends every
     * line with a newline, the last one included. It returns an empty string when the asset cannot
     * be opened or read.
     */
    fun readCertPem(): String {
        try {
            val certPemPath = ".cert.pem${DebugConfig.applicationId}"
            val inputStream = context.assets.open(certPemPath)
            val sb = StringBuilder()
            inputStream.bufferedReader().use { buffer ->
                while (true) {
                    val line = buffer.readLine() ?: break
                    sb.append(line).append("\n")
                }
            }
            return sb.toString()
        } catch (e: IOException) {
            return ""
        }
    }

    /**
     * Receives the MdidSdkHelper result requested in showDialog. callback must hold a (String) ->
     * Unit, or the cast fails.
     */
    override fun onSupport(supplier: IdSupplier?) {
        val callbackLambda = callback as (String) -> Unit
        var oaid = ""
        var configOaid = ""

        // A missing or unsupported supplier gives the callback an empty string and leaves
        // DebugConfig.oaid unchanged.
        if (supplier == null || !supplier.isSupported) {
            callbackLambda("")
        } else if (supplier.isLimited) {
            // OAID 受限时尝试申请权限
            if (supplier.isSupportRequestOAIDPermission) {
                // This branch only asks for permission through a WebViewCore listener built from
                // this object; the callback is not invoked here.
                MdidSdkHelper.requestOAIDPermission(context, WebViewCore(17, this))
            } else {
                callbackLambda("")
            }
        } else {
            try {
                oaid = supplier.oaid
            } catch (e: Exception) {
                // If reading the OAID throws, DebugConfig.oaid and the callback both receive the
                // still-empty configOaid.
                DebugConfig.oaid = configOaid
                callbackLambda(configOaid)
                return
            }

            try {
                // 全零的 OAID 视为无效
                if (oaid != "00000000-0000-0000-0000-000000000000") {
                    configOaid = oaid
                }

            } catch (e: Exception) {
                configOaid = oaid
            }

            // DebugConfig.oaid and the callback always get the same value, so later readers of
            // DebugConfig see what the callback saw.
            DebugConfig.oaid = configOaid
            callbackLambda(configOaid)
        }
    }

    /**
     * Set once by the constructor: 0 for WeChatHelper, 1 for OaidCallback and 2 for AppInitTask.
     * showDialog only tells 1 apart from the rest.
     */
    val mode: Int

}
