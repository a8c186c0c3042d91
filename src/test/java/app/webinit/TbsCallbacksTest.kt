/*
 * Robolectric tests of TbsCallbacks.deleteEmojiAroundSelection on the text "a", a middle part
 * under an EmojiSpan, then "b". The method takes counts of text to delete before and after the
 * cursor, plus a flag for code-point mode. When it returns true the text has been shortened; when
 * it returns false the text is left unchanged. In character mode, a range that reaches into an
 * EmojiSpan widens to the whole span. In code-point mode a surrogate pair counts as one, and a
 * lone surrogate makes it refuse.
 */
package app.webinit

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.inputmethod.BaseInputConnection
import android.widget.TextView
import androidx.emoji2.text.EmojiSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TbsCallbacksTest {
    /**
     * A span with zero size that draws nothing. It is enough to mark a range as an EmojiSpan
     * without rendering anything.
     */
    class Emoji : EmojiSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?) = 0
        override fun draw(
            canvas: Canvas, text: CharSequence?, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
        }
    }

    private val connection = BaseInputConnection(TextView(RuntimeEnvironment.getApplication()), true)

    /** "a", an emoji (one surrogate pair) under an EmojiSpan, "b"; cursor at [cursor]. */
    private fun text(middle: String = "\uD83D\uDE00", cursor: Int) = SpannableStringBuilder("a${middle}b").apply {
        // With the pair as the middle, the span covers indices 1 to 3. With one lone surrogate, it
        // covers 1 to 2.
        setSpan(Emoji(), 1, 1 + middle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        Selection.setSelection(this, cursor)
    }

    @Test
    fun charModeWidensTheRangeToTheWholeEmoji() {
        // Cursor 2 sits between the two halves. Deleting one character before it would split the
        // pair, so the range widens to the span 1..3, leaving "ab".
        val editable = text(cursor = 2)
        assertTrue(TbsCallbacks.deleteEmojiAroundSelection(connection, editable, 1, 0, false))
        assertEquals("ab", editable.toString())
        // Text with no EmojiSpan gives false and is not changed.
        val plain = SpannableStringBuilder("abc").apply { Selection.setSelection(this, 2) }
        assertFalse(TbsCallbacks.deleteEmojiAroundSelection(connection, plain, 1, 1, false))
        assertEquals("abc", plain.toString())
    }

    @Test
    fun codePointModeCountsAPairAsOne() {
        // Cursor 3 follows the pair, so one code point before it is the two chars 1..3.
        val before = text(cursor = 3)
        assertTrue(TbsCallbacks.deleteEmojiAroundSelection(connection, before, 1, 0, true))
        assertEquals("ab", before.toString())
        val after = text(cursor = 1)
        assertTrue(TbsCallbacks.deleteEmojiAroundSelection(connection, after, 0, 1, true))
        assertEquals("ab", after.toString())
    }

    @Test
    fun codePointModeRefusesABrokenPair() {
        // A low surrogate with no high one before it is not a whole code point, so nothing is
        // deleted.
        val lowAlone = text("\uDE00", cursor = 2)
        assertFalse(TbsCallbacks.deleteEmojiAroundSelection(connection, lowAlone, 1, 0, true))
        val highAlone = text("\uD83D", cursor = 1)
        assertFalse(TbsCallbacks.deleteEmojiAroundSelection(connection, highAlone, 0, 1, true))
        assertEquals("a\uDE00b", lowAlone.toString())
        assertEquals("a\uD83Db", highAlone.toString())
    }
}
