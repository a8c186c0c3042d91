/*
 * Stand-in for androidx.emoji2's EmojiSpan (an AAR, not on the class path here): the span type
 * that TbsCallbacks.deleteEmojiAroundSelection looks for.
 */
package androidx.emoji2.text

import android.text.style.ReplacementSpan

abstract class EmojiSpan : ReplacementSpan()
