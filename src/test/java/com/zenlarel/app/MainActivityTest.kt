/*
 * Robolectric tests of MainActivity's first screen. The first test checks that a launch fills
 * DebugConfig, saves an install id that the next launch keeps, loads a stored sp_oaid, and shows a
 * consent dialog that cannot be cancelled. The next tests cover consent: agreeing stores
 * sp_privacy and starts the app, so the main WebView gets its "android" WebBridge, Analytics logs
 * the start steps and a fresh OAID is saved. Disagreeing finishes the activity without writing
 * consent. The policy titles in the dialog text are PolicySpans that open ActivityHelper on the
 * matching DebugConfig URL, under a title bar.
 */
package com.zenlarel.app

import android.os.Looper
import android.text.Spanned
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import app.actions.WebBridge
import app.privacy.PolicySpan
import app.privacy.PrivacyDialogHelper
import com.yg.lib.services.ActivityHelper
import config.DebugConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import wechat.WeChatHelper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * This is the same "sp_file" file MainActivity uses; mode 0 is MODE_PRIVATE.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sp_file", 0)

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Every test reads the views of the most recently shown dialog.
     */
    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)!!

    @Test
    fun firstLaunchFillsConfigKeepsInstallIdAndAsksConsent() {
        // The OAID is stored before launch, so MainActivity can load it into DebugConfig.oaid.
        prefs.edit().putString("sp_oaid", "stored-oaid").commit()
        launch()
        val installId = DebugConfig.installId
        assertEquals("com.zenlarel.app", DebugConfig.applicationId)
        assertEquals("https://play.example", DebugConfig.serverUrl)
        assertEquals(installId, prefs.getString("sp_installId", null))
        assertEquals("stored-oaid", DebugConfig.oaid)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals("同意", dialogView(R.id.dialog_flash_screen_confirm_txt).text.toString())

        // The second launch must reuse the saved install id, not make a new one.
        launch()
        assertEquals(installId, DebugConfig.installId)
    }

    @Test
    fun agreeStoresConsentAndStartsTheApp() {
        val activity = launch()
        dialogView(R.id.dialog_flash_screen_confirm_txt).performClick()
        // Starting the app after consent is posted to the main looper, so it has to run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(prefs.getBoolean("sp_privacy", false))
        assertFalse(activity.isFinishing)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals("https://play.example", shadowOf(content).lastLoadedUrl)
        assertTrue(shadowOf(content).getJavascriptInterface("android") is WebBridge)
        // report joins the tracked events in order after the package name, then clears them, so
        // the last Analytics line holds only this start.
        assertEquals(
            "com.zenlarel.app: preinit_finish, create_webview_start, create_webview_end, init_tbs_end",
            ShadowLog.getLogsForTag("Analytics").last().msg
        )
        // The OAID is fetched only after consent, and the same value is written to DebugConfig and
        // sp_oaid.
        assertNotEquals("", DebugConfig.oaid)
        assertEquals(DebugConfig.oaid, prefs.getString("sp_oaid", null))
    }

    @Test
    fun agreeInTheDialogWithNoCallbackStoresConsent() {
        val activity = launch()
        // Here the dialog's callback is a WeChatHelper, not an OAID callback. Agreeing still
        // stores consent and closes the dialog.
        PrivacyDialogHelper(activity, WeChatHelper(activity)).showDialog()
        dialogView(R.id.dialog_flash_screen_confirm_txt).performClick()
        assertTrue(prefs.getBoolean("sp_privacy", false))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun disagreeFinishesWithoutConsent() {
        val activity = launch()
        dialogView(R.id.dialog_flash_screen_cancellation_txt).performClick()
        assertTrue(activity.isFinishing)
        // Not even a false value is written, so the key stays absent.
        assertFalse(prefs.contains("sp_privacy"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun policyTitlesOpenTheirPagesWithTheUrlsSet() {
        val activity = launch()
        val textView = dialogView(R.id.dialog_flash_screen_txt)
        val text = textView.text as Spanned
        // Sorting by mode puts the user agreement before the privacy policy, matching the order of
        // expected.
        val spans = text.getSpans(0, text.length, PolicySpan::class.java).sortedBy { it.mode }
        val expected = listOf(
            "《用户协议》" to DebugConfig.userAgreementUrl,
            "《隐私政策》" to DebugConfig.privacyPolicyUrl
        )
        for ((span, pair) in spans.zip(expected)) {
            assertEquals(pair.first, text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
            span.onClick(textView)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(ActivityHelper::class.java.name, started.component!!.className)

            val page = Robolectric.buildActivity(ActivityHelper::class.java, started).setup().get()
            // The page root is a FrameLayout: child 0 is the WebView and child 1 is the title bar.
            val root = page.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as FrameLayout
            val webView = root.getChildAt(0) as WebView
            assertEquals(pair.second, shadowOf(webView).lastLoadedUrl)
            // The bar shows the title without the book-title marks, so 《隐私政策》 becomes 隐私政策.
            assertEquals(pair.first.trim('《', '》'), (root.getChildAt(1) as TextView).text.toString())
            val topMargin = (webView.layoutParams as ViewGroup.MarginLayoutParams).topMargin
            // The WebView starts below a 56 dp bar. At density 2.0, that is a 112 px top margin.
            assertEquals((page.resources.displayMetrics.density * 56).toInt(), topMargin)
        }
        assertTrue(DebugConfig.privacyPolicyUrl.startsWith("https://act.example/terms/privacy"))
    }
}
