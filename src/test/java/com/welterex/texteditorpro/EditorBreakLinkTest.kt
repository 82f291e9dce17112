package com.welterex.texteditorpro

import android.content.DialogInterface
import android.text.style.BulletSpan
import android.text.style.RelativeSizeSpan
import android.text.style.URLSpan
import android.widget.EditText
import com.welterex.texteditorpro.EditorTestSupport.count
import com.welterex.texteditorpro.EditorTestSupport.covers
import com.welterex.texteditorpro.EditorTestSupport.dialog
import com.welterex.texteditorpro.EditorTestSupport.idle
import com.welterex.texteditorpro.EditorTestSupport.pick
import com.welterex.texteditorpro.EditorTestSupport.start
import com.welterex.texteditorpro.EditorTestSupport.tab
import com.welterex.texteditorpro.EditorTestSupport.text
import com.welterex.texteditorpro.EditorTestSupport.type
import com.welterex.texteditorpro.EditorTestSupport.write
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The link button and the new line, paragraph and list breaks. */
@RunWith(RobolectricTestRunner::class)
class EditorBreakLinkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun linkButtonAddsAndRemovesALink() {
        val a = start("a")
        write(a, "hello world", 6, 11)
        a.binding.formatBar.linkButton.performClick()
        val ok = dialog().getButton(DialogInterface.BUTTON_POSITIVE)
        val field = dialog().findViewById<EditText>(R.id.file_name)!!
        assertTrue(ok.isEnabled)
        field.setText("")
        assertFalse(ok.isEnabled)
        field.setText("https://example.org")
        assertTrue(ok.isEnabled)
        ok.performClick()
        idle()
        assertTrue(covers(text(a), 6, 11, URLSpan::class.java) { it.url == "https://example.org" })

        a.binding.formatBar.linkButton.performClick()
        assertEquals(0, count(text(a), URLSpan::class.java))
        assertEquals(app.getString(R.string.url_removed), ShadowToast.getTextOfLatestToast())

        write(a, "hello world", 2)
        a.binding.formatBar.linkButton.performClick()
        assertEquals(app.getString(R.string.please_select_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun breaksInsertAtTheCaret() {
        val a = start("a")
        val bar = a.binding.formatBar
        write(a, "abcd", 2)
        bar.newLineButton.performClick()
        assertEquals("ab\ncd", text(a).toString())
        bar.paragraphButton.performClick()
        assertEquals("ab\n\n\ncd", text(a).toString())
        assertEquals(5, tab(a).editText!!.selectionStart)

        write(a, "one", 3)
        bar.listButton.performClick()
        type(a, "two")
        assertEquals("one\ntwo", text(a).toString())
        assertTrue(covers(text(a), 4, 7, BulletSpan::class.java))
        assertFalse(covers(text(a), 0, 3, BulletSpan::class.java))
        // A break at the end of a bullet or heading line ends them there.
        bar.listButton.performClick()
        type(a, "three")
        val t = text(a)
        assertEquals(listOf(4 to 7, 8 to 13), t.getSpans(0, t.length, BulletSpan::class.java).map { t.getSpanStart(it) to t.getSpanEnd(it) }.sortedBy { it.first })
        write(a, "Title", 5)
        bar.heading.performClick()
        pick(R.id.h1)
        bar.newLineButton.performClick()
        type(a, "body text")
        assertTrue(covers(text(a), 0, 5, RelativeSizeSpan::class.java))
        assertFalse(covers(text(a), 5, 6, RelativeSizeSpan::class.java) || covers(text(a), 6, 15, RelativeSizeSpan::class.java))
    }

    @Test
    fun breaksOnAnEmptyLineAreRefused() {
        val a = start("a")
        val bar = a.binding.formatBar
        for (button in listOf(bar.newLineButton, bar.paragraphButton, bar.listButton)) {
            write(a, "ab\n\n", 4)
            ShadowToast.reset()
            button.performClick()
            assertEquals("ab\n\n", text(a).toString())
            assertEquals(app.getString(R.string.write_something), ShadowToast.getTextOfLatestToast())
        }
    }
}
