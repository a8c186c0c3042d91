/*
 * Handles messages on the given looper that report TBS initialization stages, recording analytics
 * events for each stage and writing debug logs. Message 1 also attaches the WebViewHolder core to
 * the context. Messages 1 and 2 end with an analytics report and a TbsLog flush, while message 3
 * only logs. The callback is only checked for null, and that check gates the init_tbs_end event
 * and the debug logs.
 */
package app.webinit

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import analytics.Analytics
import config.DebugConfig
import core.TbsLog

/**
 * Handler for TBS initialization results.
 * Records the init steps for analytics and logs them in debug mode.
 */
class InitHandler(
    looper: Looper,
    val callback: InitCallback?,
    val context: Context
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        // Any what value other than 1, 2 or 3 is ignored.
        when (msg.what) {
            1 -> {
                Analytics.instance().track("preinit_finish")
                Analytics.instance().track("create_webview_start")
                // If WebViewHolder has no core, attaching is skipped but create_webview_end is
                // still tracked.
                val core = WebViewHolder.instance().core()
                core?.attach(context)
                Analytics.instance().track("create_webview_end")
                if (callback != null) {
                    // 初始化完成
                    if (DebugConfig.debug) {
                        val logMessage = "x5 load true"
                        Log.e("YGManager", (logMessage + "==>"))
                    }
                    Analytics.instance().track("init_tbs_end")
                }
                Analytics.instance().report(context)
                TbsLog.flush()
            }
            2 -> {
                Analytics.instance().track("preinit_finish")
                if (callback != null) {
                    // 加载X5完成
                    if (DebugConfig.debug) {
                        val logMessage = "x5 load true"
                        Log.e("YGManager", (logMessage + "==>"))
                    }
                    Analytics.instance().track("init_tbs_end")
                }
                // Unlike case 1, the log is flushed before the report is sent.
                TbsLog.flush()

                Analytics.instance().report(context)
            }
            3 -> {
                // Case 3 records no analytics and neither reports nor flushes.
                if (callback != null) {
                    if (DebugConfig.debug) {
                        val logMessage = "x5 init true"
                        Log.e("YGManager", (logMessage + "==>"))
                    }
                }
            }
        }
    }
}
