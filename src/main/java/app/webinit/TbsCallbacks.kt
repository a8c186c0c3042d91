/*
 * Implements the TBS, download-listener and download callbacks as mostly empty handlers. Only the
 * install-finish, download-finish and download-progress events write a debug log. The companion
 * object holds static fields exposed to Java and a text helper that removes emoji spans next to a
 * collapsed cursor in an Editable. The helper first turns the requested before and after lengths
 * into a character range, either by plain arithmetic or by walking code points. It then widens
 * that range to whole emoji spans and deletes it inside a batch edit on the given input
 * connection.
 */
package app.webinit

import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.inputmethod.InputConnection
import android.webkit.CookieSyncManager
import androidx.emoji2.text.EmojiSpan
import config.DebugConfig
import download.DownloadCallback
import download.DownloadInfo
import tbs.TbsListener
import kotlin.math.max
import kotlin.math.min

/**
 * Receiver for X5 callbacks.
 * In debug mode, the download and install callbacks are logged.
 */

class TbsCallbacks: TbsListener, TbsDownloadListener, DownloadCallback {

    companion object {
        @JvmField
        var instance: TbsCallbacks? = null
        @JvmField
        var cookieSyncManager: CookieSyncManager? = null
        @JvmField
        var initialized = false

        /**
         * Deletes the emoji spans that overlap the text around a collapsed selection.
         * Returns true if something was deleted.
         */
        @JvmStatic
        fun deleteEmojiAroundSelection(
            inputConnection: InputConnection?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // A null editable or connection, or a negative length, makes the method return false
            // without touching the text.
            if (editable != null && inputConnection != null && beforeLength >= 0 && afterLength >= 0) {
                var selectionStart = Selection.getSelectionStart(editable)
                var selectionEnd = Selection.getSelectionEnd(editable)
                // Only a collapsed cursor is handled, so a missing selection (-1) or a non-empty
                // selection returns false.
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    val start: Int
                    val end: Int
                    // In code-point mode each surrogate pair counts as one unit. For example, with
                    // "a" followed by one surrogate pair and the cursor at 3, beforeLength 1 steps
                    // back over both chars and gives start 1.
                    if (inCodePoints) {
                        run {
                            var remaining = max(beforeLength, 0)
                            var index: Int
                            var leadingSurrogate = false
                            val length = editable.length
                            // A cursor outside 0..length gives -1, which later makes the method
                            // return false.
                            if (selectionStart >= 0 && length >= selectionStart) {
                                if (remaining < 0) {
                                    index = -1
                                } else {
                                    while (true) {
                                        if (remaining == 0) {
                                            index = selectionStart
                                            break
                                        }

                                        // Walking left, a low surrogate stays pending until its
                                        // high surrogate is found, and only the completed pair
                                        // decrements remaining.
                                        --selectionStart
                                        // If the text runs out before remaining reaches zero,
                                        // start is clamped to 0 instead of failing, so asking for
                                        // more code points than exist is allowed.
                                        if (selectionStart < 0) {
                                            // An unpaired low surrogate at the start makes the range invalid
                                            index = if (leadingSurrogate) -1 else 0
                                            break
                                        }

                                        val c = editable[selectionStart]
                                        if (leadingSurrogate) {
                                            if (!Character.isHighSurrogate(c)) {
                                                index = -1
                                                break
                                            } else {
                                                --remaining
                                                leadingSurrogate = false
                                            }
                                        } else if (Character.isSurrogate(c)) {
                                            // A high surrogate met while no low surrogate is
                                            // pending is a broken pair, so the range is rejected.
                                            if (Character.isHighSurrogate(c)) {
                                                index = -1
                                                break
                                            } else {
                                                leadingSurrogate = true
                                            }
                                        } else {
                                            --remaining
                                        }
                                    }
                                }
                            } else {
                                index = -1
                            }

                            start = index
                        }

                        // The forward walk mirrors the backward one: a high surrogate must be
                        // followed by a low surrogate, and the pair counts as one code point.
                        run {
                            var remaining = max(afterLength, 0)
                            var index: Int
                            var trailingSurrogate = false
                            val length = editable.length
                            if (selectionEnd >= 0 && length >= selectionEnd) {
                                if (remaining < 0) {
                                    index = -1
                                } else {
                                    while (true) {
                                        if (remaining == 0) {
                                            index = selectionEnd
                                            break
                                        }

                                        // At the end of the text, any leftover count is clamped to
                                        // the length. The exception is a high surrogate still
                                        // waiting for its low half, which rejects the range.
                                        if (selectionEnd >= length) {
                                            if (trailingSurrogate) {
                                                index = -1
                                                break
                                            }
                                            index = selectionEnd
                                            break
                                        }

                                        val c = editable[selectionEnd]
                                        if (trailingSurrogate) {
                                            if (!Character.isLowSurrogate(c)) {
                                                index = -1
                                                break
                                            } else {
                                                --remaining
                                                ++selectionEnd
                                                trailingSurrogate = false
                                            }
                                        } else if (Character.isSurrogate(c)) {
                                            // A low surrogate with no high surrogate before it is
                                            // a broken pair and rejects the range.
                                            if (Character.isLowSurrogate(c)) {
                                                index = -1
                                                break
                                            } else {
                                                ++selectionEnd
                                                trailingSurrogate = true
                                            }
                                        } else {
                                            --remaining
                                            ++selectionEnd
                                        }
                                    }
                                }
                            } else {
                                index = -1
                            }

                            end = index
                        }

                        // A rejected side on either end aborts the whole deletion, so nothing is
                        // removed after a malformed pair or an out-of-range cursor.
                        if (start == -1 || end == -1) {
                            return false
                        }
                    } else {
                        // Char mode only clamps to the text bounds and may split surrogate pairs.
                        // For example, cursor 5, beforeLength 2 and afterLength 10 on 8 chars
                        // gives the range 3 to 8.
                        start = max(selectionStart - beforeLength, 0)
                        end = min(selectionEnd + afterLength, editable.length)
                    }

                    // Only EmojiSpans intersecting start..end are fetched. If there are none,
                    // nothing is deleted, even when the range holds plain text.
                    val spans = editable.getSpans(
                        start,
                        end,
                        EmojiSpan::class.java
                    ) ?: return false
                    if (spans.isNotEmpty()) {
                        var replacementStart = start
                        var replacementEnd = end

                        // The range grows to cover every found span in full, so range 3..4 with an
                        // emoji span at 2..4 deletes 2..4 and no emoji is cut in half.
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            replacementStart = min(spanStart, replacementStart)
                            replacementEnd = max(spanEnd, replacementEnd)
                        }

                        // Clamping keeps the delete within the current text bounds.
                        replacementStart = max(replacementStart, 0)
                        replacementEnd = min(replacementEnd, editable.length)
                        // Wrapping the delete in beginBatchEdit and endBatchEdit groups the change
                        // as one batch edit on the connection.
                        inputConnection.beginBatchEdit()
                        editable.delete(replacementStart, replacementEnd)
                        inputConnection.endBatchEdit()
                        return true
                    } else {
                        return false
                    }
                }
            }
            return false
        }
    }

    /**
     * Does nothing; no state is held or cleared here.
     */
    fun release() {}

    /**
     * The message string is built on every call, and only the log call depends on DebugConfig.debug. All
     * three logging callbacks log at error level under the tag YGManager.
     */
    override fun onInstallFinish(progress: Int) {
        val logMessage = "x5 onInstallFinish$progress"
        if (DebugConfig.debug) {
            Log.e("YGManager", (logMessage + "==>"))
        }
    }

    override fun onDownloadFinish(progress: Int) {
        val logMessage = "x5 onDownloadFinish$progress"
        if (DebugConfig.debug) {
            Log.e("YGManager", (logMessage + "==>"))
        }
    }

    /**
     * Always returns false for any info, including null.
     */
    override fun onDownloadConfirm(info: DownloadInfo?): Boolean {
        return false
    }

    /**
     * Messages of every type are ignored.
     */
    override fun onMessage(type: Int, msg: Any?) {
    }

    override fun onInstallStart() {}

    /**
     * The progress value is appended as-is, so 42 logs "x5 onDownloadProgress42==>".
     */
    override fun onDownloadProgress(progress: Int) {
        val logMessage = "x5 onDownloadProgress$progress"
        if (DebugConfig.debug) {
            Log.e("YGManager", (logMessage + "==>"))
        }
    }

    /**
     * Both arguments are ignored.
     */
    override fun onInstallStateChanged(current: DownloadInfo?, previous: Boolean) {}
}
