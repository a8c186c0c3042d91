/*
 * Robolectric tests of what happens once the app has started. They cover how
 * PrivacyDialogHelper.onSupport stores the OAID, WeChat registering again on a refresh broadcast,
 * the pay page from WebBridge.openPay through to it finishing and notifying the main page, and the
 * file chooser of the customer-service page. startApp stores consent first, so MainActivity runs
 * AppInitTask with no dialog, then idles the main looper so that InitHandler can attach the main
 * WebView. The tests share the "sp_file" preferences and the static DebugConfig, WebViewHolder and
 * PayActivityHelper.listener.
 */
package app.jsbridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import app.actions.WebBridge
import app.privacy.FileChooserClient
import app.privacy.PrivacyDialogHelper
import app.webinit.WebViewHolder
import com.bun.miitmdid.interfaces.IdSupplier
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yg.lib.services.PayActivityHelper
import com.yg.lib.services.UdeskActivityHelper
import com.zenlarel.app.MainActivity
import config.DebugConfig
import core.WebViewCore
import oaid.OaidCallback
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wechat.WeChatHelper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("sp_file", 0)

    /**
     * The InitHandler messages, WebBridge message 104 and broadcast delivery are all posted to the
     * main looper, so their effects appear only after this runs them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a fake IdSupplier that carries exactly the four values onSupport reads.
     */
    private fun supplier(supported: Boolean, limited: Boolean, canAsk: Boolean, id: String) =
        object : IdSupplier {
            override val isSupported = supported
            override val isLimited = limited
            override val isSupportRequestOAIDPermission = canAsk
            override val oaid = id
        }

    private fun pageWebView(activity: Activity): WebView =
        (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as WebView

    /** A consented launch runs AppInitTask at once; it gives back the main page's WebView. */
    private fun startApp(): Pair<Activity, WebView> {
        // commit writes synchronously, so MainActivity already sees the consent when it starts.
        prefs.edit().putBoolean("sp_privacy", true).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return main to main.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
    }

    @Test
    fun oaidRules() {
        val helper = PrivacyDialogHelper(app, OaidCallback(app))
        DebugConfig.oaid = "old"
        helper.onSupport(supplier(true, false, false, "00000000-0000-0000-0000-000000000000"))
        assertEquals("", DebugConfig.oaid)
        assertEquals("", prefs.getString("sp_oaid", null))

        // With an unsupported supplier, DebugConfig.oaid keeps its value, but the callback still
        // overwrites sp_oaid with an empty string.
        DebugConfig.oaid = "kept"
        prefs.edit().putString("sp_oaid", "x").commit()
        helper.onSupport(supplier(false, false, false, "ignored"))
        assertEquals("kept", DebugConfig.oaid)
        assertEquals("", prefs.getString("sp_oaid", null))

        // Limited: the permission listener (WebViewCore 17) is granted and asks the device again.
        helper.onSupport(supplier(true, true, true, "ignored"))
        // The permission grant, and the second request it triggers, finish only once the main
        // looper has run.
        idle()
        assertNotEquals("kept", DebugConfig.oaid)
        assertNotEquals("", DebugConfig.oaid)
        assertEquals(DebugConfig.oaid, prefs.getString("sp_oaid", null))

        // A refusal hands an empty OAID to the helper's OaidCallback, which clears sp_oaid. A null
        // permission list is accepted.
        WebViewCore(17, helper).onDenied(null)
        assertEquals("", prefs.getString("sp_oaid", null))
    }

    @Test
    fun refreshBroadcastRegistersWithWeChatAgain() {
        // The cast holds only when WXAPIFactory returns its RecordingApi, which lists the id of
        // each registerApp call.
        val api = WeChatHelper(app).api as WXAPIFactory.RecordingApi
        assertEquals(listOf(WeChatHelper.APP_ID), api.registeredIds)
        app.sendBroadcast(Intent(WXAPIFactory.ACTION_REFRESH_WXAPP))
        idle()
        assertEquals(listOf(WeChatHelper.APP_ID, WeChatHelper.APP_ID), api.registeredIds)
    }

    @Test
    fun payPageHandsPayLinkToSystemAndTellsTheMainPage() {
        val (main, mainWeb) = startApp()
        // AppInitTask stored this id-0 core; attaching it set bridge to the WebBridge.
        val core = WebViewHolder.instance().core()!!
        (core.bridge as WebBridge).openPay("https://pay.example/order")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PayActivityHelper::class.java.name, intent.component!!.className)
        assertSame(core, PayActivityHelper.listener)

        // The activity is built from the intent that openPay started, so it reads the URL from the
        // "url" extra.
        val controller = Robolectric.buildActivity(PayActivityHelper::class.java, intent).setup()
        val pay = controller.get()
        val webView = pageWebView(pay)
        assertEquals("https://pay.example/order", shadowOf(webView).lastLoadedUrl)
        // The pay page sends the main page's server URL as its referer.
        assertEquals(mapOf("referer" to "https://play.example"), shadowOf(webView).lastAdditionalHttpHeaders)

        @Suppress("DEPRECATION")
        val client: WebViewClient = shadowOf(webView).webViewClient
        // http and https links stay inside the WebView: the client returns false and shouldFinish
        // stays false.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://pay.example/next"))
        assertFalse(pay.shouldFinish)
        // Any other scheme goes to the system as ACTION_VIEW. The client returns true and marks
        // the page to finish.
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"))
        assertEquals(Uri.parse("alipays://platformapi/startapp"), shadowOf(pay).nextStartedActivity.data)

        // On resume, the marked page finishes. Message 104 then reaches the main page's WebBridge,
        // and idle is what runs that posted message.
        controller.pause().resume()
        idle()
        assertTrue(pay.isFinishing)
        assertEquals("window.onPayFinish && window.onPayFinish()", shadowOf(mainWeb).lastEvaluatedJavascript)
    }

    @Test
    fun serviceFileChooserDeliversChosenFileOrNull() {
        val (main, _) = startApp()
        (WebViewHolder.instance().core()!!.bridge as WebBridge).openService("https://kf.example/chat")
        val intent = shadowOf(main).nextStartedActivity
        val page = Robolectric.buildActivity(UdeskActivityHelper::class.java, intent).setup().get()
        val webView = pageWebView(page)
        assertEquals("https://kf.example/chat", shadowOf(webView).lastLoadedUrl)

        val chooser = shadowOf(webView).webChromeClient as FileChooserClient
        val received = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { received.add(it) }
        chooser.onShowFileChooser(webView, callback, null)
        // The chooser starts its pick with request code 10000, so the results below must use that
        // same code.
        assertEquals(10000, shadowOf(page).nextStartedActivityForResult.requestCode)
        val file = Uri.parse("content://files/1")
        // Each chooser call is answered by one result. A picked file arrives as a one-element
        // array, and a cancel arrives as null.
        page.onActivityResult(10000, Activity.RESULT_OK, Intent().setData(file))
        chooser.onShowFileChooser(webView, callback, null)
        page.onActivityResult(10000, Activity.RESULT_CANCELED, null)
        assertArrayEquals(arrayOf(file), received[0])
        assertNull(received[1])
    }
}
