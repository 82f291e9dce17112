/*
 * Pins how RichTextUtils turns spanned text into HTML and back, running under Robolectric so that
 * real Android span classes are used. One test round-trips a document that uses every span kind.
 * The others fix the exact HTML written for escapes, line breaks, blocks and sizes, and what the
 * parser reads back. Spans are compared as sorted strings, so order and identity of span objects
 * don't matter. The last test checks that every font in FONT_FILES loads.
 */
package app.editor.ui

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.BackgroundColorSpan
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.QuoteSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class RichTextHtmlTest {
    /**
     * htmlToSpannable and createTypeface both need a Context; this is Robolectric's application.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Wraps the text in a SpannableString, so a plain string is converted as text with no spans.
     */
    private fun html(text: CharSequence) = RichTextUtils.spannableToHtml(SpannableString(text))

    /**
     * Appends the text and sets each span exactly over the new part. For example, adding "cd" with
     * span s to "ab" sets s over 2..4. EXCLUSIVE_EXCLUSIVE keeps later appends outside the span.
     */
    private fun SpannableStringBuilder.add(text: String, vararg spans: Any): SpannableStringBuilder {
        val start = length
        append(text)
        for (span in spans) setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /** Each span as "type start..end attributes", sorted, so two texts compare by their spans. */
    private fun spans(text: Spanned): List<String> = text.getSpans(0, text.length, Any::class.java).map { span ->
        val attributes = when (span) {
            is StyleSpan -> span.style
            is RelativeSizeSpan -> span.sizeChange
            is AbsoluteSizeSpan -> "${span.size} ${span.dip}"
            is TypefaceSpan -> span.family
            is CustomTypefaceSpan -> span.fontName
            is ForegroundColorSpan -> Integer.toHexString(span.foregroundColor)
            is BackgroundColorSpan -> Integer.toHexString(span.backgroundColor)
            is URLSpan -> span.url
            is ImageSpan -> span.source
            is AlignmentSpan -> span.alignment
            else -> ""
        }
        "${span.javaClass.simpleName} ${text.getSpanStart(span)}..${text.getSpanEnd(span)} $attributes"
    }.sorted()

    /**
     * Any span kind or character that fails to round-trip makes one of the two asserts at the end
     * fail.
     */
    @Test
    fun spannableToHtmlThenHtmlToSpannableGivesTheSameTextAndSpans() {
        val doc = SpannableStringBuilder()
        // Heading n uses HEADING_SCALES[n - 1] together with bold, so heading 1 uses index 0.
        for (n in 1..6) {
            doc.add("Heading $n", RelativeSizeSpan(RichTextUtils.HEADING_SCALES[n - 1]), StyleSpan(Typeface.BOLD)).add("\n")
        }
        // Bold is set after the italic word is added, so it spans "bold italic" and overlaps the
        // inner italic span.
        val boldStart = doc.length
        doc.add("bold ").add("italic", StyleSpan(Typeface.ITALIC))
        doc.setSpan(StyleSpan(Typeface.BOLD), boldStart, doc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Each inline span covers only its own word. The link's & and quotes test attribute
        // escaping, and the image sits on the U+FFFC object character with a file source. The last
        // lines mix markup characters, non-ASCII text, an emoji, space runs, a no-break space, a
        // tab and blank lines.
        doc.add(" ").add("under", UnderlineSpanStyle()).add(" ").add("strike", StrikethroughSpan())
            .add(" ").add("mono", TypefaceSpan("monospace")).add(" ")
            .add("Georgia", CustomTypefaceSpan(RichTextUtils.createTypeface(context, RichTextUtils.GEORGIA), RichTextUtils.GEORGIA))
            .add(" H").add("2", SubscriptSpan()).add("O x").add("2", SuperscriptSpan())
            .add(" ").add("big", RelativeSizeSpan(1.25f)).add(" ").add("small", RelativeSizeSpan(0.8f))
            .add(" ").add("em", RelativeSizeSpan(0.9f)).add(" ").add("px", AbsoluteSizeSpan(20, true))
            .add(" ").add("blue", ForegroundColorSpan(0xFF112233.toInt())).add(" ").add("marked", BackgroundColorSpan(Color.YELLOW))
            .add(" ").add("link", URLSpan("https://example.com/?a=1&b=\"2\""))
            .add("\uFFFC", ImageSpan(ColorDrawable(Color.RED), "file:///sdcard/pic.png")).add("\n")
            .add("item one", BulletSpan()).add("\n").add("item two", BulletSpan()).add("\n\n")
            .add("Centered\n", AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER))
            .add("Right\n", AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE))
            .add("Quoted\n", QuoteSpan())
            .add("<tag> & \"q\" é 中 😀 a   b \u00A0c\ttab\n\n\n")
            .add(" leading space\n").add("End")

        // Goes out to HTML and back again through the same two public entry points.
        val back = RichTextUtils.htmlToSpannable(context, RichTextUtils.spannableToHtml(doc))

        // Comparing the text first means a lost or extra newline fails here, before the span
        // offsets are compared.
        assertEquals(doc.toString(), back.toString())
        assertEquals(spans(doc), spans(back))
    }

    @Test
    fun spannableToHtmlEscapesMarkupNonAsciiAndSpaceRuns() {
        // Characters are written as code points: é is &#233;, 中 is &#20013;, and a surrogate pair
        // gives one entity (😀 is &#128512;). In a run of spaces every space but the last becomes
        // &nbsp;, so "x   y" is written as "x&nbsp;&nbsp; y".
        assertEquals("a&lt;b&gt;&amp;c &#233;&#20013;&#128512;&#131072;&#160;&#9; x&nbsp;&nbsp; y", html("a<b>&c é中😀\uD840\uDC00\u00A0\t x   y"))
        // a surrogate without its partner writes nothing
        assertEquals("ab", html("a\uD83Db"))
    }

    @Test
    fun spannableToHtmlWritesLineBreaksByItsParagraphRules() {
        // one newline: "<br>\n"; more: one "<br>" each
        assertEquals("a<br>\nb", html("a\nb"))
        // Three newlines in a row give three bare <br> tags and no "\n".
        assertEquals("a<br><br><br>b", html("a\n\n\nb"))

        // headings end the line themselves and write no <b>; a scale of 1.0 is h6
        val heading = SpannableStringBuilder().add("T", RelativeSizeSpan(1.5f), StyleSpan(Typeface.BOLD)).add("\n\nx\n")
            .add("S", RelativeSizeSpan(1.0f)).add("\ny")
        // Trace: h1 closes the first newline, the second newline becomes "<br>\n", x's newline
        // becomes "<br>\n", and h6 takes S's newline, so y follows directly.
        assertEquals("<h1>T</h1><br>\nx<br>\n<h6>S</h6>y", RichTextUtils.spannableToHtml(heading))

        // each list item is its own list; the empty paragraph right after an item still counts as
        // the item, so the blank line costs one <br> fewer
        val list = SpannableStringBuilder().add("i", BulletSpan()).add("\n").add("j", BulletSpan()).add("\n\nx")
        assertEquals("<ul><li>i</li></ul><ul><li>j</li></ul><br>\nx", RichTextUtils.spannableToHtml(list))

        // a div breaks the line; nested quotes nest their tags
        val blocks = SpannableStringBuilder().add("c\n", AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER))
            .add("q\n", QuoteSpan(), QuoteSpan()).add("x")
        // The inner quote writes "q<br>\n". Each closing blockquote is then followed by "\n", and
        // the div is closed before the quotes begin.
        assertEquals("<div style=\"text-align:center\"  >c</div>" +
                "<blockquote><blockquote>q<br>\n</blockquote>\n</blockquote>\nx", RichTextUtils.spannableToHtml(blocks))

        // em sizes take two decimals and a point under a decimal-comma locale; colours lose their alpha
        val sizes = SpannableStringBuilder().add("e", RelativeSizeSpan(0.9f)).add("c", ForegroundColorSpan(0x80112233.toInt()))
        // The default locale is global, so it is restored in finally to keep other tests in this
        // JVM from running under German formatting.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            // Under German formatting 0.9 would print as "0,90", but the em size must still come
            // out as "0.90em". The colour 0x80112233 loses its 0x80 alpha and becomes #112233.
            assertEquals("<span style=\"font-size:0.90em;\">e</span><span style=\"color:#112233;\">c</span>",
                RichTextUtils.spannableToHtml(sizes))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun htmlToSpannableReadsSpacesAndTrimsParagraphSpans() {
        // &nbsp; stands for a space, &#160; for a no-break space; a leading space is kept, and so
        // are control characters, which the parser alone would drop
        assertEquals(" a  b\u00A0c\td\u0096", RichTextUtils.htmlToSpannable(context, " a&nbsp; b&#160;c&#9;d&#150;").toString())
        // a decimal comma, as a non-English default locale writes it
        val em = RichTextUtils.htmlToSpannable(context, "<span style=\"font-size:0,90em;\">e</span>")
        // "0,90em" is read as 0.9, so HTML written under a decimal-comma locale still loads.
        assertEquals(0.9f, em.getSpans(0, 1, RelativeSizeSpan::class.java).single().sizeChange)

        // a paragraph span that ends in two newlines drops one
        val quote = RichTextUtils.htmlToSpannable(context, "<blockquote>q<br><br></blockquote>\nx")
        // The text keeps both breaks from the two <br> tags. The span covers only "q" and one
        // newline, 0..2, because its second trailing newline is dropped from it.
        assertEquals("q\n\nx", quote.toString())
        assertEquals(listOf("QuoteSpan 0..2 "), spans(quote))
    }

    /**
     * Native graphics mode makes Robolectric load the real font files, so each name can yield a
     * non-default Typeface.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun createTypefaceLoadsEveryShippedFont() {
        for (name in RichTextUtils.FONT_FILES.keys) {
            // The font name is the assert message, so a failure tells which file did not load.
            assertNotSame(name, Typeface.DEFAULT, RichTextUtils.createTypeface(context, name))
        }
        // An unknown name falls back to the very same Typeface.DEFAULT instance.
        assertSame(Typeface.DEFAULT, RichTextUtils.createTypeface(context, "No such font"))
    }
}
