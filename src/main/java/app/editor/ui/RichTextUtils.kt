/*
 * Converts rich text between HTML and Android Spanned form, and also helps with file names,
 * storage permissions and font assets for an activity. For HTML to Spanned, a TagSoup parser with
 * an HTML schema sends SAX events to an HtmlSpanHandler, and the handler's built-up data is then
 * adjusted so paragraph spans drop one trailing line break. For Spanned to HTML, one StringBuilder
 * is passed down a chain of calls: withinDiv splits the text at paragraph-style boundaries and
 * wraps aligned runs in div tags, withinBlockquoteConsecutive wraps quoted runs, withinBlockquote
 * splits runs into lines and writes line breaks, and withinParagraph writes heading, list, inline
 * style tags and escaped characters. Instance members depend on the held activity, while the
 * conversion and font helpers live in the companion object and need no instance.
 */
package app.editor.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.BackgroundColorSpan
import android.text.style.BulletSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.ParagraphStyle
import android.text.style.QuoteSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.util.Log

import java.io.IOException
import java.io.StringReader
import java.util.Locale

import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.SAXNotRecognizedException
import org.xml.sax.SAXNotSupportedException

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat as PermissionCompat
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions as RequestPermissionsContract
import org.ccil.cowan.tagsoup.Parser as HtmlParser
import org.ccil.cowan.tagsoup.HTMLSchema as HtmlSchema

/**
 * Every instance member works through the held activity: its content resolver for file names, its
 * permission checks, and it as the target of permission requests.
 */
@SuppressLint("StaticFieldLeak")
class RichTextUtils(var activity: AppCompatActivity) {
    /**
     * Passed as the request code to requestPermissions so the activity's permission result
     * callback can tell this request apart from others.
     */
    val requestCode = 1182
    @JvmField val TAG = "Utils"

    /**
     * AndroidX requires registerForActivityResult to run before the activity reaches the STARTED
     * state, so an instance must be built early, such as in onCreate, or the call throws.
     */
    init {
        activity.registerForActivityResult(RequestPermissionsContract()) { hasStoragePermission() }
    }

    @SuppressLint("Range")
    fun getFileName(uri: Uri): String? {
        var result: String? = null
        if (uri.scheme == "content") {
            // Null projection, selection and sort order ask the provider for all columns of the
            // matching row.
            val cursor: Cursor? = activity.contentResolver.query(uri, null, null, null, null);
            try {
                // moveToFirst is false for an empty cursor, leaving result null so the path
                // fallback below runs.
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            } finally {
                // Runs in finally so the cursor is closed even when reading the column throws.
                cursor?.close()
            }
        }
        if (result == null) {
            result = uri.path
            // With no slash in the path the whole path is returned as the name.
            val cut = result!!.lastIndexOf('/')
            if (cut != -1) {
                result = result.substring(cut + 1)
            }
        }
        return result
    }

    /**
     * Returns true outright below API 23, where these permissions are granted at install; from API
     * 23 on it returns false unless both WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE are
     * granted. For example, with READ granted but WRITE denied it returns false at the first
     * check.
     */
    fun hasStoragePermission(): Boolean {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }

            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }

        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }

            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        } else {
            return true
        }

        Log.e(TAG, "Read write permission granted")
        return true
    }


    /**
     * Asks for both storage permissions at once under requestCode; the outcome arrives through the
     * activity's permission result callback, not through a return value.
     */
    fun requestStoragePermission(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PermissionCompat.requestPermissions(activity,
                    arrayOf<String>(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
        } else {
            PermissionCompat.requestPermissions(activity,
                    arrayOf<String>(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
        }
    }


    companion object {
        const val COURIER_NEW = "Courier New"
        const val HELVETICA = "Helvetica"
        const val GEORGIA = "Georgia"
        const val TIMES_NEW_ROMAN = "Times New Roman"
        const val GARAMOND = "Garamond"
        const val ARIAL = "Arial"
        const val TAHOMA = "Tahoma"
        const val VERDANA = "Verdana"
        const val BRUSH_SCRIPT_MT = "Brush Script MT"
        const val TREBUCHET_MS = "Trebuchet MS"
        const val FESTIVE = "Festive"
        const val GREAT_VIBES = "Great Vibes"
        const val LOVE_LIGHT = "Love Light"
        const val SACRAMENTO = "Sacramento"
        const val OLE = "Ole"
        const val OPENSANS = "Opensans"

        /**
         * Maps a font display name to its file in the app's assets folder; linkedMapOf keeps
         * insertion order, so iterating the map yields fonts in the order written here.
         */
        @JvmField val FONT_FILES: Map<String, String> = linkedMapOf(
                GARAMOND to "garamond_regular.ttf",
                TAHOMA to "tahoma.ttf",
                BRUSH_SCRIPT_MT to "brush_script_mt_kursiv.ttf",
                TREBUCHET_MS to "trebuc.ttf",
                TIMES_NEW_ROMAN to "times_new_roman.ttf",
                COURIER_NEW to "cour.ttf",
                HELVETICA to "helvetica.ttf",
                GEORGIA to "georgia.ttf",
                ARIAL to "arial.ttf",
                VERDANA to "verdana.ttf",
                FESTIVE to "festive.ttf",
                GREAT_VIBES to "greatvibes.ttf",
                LOVE_LIGHT to "lovelight.ttf",
                OLE to "ole.ttf",
                SACRAMENTO to "sacramento.ttf",
                OPENSANS to "opensans.ttf"
        )

        /**
         * Index k holds the relative size for heading level k+1, so 1.5f is h1 and 1.0f is h6;
         * withinParagraph matches these with exact float equality, which means any
         * RelativeSizeSpan of exactly 1.0f is written as an h6 heading.
         */
        @JvmField val HEADING_SCALES = arrayListOf(
                1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f
        )

        /**
         * Names not in FONT_FILES get Typeface.DEFAULT; known names load a new Typeface from
         * assets on every call, with no caching here.
         */
        fun createTypeface(mcontext: Context, fontName: String): Typeface {
            return if (FONT_FILES.containsKey(fontName)) {
                val assets = mcontext.assets
                Typeface.createFromAsset(assets, FONT_FILES.getValue(fontName))
            } else Typeface.DEFAULT
        }

        /**
         *  HTML Parsing
         *
         *  Converts HTML text to Spanned
         **/
        fun htmlToSpannable(context: Context, htmlText: String?): Spanned {
            val reader: HtmlParser = HtmlParser()
            val schema = HtmlSchema()

            try {
                // Setting the HTML schema lets TagSoup parse loose, unclosed HTML as elements; the
                // checked SAX property exceptions are rethrown unchecked so callers need no try
                // block.
                reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", schema)
            } catch (saxne: SAXNotRecognizedException) {
                throw RuntimeException(saxne)
            } catch (saxns: SAXNotSupportedException) {
                throw RuntimeException(saxns)
            }

            // Once set as the content handler, the handler receives every parse event, and its
            // data field is read afterwards as the converted text.
            val spanHandler = HtmlSpanHandler(context, htmlText, null, null, reader, 0)
            spanHandler.reader.setContentHandler(spanHandler)

            try {
                val `in` = InputSource(StringReader(htmlText))
                spanHandler.reader.parse(`in`)
            } catch (ioe: IOException) {
                throw RuntimeException(ioe)
            } catch (spe: SAXException) {
                throw RuntimeException(spe)
            }

            // drop one line break from paragraph spans that end in two line breaks
            val paragraphSpans = spanHandler.data.getSpans(0, spanHandler.data.length, ParagraphStyle::class.java)
            // Example: a span over "Hi\n\n" from 0 to 4 ends with two line breaks, so its end
            // moves to 3; a one-character span from 4 to 5 whose end moves to 4 becomes empty and
            // is removed.
            for (paragraphSpan in paragraphSpans) {
                val spanStart = spanHandler.data.getSpanStart(paragraphSpan)
                var spanEnd = spanHandler.data.getSpanEnd(paragraphSpan)

                if (spanEnd - 2 >= 0 && spanHandler.data.get(spanEnd - 1) == '\n' && spanHandler.data.get(spanEnd - 2) == '\n') {
                    spanEnd--
                }
                if (spanEnd == spanStart) {
                    spanHandler.data.removeSpan(paragraphSpan)
                } else {
                    // Re-setting also changes every kept paragraph span to inclusive-inclusive, so
                    // text typed at either edge later joins the span.
                    spanHandler.data.setSpan(paragraphSpan, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }

            val data = spanHandler.data

            Log.e("Utils", "htmlToSpannable: data : "+data )
            return data
        }

        /**
         * Splits the range at QuoteSpan boundaries; each piece gets one blockquote tag per quote
         * span covering it, so nested quotes give nested tags, and pieces with no quote span pass
         * through untouched. The me flag is forwarded unchanged to withinBlockquote.
         */
        private fun withinBlockquoteConsecutive(out: StringBuilder, text: Spanned, start: Int, end: Int, me: Int) {
            var next: Int
            var i = start
            while (i < end) {
                next = text.nextSpanTransition(i, end, QuoteSpan::class.java)
                val quoteSpans = text.getSpans(i, next, QuoteSpan::class.java)

                for (quoteSpan in quoteSpans) {
                    out.append("<blockquote>")
                }

                Log.e("", "withinBlockquoteConsecutive: $i $next ")

                withinBlockquote(out, text, i, next, me)
                for (quoteSpan in quoteSpans) {
                    out.append("</blockquote>\n")
                }

                i = next
            }
        }

        /**
         * Splits the range into lines, writes each through withinParagraph, then writes one br per
         * newline after the line, less one when the paragraph was a heading or list item or when
         * me is nonzero. Example with me 0: "ab\n\ncd" writes "ab<br><br>" then "cd" with no br,
         * since the loop over 1..0 runs zero times.
         */
        private fun withinBlockquote(out: StringBuilder, text: Spanned, start: Int, end: Int, me: Int) {
            var i = start
            var indexOf: Int
            while (i < end) {


                indexOf = TextUtils.indexOf(text, '\n', i, end)
                // With no newline left, the line runs to the end of the range and nl stays 0.
                if (indexOf < 0) indexOf = end

                var nl = 0
                while (indexOf < end && text[indexOf] == '\n') {
                    indexOf++
                    nl++
                }

                Log.e("customHtmlCompact",
                        "withinBlockquoteConsecutive: new lines : $nl")

                // headings, list items and aligned blocks already end the line
                if (withinParagraph(out, text, i, indexOf - nl) || me != 0) nl--

                if (nl == 1) {
                    // A single break gets a trailing newline in the output; runs of several breaks
                    // are written together without one.
                    out.append("<br>\n")
                } else {
                    for (j in 1..nl) {
                        out.append("<br>")
                    }
                }

                i = indexOf
            }
        }

        /**
         *  Writes one paragraph; returns true if it was a heading or a list item
         **/
        private fun withinParagraph(out: StringBuilder, text: Spanned, start: Int, end: Int): Boolean {
            val i = start
            var heading = false
            var ul = false

            // getSpans returns spans that merely overlap the range, so a heading-scale span over
            // any part of the paragraph makes the whole paragraph a heading.
            val headingSpans = text.getSpans(i, end, RelativeSizeSpan::class.java)
            for (heads in headingSpans) {
                if (heads != null) {
                    if (heads.sizeChange == HEADING_SCALES[0]) {
                        out.append("<h1>")
                        heading = true
                    } else if (heads.sizeChange == HEADING_SCALES[1]) {
                        out.append("<h2>")
                        heading = true
                    } else if (heads.sizeChange == HEADING_SCALES[2]) {
                        out.append("<h3>")
                        heading = true
                    } else if (heads.sizeChange == HEADING_SCALES[3]) {
                        out.append("<h4>")
                        heading = true
                    } else if (heads.sizeChange == HEADING_SCALES[4]) {
                        out.append("<h5>")
                        heading = true
                    } else if (heads.sizeChange == HEADING_SCALES[5]) {
                        out.append("<h6>")
                        heading = true
                    }
                }
            }

            // Only the first bullet span counts because of the break; an empty paragraph still
            // sets ul to true but writes no list tags.
            val listItemSpans = text.getSpans(i, end, BulletSpan::class.java)
            for (listItem in listItemSpans) {
                if (listItem == null) {
                    continue
                } else {
                    if (i != end) {
                        out.append("<ul><li>")
                    }
                    ul = true
                    break
                }
            }

            var styleStart = -1

            Log.e("customHtmlCompact",
                "withinParagraph: " + i + " " + end)
            var ix = i
            while (ix < end) {
                // Every span returned covers the whole run up to next2, so opening them in array
                // order and closing them in reverse keeps the tags properly nested.
                val next2 = text.nextSpanTransition(ix, end, CharacterStyle::class.java)
                val spans = text.getSpans(ix, next2, CharacterStyle::class.java)
                for (i1 in spans.indices) {
                    val span = spans[i1]

                    /**
                     *  Handle font typeface
                     *
                     * monospace is written as a <tt> tag,
                     * custom fonts as a font-family <span style>
                     * **/
                    if (span is TypefaceSpan) {
                        val f = span.family
                        if ("monospace" == f) {
                            out.append("<tt>")
                        }
                    }
                    if (span is CustomTypefaceSpan) {
                        val fontFamily = span.fontName
                        out.append("<span style=\"font-family:" + encodeAttribute(fontFamily) + "\">")
                    }

                    /**
                     *  Handle font style
                     *
                     * **/
                    if (span is StyleSpan) {
                        val s = span.style
                        if (s and Typeface.BOLD != 0) {
                            // Heading paragraphs get no b tags; the closing side below tests the
                            // same condition so open and close tags stay paired.
                            if (!heading) out.append("<b>")
                        }
                        if (s and Typeface.ITALIC != 0) {
                            out.append("<i>")
                        }
                    }

                    /**
                     *  Handle font scripts (superscript and subscript)
                     *
                     * **/
                    if (span is SuperscriptSpan) {
                        out.append("<sup>")
                    }
                    if (span is SubscriptSpan) {
                        out.append("<sub>")
                    }

                    /**
                     *  Handle font decorations (eg- Underline, Strikethrough)
                     *
                     * **/
                    if (span is UnderlineSpanStyle) {
                        out.append("<u>")
                    }
                    if (span is StrikethroughSpan) {
                        out.append("<span style=\"text-decoration:line-through;\">")
                    }
                    if (span is URLSpan) {
                        out.append("<a href=\"")
                        out.append(encodeAttribute(span.url))
                        out.append("\">")
                    }
                    // Because ix now equals next2, the character loop below writes nothing for
                    // this run, while the closing loop still runs.
                    if (span is ImageSpan) {
                        out.append("<img src=\"")
                        out.append(encodeAttribute(span.source))
                        out.append("\">")
                        // the image replaces its placeholder text
                        ix = next2
                    }

                    /**
                     *  Handle font size
                     *
                     * **/
                    if (span is AbsoluteSizeSpan) {
                        val span2 = span
                        // A size in pixels is divided by screen density to give
                        // density-independent units, so 48 px at density 3.0 gives
                        // "font-size:16px"; a size already in dip is written as is.
                        var sizeStyle = span2.size.toFloat()
                        if (!span2.dip) {
                            sizeStyle /= Resources.getSystem().displayMetrics.density
                        }
                        out.append(String.format("<span style=\"font-size:%.0fpx\";>", sizeStyle))
                    }

                    if (span is RelativeSizeSpan) {
                        val sizeStyle = span.sizeChange
                        if (sizeStyle == 0.8f) {
                            out.append("<small>")
                        } else if (sizeStyle == 1.25f) {
                            out.append("<big>")
                        } else if (sizeStyle != HEADING_SCALES[0] && sizeStyle != HEADING_SCALES[1]
                                && sizeStyle != HEADING_SCALES[2] && sizeStyle != HEADING_SCALES[3]
                                && sizeStyle != HEADING_SCALES[4] && sizeStyle != HEADING_SCALES[5]) {
                            // Relative sizes other than 0.8, 1.25 or a heading scale become an em
                            // size, so 0.9f gives "font-size:0.90em;" in any locale. Heading scales
                            // are left out because the heading tag stands for them. All of these
                            // comparisons use exact float equality.
                            out.append(String.format(Locale.ROOT, "<span style=\"font-size:%.2fem;\">", sizeStyle))
                            styleStart++
                        }
                    }

                    if (span is ForegroundColorSpan) {
                        // Masking with 0x00FFFFFF drops the alpha byte, so 0xFF3366CC is written
                        // as "#3366CC".
                        out.append(String.format("<span style=\"color:#%06X;\">", span.foregroundColor and 0x00FFFFFF))
                    }
                    if (span is BackgroundColorSpan) {
                        out.append(String.format("<span style=\"background-color:#%06X;\">", span.backgroundColor and 0x00FFFFFF))
                    }
                }

                Log.e("customHtmlCompact",
                    "withinStyle: $ix $next2")
                var j = ix
                while (j < next2) {
                    // Only '<', '>' and '&' are escaped as named entities; other printable ASCII
                    // is copied as is.
                    val c = text[j]
                    if (c == '<') {
                        out.append("&lt;")
                    } else if (c == '>') {
                        out.append("&gt;")
                    } else if (c == '&') {
                        out.append("&amp;")
                    } else if (c.toInt() in 0xD800..0xDFFF) {
                        // Joins a high and a following low surrogate into one character reference.
                        // For example, 0xD83D then 0xDE00 give 0x10000 + (0x3D shl 10) + 0x200 =
                        // 0x1F600, which is written as "&#128512;". A surrogate with no partner in
                        // this run writes nothing.
                        if (c.toInt() < 0xDC00 && j + 1 < next2) {
                            val d = text[j + 1]
                            if (d.toInt() >= 0xDC00 && d.toInt() <= 0xDFFF) {
                                j++
                                val codepoint = 0x010000 + (c.toInt() - 0xD800 shl 10) + (d.toInt() - 0xDC00)
                                out.append("&#").append(codepoint).append(";")
                            }
                        }
                    } else if (c.toInt() > 0x7E || c < ' ') {
                        // Non-ASCII and control characters become decimal references, so 'é' gives
                        // "&#233;".
                        out.append("&#").append(c.toInt()).append(";")
                    } else if (c == ' ') {
                        // A run of n spaces becomes n-1 "&nbsp;" and one plain space, so three
                        // spaces give "&nbsp;&nbsp; " and keep their width when HTML collapses
                        // whitespace.
                        while (j + 1 < next2 && text[j + 1] == ' ') {
                            out.append("&nbsp;")
                            j++
                        }
                        out.append(' ')
                    } else {
                        out.append(c)
                    }
                    j++
                }

                // Walks the same spans array backwards so tags close in the reverse of the order
                // they were opened.
                for (i2 in spans.indices.reversed()) {
                    val span = spans[i2]
                    if (span is ForegroundColorSpan) {
                        out.append("</span>")
                    }
                    if (span is BackgroundColorSpan) {
                        out.append("</span>")
                    }
                    if (span is RelativeSizeSpan) {
                        val sizeStyle = span.sizeChange
                        if (sizeStyle == 0.8f) {
                            out.append("</small>")
                        } else if (sizeStyle == 1.25f) {
                            out.append("</big>")
                        } else if (styleStart >= 0) {
                            // styleStart counts the em-size spans opened, less one, so only those
                            // close a plain span here.
                            out.append("</span>")
                            styleStart--
                        }
                    }
                    if (span is AbsoluteSizeSpan) {
                        out.append("</span>")
                    }
                    if (span is URLSpan) {
                        out.append("</a>")
                    }
                    if (span is StrikethroughSpan) {
                        out.append("</span>")
                    }
                    if (span is UnderlineSpanStyle) {
                        out.append("</u>")
                    }
                    if (span is SubscriptSpan) {
                        out.append("</sub>")
                    }
                    if (span is SuperscriptSpan) {
                        out.append("</sup>")
                    }
                    if (span is TypefaceSpan) {
                        val f = span.family
                        if ("monospace" == f) {
                            out.append("</tt>")
                        }
                    }
                    if (span is CustomTypefaceSpan) {
                        out.append("</span>")
                    }
                    if (span is StyleSpan) {
                        val s = span.style
                        if (s and Typeface.BOLD != 0) {
                            if (!heading) out.append("</b>")
                        }
                        if (s and Typeface.ITALIC != 0) {
                            out.append("</i>")
                        }
                    }
                }
                ix = next2
            }

            // Uses the same scale tests as the opening loop, so each heading tag opened above gets
            // its matching close.
            for (heads in headingSpans) {
                if (heads != null) {
                    if (heads.sizeChange == HEADING_SCALES[0]) {
                        out.append("</h1>")
                    } else if (heads.sizeChange == HEADING_SCALES[1]) {
                        out.append("</h2>")
                    } else if (heads.sizeChange == HEADING_SCALES[2]) {
                        out.append("</h3>")
                    } else if (heads.sizeChange == HEADING_SCALES[3]) {
                        out.append("</h4>")
                    } else if (heads.sizeChange == HEADING_SCALES[4]) {
                        out.append("</h5>")
                    } else if (heads.sizeChange == HEADING_SCALES[5]) {
                        out.append("</h6>")
                    }
                }
            }

            // Mirrors the opening condition: the list item is closed only for a non-empty
            // paragraph that had at least one bullet span.
            if (!(i == end || listItemSpans.isEmpty())) {
                if (listItemSpans[0] != null) {
                    out.append("</li></ul>")
                }
            }

            return heading || ul
        }

        /**
         *  Wraps runs of text that carry alignment spans in <div> tags
         **/
        private fun withinDiv(out: StringBuilder, text: Spanned) {
            // Walks the whole text at ParagraphStyle boundaries; a run with an AlignmentSpan gets
            // a div with a text-align style, for example ALIGN_CENTER gives text-align:center, and
            // passes 1 as me so withinBlockquote writes one fewer br per line.
            var i = 0
            while (i < text.length) {

                // QuoteSpan and BulletSpan are paragraph styles too, so their edges also split
                // runs here even though only alignment spans add a div.
                val next = text.nextSpanTransition(i, text.length, ParagraphStyle::class.java)
                val styles = text.getSpans(i, next, ParagraphStyle::class.java)
                var style = " "
                var needDiv = false

                for (ps in styles) {
                    if (ps is AlignmentSpan) {
                        val align = ps.alignment
                        style = (if (align == Layout.Alignment.ALIGN_CENTER) {
                            "style=\"text-align:center\" "
                        } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                            "style=\"text-align:end\" "
                        } else {
                            "style=\"text-align:start\" "
                        }) + style
                        needDiv = true
                    }
                }

                if (needDiv) {
                    out.append("<div ")
                            .append(style)
                            .append(">")
                }

                Log.e("customHtmlCompact", "withinDiv: $i $next")

                withinBlockquoteConsecutive(out, text, i, next, if (needDiv) 1 else 0)

                if (needDiv) {
                    out.append("</div>")
                }

                i = next
            }
        }

        private fun encodeAttribute(value: Any?): String {
            // TextUtils.htmlEncode escapes quotes, ampersands and angle brackets for use inside an
            // attribute; a null value is encoded as the text "null" because Kotlin's toString on
            // null gives that.
            return TextUtils.htmlEncode(value.toString())
        }

        /**
         *  Converts Spanned to HTML text
         **/
        fun spannableToHtml(text: Spanned): String {
            val out = StringBuilder()

            withinDiv(out, text)
            val data = out.toString()
            Log.e("Utils", "spannableToHtml: $data")
            return data
        }
    }

}
