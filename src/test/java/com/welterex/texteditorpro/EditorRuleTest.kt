package com.welterex.texteditorpro

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import app.editor.ui.RichTextUtils
import app.editor.ui.CustomTypefaceSpan
import app.editor.ui.UnderlineSpanStyle
import com.welterex.texteditorpro.EditorTestSupport.count
import com.welterex.texteditorpro.EditorTestSupport.covers
import com.welterex.texteditorpro.EditorTestSupport.pick
import com.welterex.texteditorpro.EditorTestSupport.start
import com.welterex.texteditorpro.EditorTestSupport.tab
import com.welterex.texteditorpro.EditorTestSupport.text
import com.welterex.texteditorpro.EditorTestSupport.write
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules: heading and size spans replace, not stack; the "normal" items remove only their own kind. */
@RunWith(RobolectricTestRunner::class)
class EditorRuleTest {
    private fun styled(a: MainActivity) {
        write(a, "hello world", 0, 11)
        for (button in listOf(a.binding.formatBar.italicButton, a.binding.formatBar.underlineButton)) button.performClick()
        a.binding.formatBar.font.performClick()
        pick(R.id.arial)
    }

    private fun kept(text: Spanned) {
        assertTrue(covers(text, 0, 11, StyleSpan::class.java) { it.style == Typeface.ITALIC })
        assertTrue(covers(text, 0, 11, UnderlineSpanStyle::class.java))
        assertTrue(covers(text, 0, 11, CustomTypefaceSpan::class.java))
    }

    @Test
    fun headingsAndSizesReplaceNotStack() {
        val a = start("a")
        write(a, "title\nbody", 2)
        for (id in listOf(R.id.h1, R.id.h4, R.id.h2)) {
            a.binding.formatBar.heading.performClick()
            pick(id)
        }
        val spans = text(a).getSpans(0, 10, RelativeSizeSpan::class.java)
        assertEquals(listOf(RichTextUtils.HEADING_SCALES[1]), spans.map { it.sizeChange })
        assertEquals(1, count(text(a), StyleSpan::class.java))
        assertTrue(RichTextUtils.spannableToHtml(text(a)).startsWith("<h2>title</h2>"))

        tab(a).editText!!.setSelection(0, 3)
        for (id in listOf(R.id.bigger, R.id.bigger, R.id.smaller)) {
            a.binding.formatBar.effectsButton.performClick()
            pick(id)
        }
        assertEquals(listOf(0.8f), text(a).getSpans(0, 3, RelativeSizeSpan::class.java).map { it.sizeChange })
    }

    @Test
    fun headingNormalRemovesSizeAndBoldOnly() {
        val a = start("a")
        styled(a)
        a.binding.formatBar.heading.performClick()
        pick(R.id.h1)
        a.binding.formatBar.heading.performClick()
        pick(R.id.normal)
        assertEquals(0, count(text(a), RelativeSizeSpan::class.java))
        assertEquals(listOf(Typeface.ITALIC), text(a).getSpans(0, 11, StyleSpan::class.java).map { it.style })
        kept(text(a))
    }

    @Test
    fun effectsNormalRemovesSizeAndScriptsOnly() {
        val a = start("a")
        styled(a)
        a.binding.formatBar.boldButton.performClick()
        a.binding.formatBar.effectsButton.performClick()
        pick(R.id.sub_script)
        a.binding.formatBar.effectsButton.performClick()
        pick(R.id.normal)
        assertEquals(0, count(text(a), RelativeSizeSpan::class.java) + count(text(a), SubscriptSpan::class.java))
        assertTrue(covers(text(a), 0, 11, StyleSpan::class.java) { it.style == Typeface.BOLD })
        kept(text(a))
    }

    @Test
    fun fontNormalRemovesTheSelectionsFontOnly() {
        val a = start("a")
        styled(a)
        tab(a).editText!!.setSelection(0, 5)
        a.binding.formatBar.font.performClick()
        pick(R.id.normal)
        assertEquals(listOf(5 to 11), text(a).getSpans(0, 11, CustomTypefaceSpan::class.java).map { text(a).getSpanStart(it) to text(a).getSpanEnd(it) })
        assertTrue(covers(text(a), 0, 11, StyleSpan::class.java) { it.style == Typeface.ITALIC })
        assertTrue(covers(text(a), 0, 11, UnderlineSpanStyle::class.java))
    }
}
