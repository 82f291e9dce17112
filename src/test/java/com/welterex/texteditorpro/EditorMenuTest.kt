package com.welterex.texteditorpro

import android.content.DialogInterface
import android.graphics.Typeface
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.widget.SeekBar
import app.editor.ui.RichTextUtils
import app.editor.ui.CustomTypefaceSpan
import com.welterex.texteditorpro.EditorTestSupport.count
import com.welterex.texteditorpro.EditorTestSupport.covers
import com.welterex.texteditorpro.EditorTestSupport.dialog
import com.welterex.texteditorpro.EditorTestSupport.idle
import com.welterex.texteditorpro.EditorTestSupport.pick
import com.welterex.texteditorpro.EditorTestSupport.start
import com.welterex.texteditorpro.EditorTestSupport.tab
import com.welterex.texteditorpro.EditorTestSupport.text
import com.welterex.texteditorpro.EditorTestSupport.write
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The font, heading, text-size and effects menus. */
@RunWith(RobolectricTestRunner::class)
class EditorMenuTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun fontMenuSetsSelectionFontOrDocumentFont() {
        val a = start("a")
        write(a, "hello world", 0, 5)
        a.binding.formatBar.font.performClick()
        pick(R.id.georgia)
        assertTrue(covers(text(a), 0, 5, CustomTypefaceSpan::class.java) { it.fontName == RichTextUtils.GEORGIA })
        assertEquals("default", tab(a).fontFamily)
        a.binding.formatBar.font.performClick()
        pick(R.id.normal)
        assertEquals(0, count(text(a), CustomTypefaceSpan::class.java))

        write(a, "hello world", 3)
        a.binding.formatBar.font.performClick()
        pick(R.id.verdana)
        assertEquals(RichTextUtils.VERDANA, tab(a).fontFamily)
        assertEquals(0, count(text(a), CustomTypefaceSpan::class.java))
        a.binding.formatBar.font.performClick()
        pick(R.id.normal)
        assertEquals("default", tab(a).fontFamily)
        assertEquals(Typeface.DEFAULT, tab(a).editText!!.typeface)
    }

    @Test
    fun headingMenuSetsTheParagraph() {
        val a = start("a")
        write(a, "one\ntwo\nthree", 5)
        a.binding.formatBar.heading.performClick()
        pick(R.id.h2)
        assertTrue(covers(text(a), 4, 7, RelativeSizeSpan::class.java) { it.sizeChange == RichTextUtils.HEADING_SCALES[1] })
        assertTrue(covers(text(a), 4, 7, StyleSpan::class.java) { it.style == Typeface.BOLD })
        assertFalse(covers(text(a), 0, 3, RelativeSizeSpan::class.java))
        assertFalse(covers(text(a), 8, 13, RelativeSizeSpan::class.java))
        assertEquals(5, tab(a).editText!!.selectionStart)
        assertTrue(tab(a).hasUnsavedChanges.value!!)
        a.binding.formatBar.heading.performClick()
        pick(R.id.normal)
        assertEquals(0, count(text(a), RelativeSizeSpan::class.java))
        assertEquals(0, count(text(a), StyleSpan::class.java))
    }

    @Test
    fun textSizeDialogAppliesTheSizeAndCancelLeavesIt() {
        val a = start("a")
        a.binding.formatBar.textSizeButton.performClick()
        dialog().findViewById<SeekBar>(R.id.seekbar)!!.progress = 30
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(18f, tab(a).getTextSize(app), 0.01f)
        a.binding.formatBar.textSizeButton.performClick()
        dialog().findViewById<SeekBar>(R.id.seekbar)!!.progress = 30
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(30f, tab(a).getTextSize(app), 0.01f)
    }

    @Test
    fun effectsActOnTheSelection() {
        val a = start("a")
        write(a, "hello world", 0, 5)
        val effects = a.binding.formatBar.effectsButton
        effects.performClick()
        pick(R.id.bigger)
        assertTrue(covers(text(a), 0, 5, RelativeSizeSpan::class.java) { it.sizeChange == 1.25f })
        effects.performClick()
        pick(R.id.smaller)
        assertTrue(covers(text(a), 0, 5, RelativeSizeSpan::class.java) { it.sizeChange == 0.8f })
        assertEquals(1, count(text(a), RelativeSizeSpan::class.java))
        effects.performClick()
        pick(R.id.sub_script)
        assertTrue(covers(text(a), 0, 5, SubscriptSpan::class.java))
        effects.performClick()
        pick(R.id.super_script)
        assertTrue(covers(text(a), 0, 5, SuperscriptSpan::class.java))
        effects.performClick()
        pick(R.id.normal)
        assertEquals(0, count(text(a), RelativeSizeSpan::class.java) + count(text(a), SuperscriptSpan::class.java) +
            count(text(a), SubscriptSpan::class.java))

        write(a, "hello world", 3)
        effects.performClick()
        assertEquals(app.getString(R.string.select_text_to_apply_effects), ShadowToast.getTextOfLatestToast())
    }
}
