/*
 * Clickable span for the two policy titles in the privacy dialog text. A nonzero mode opens
 * DebugConfig.privacyPolicyUrl titled 隐私政策, and mode 0 opens DebugConfig.userAgreementUrl titled
 * 用户协议, both through WebPageLauncher with the owner's context. Both modes draw the link in the
 * same color resource.
 */
package app.privacy

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.zenlarel.app.R
import config.DebugConfig
import web.WebPageLauncher

class PolicySpan(
    val owner: PrivacyDialogHelper,
    val mode: Int
) : ClickableSpan() {

    override fun onClick(view: View) {
        when {
            mode != 0 -> {
                val context = owner.context
                WebPageLauncher.open(context, DebugConfig.privacyPolicyUrl, "隐私政策")
            }
            else -> {
                val context = owner.context
                WebPageLauncher.open(context, DebugConfig.userAgreementUrl, "用户协议")
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        when {
            mode != 0 -> {
                // Calling super first applies ClickableSpan's default link colour and underline;
                // the next line then replaces only the colour.
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(owner.context, R.color.privacy_link)
            }
            else -> {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(owner.context, R.color.privacy_link)
            }
        }
    }
}
