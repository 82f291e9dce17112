/*
 * Robolectric tests of the editor's format bar. They cover a style applied to a selection, a style
 * picked with nothing selected that lands on the text typed next, and toggle states kept apart per
 * tab. Each test drives MainActivity through EditorTestSupport, then reads spans off the selected
 * tab's Editable with covers. It reads a button's on state with round, which is true only while
 * the button's background is the round_btn drawable.
 */
package com.welterex.texteditorpro

import android.graphics.Color
import android.graphics.Typeface
import android.text.style.BackgroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.widget.ImageButton
import app.editor.ui.UnderlineSpanStyle
import com.welterex.texteditorpro.EditorTestSupport.covers
import com.welterex.texteditorpro.EditorTestSupport.round
import com.welterex.texteditorpro.EditorTestSupport.show
import com.welterex.texteditorpro.EditorTestSupport.start
import com.welterex.texteditorpro.EditorTestSupport.tab
import com.welterex.texteditorpro.EditorTestSupport.text
import com.welterex.texteditorpro.EditorTestSupport.type
import com.welterex.texteditorpro.EditorTestSupport.write
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bold, italic, underline, strikethrough and highlight toggles. */
@RunWith(RobolectricTestRunner::class)
class EditorStyleTest {
    /**
     * Bold and italic both arrive as StyleSpan, so these predicates tell them apart by the span's
     * style value.
     */
    private val bold = { s: StyleSpan -> s.style == Typeface.BOLD }
    private val italic = { s: StyleSpan -> s.style == Typeface.ITALIC }

    /** Each toggle, with "hello" of "hello world" selected, styles it and rounds its button; again undoes both. */
    @Test
    fun togglesStyleTheSelection() {
        val a = start("a")
        val bar = a.binding.formatBar
        // Each button is paired with a check that a matching span covers 0 to 5, which is "hello";
        // the highlight must also be yellow.
        val cases: List<Pair<ImageButton, () -> Boolean>> = listOf(
            bar.boldButton to { covers(text(a), 0, 5, StyleSpan::class.java, bold) },
            bar.italicButton to { covers(text(a), 0, 5, StyleSpan::class.java, italic) },
            bar.underlineButton to { covers(text(a), 0, 5, UnderlineSpanStyle::class.java) },
            bar.strikethroughButton to { covers(text(a), 0, 5, StrikethroughSpan::class.java) },
            bar.highlightButton to { covers(text(a), 0, 5, BackgroundColorSpan::class.java) { it.backgroundColor == Color.YELLOW } })
        for ((button, styled) in cases) {
            // Reloading the text and selection on each pass gives every button the same starting
            // point after the previous button has been toggled off.
            write(a, "hello world", 0, 5)
            button.performClick()
            assertTrue(round(button))
            assertTrue(styled())
            // The style must stop at the selection: no span of these kinds may cover "world", 6 to
            // 11.
            assertFalse(covers(text(a), 6, 11, Any::class.java) { it is StyleSpan || it is UnderlineSpanStyle || it is StrikethroughSpan || it is BackgroundColorSpan })
            button.performClick()
            assertFalse(round(button))
            assertFalse(styled())
        }
    }

    @Test
    fun withNoSelectionTheStyleAppliesToWhatIsTypedNext() {
        val a = start("a")
        // With end left at its default, the caret sits at 2, after "ab", with nothing selected.
        write(a, "ab", 2)
        // Loading text does not count as an unsaved change; typing does, as checked after "cd".
        assertFalse(tab(a).hasUnsavedChanges.value!!)
        a.binding.formatBar.boldButton.performClick()
        a.binding.formatBar.highlightButton.performClick()
        type(a, "cd")
        assertTrue(tab(a).hasUnsavedChanges.value!!)
        assertTrue(covers(text(a), 2, 4, StyleSpan::class.java, bold))
        assertTrue(covers(text(a), 2, 4, BackgroundColorSpan::class.java))
        assertFalse(covers(text(a), 0, 2, StyleSpan::class.java, bold))
        // Turning bold off affects only later typing: "e" at 4 to 5 is not bold but is still
        // highlighted, since highlight stays on.
        a.binding.formatBar.boldButton.performClick()
        type(a, "e")
        assertFalse(covers(text(a), 4, 5, StyleSpan::class.java, bold))
        assertTrue(covers(text(a), 4, 5, BackgroundColorSpan::class.java))
    }

    @Test
    fun switchingTabsShowsEachTabsOwnState() {
        // Tab b is selected once start returns, as the clicks below land on b before any show.
        val a = start("a", "b")
        val bar = a.binding.formatBar
        bar.italicButton.performClick()
        bar.highlightButton.performClick()
        show(a, "a")
        assertFalse(round(bar.italicButton))
        assertFalse(round(bar.highlightButton))
        bar.boldButton.performClick()
        show(a, "b")
        assertFalse(round(bar.boldButton))
        assertTrue(round(bar.italicButton))
        assertTrue(round(bar.highlightButton))
        show(a, "a")
        assertTrue(round(bar.boldButton))
        assertFalse(round(bar.italicButton))
    }
}
