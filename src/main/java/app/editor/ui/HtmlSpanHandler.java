/*
 * Builds a Spannable from HTML as a SAX content handler driven by a TagSoup parser. Each
 * startElement pushes an Element recording where its text begins in data and which spans it wants;
 * endElement pops it and sets those spans from that start to the current end, joining character
 * spans with equal neighbours. The constructor puts TextScanner and the whitespace feature on the
 * reader, so they take effect only if the handler is built before parsing starts.
 * lineEndedByBlock, blockEnds and skipNewline carry line state between callbacks and decide where
 * a "\n" is added or dropped.
 */
package app.editor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import org.ccil.cowan.tagsoup.HTMLScanner;
import org.ccil.cowan.tagsoup.Parser;
import org.ccil.cowan.tagsoup.ScanHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Reads the HTML that RichTextUtils.spannableToHtml writes back into the spans it came from.
 *
 * Line rules, the inverse of the writer's:
 * - text newlines are written as &lt;br&gt;; the literal "\n" the writer puts after &lt;br&gt; and
 *   &lt;/blockquote&gt; is layout only and is dropped. Spaces are kept as they are (the writer
 *   writes a run of n spaces as n-1 &amp;nbsp; and one space), and &amp;nbsp; reads as a space,
 *   while &amp;#160; stays a no-break space.
 * - &lt;/h1&gt;..&lt;/h6&gt; and &lt;/li&gt; end the line: the heading or bullet spans cover the
 *   line's text and a "\n" follows them.
 * - &lt;/div&gt; ends the line unless a heading or list item inside it already did (an empty
 *   heading stands for the "\n" the heading before it added); its AlignmentSpan covers that "\n".
 * - &lt;blockquote&gt; adds no text: its QuoteSpan covers the lines written inside it.
 * Adjacent equal character spans are joined, because the writer splits a span wherever another
 * span starts or ends inside it. All spans are SPAN_EXCLUSIVE_EXCLUSIVE here; htmlToSpannable then
 * sets the paragraph spans INCLUSIVE_INCLUSIVE.
 */
public class HtmlSpanHandler extends DefaultHandler {
    /** The parser this handler is fed by. */
    public final XMLReader reader;
    /** The text read so far, with its spans. */
    public final SpannableStringBuilder data = new SpannableStringBuilder();

    /**
     * Used only for the size of the image placeholder and for creating fonts named in style
     * attributes.
     */
    private final Context context;
    private final Html.ImageGetter imageGetter;
    private final Html.TagHandler tagHandler;
    /**
     * TagSoup reports balanced start and end events, so each endElement pops the Element that its
     * startElement pushed.
     */
    private final ArrayDeque<Element> open = new ArrayDeque<>();
    /** Heading spans are never joined with the spans of their neighbours. */
    private final Set<Object> headingSpans = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The last "\n" was added by the end of a heading or list item. */
    private boolean lineEndedByBlock;
    /** Heading and list item ends so far, empty headings included. */
    private int blockEnds;
    /** A literal "\n" here is the writer's layout after &lt;br&gt; or &lt;/blockquote&gt;. */
    private boolean skipNewline;

    /**
     * @param source the HTML being parsed; the reader reads it, so it is not kept
     * @param imageGetter gives the drawable of an &lt;img&gt;; null draws a plain square
     * @param tagHandler is handed the tags this class does not know; may be null
     * @param flags Html.FROM_HTML_* options; the format has a single mode, so none is read
     */
    public HtmlSpanHandler(Context context, String source, Html.ImageGetter imageGetter,
                           Html.TagHandler tagHandler, XMLReader reader, int flags) {
        this.context = context;
        this.imageGetter = imageGetter;
        this.tagHandler = tagHandler;
        this.reader = reader;
        // Both calls set up the reader before any parse; a reader that rejects either keeps its
        // own behaviour.
        try {
            // TagSoup drops whitespace where no text may stand, e.g. a space that opens the
            // document; with this feature it reports it, and it is text here.
            reader.setFeature(Parser.ignorableWhitespaceFeature, true);
            // Replaces TagSoup's own scanner; the rest of the parse stays TagSoup's.
            reader.setProperty(Parser.scannerProperty, new TextScanner());
        } catch (SAXNotRecognizedException | SAXNotSupportedException ignored) {
            // not TagSoup: leading whitespace and control characters may be lost
        }
    }

    /**
     * TagSoup's scanner drops the references of control characters (the writer writes a tab as
     * "&amp;#9;") and reads 128..159 as windows-1252, and it gives &amp;nbsp; and &amp;#160; alike.
     * This scanner hands it a text where, outside tags, each such reference is a processing
     * instruction &lt;?char N?&gt; and &amp;nbsp; a plain space.
     */
    private static final class TextScanner extends HTMLScanner {
        @Override
        public void scan(Reader in, ScanHandler handler) throws IOException, SAXException {
            // protect works on the whole document, so the input is read into memory first; read
            // returns -1 at the end, which stops the loop.
            StringBuilder html = new StringBuilder();
            char[] buffer = new char[8192];
            for (int n; (n = in.read(buffer)) > 0; ) html.append(buffer, 0, n);
            // The rewritten text goes to TagSoup's own scanner, so only the characters protect
            // changed read differently.
            super.scan(new StringReader(protect(html.toString())), handler);
        }

        /**
         * Copies html in one pass and changes text outside tags only.
         */
        static String protect(String html) {
            StringBuilder out = new StringBuilder(html.length());
            int n = html.length();
            int i = 0;
            while (i < n) {
                char c = html.charAt(i);
                if (c == '<') {
                    // tags and their attribute values are left as they are
                    int close = i;
                    while (close < n && html.charAt(close) != '>') close++;
                    // The '>' is copied too; a '<' that is never closed copies the rest of the
                    // input unchanged.
                    close = Math.min(close + 1, n);
                    out.append(html, i, close);
                    i = close;
                    continue;
                }
                if (c == '&' && i + 1 < n) {
                    // The match ignores case, so "&NBSP;" becomes a space as well; the writer's
                    // n-1 "&nbsp;" and one space thus give back n spaces.
                    if (html.regionMatches(true, i, "&nbsp;", 0, 6)) {
                        out.append(' ');
                        i += 6;
                        continue;
                    }
                    // Numeric references are decimal, or hexadecimal after x or X.
                    if (html.charAt(i + 1) == '#') {
                        int j = i + 2;
                        int radix = 10;
                        if (j < n && (html.charAt(j) == 'x' || html.charAt(j) == 'X')) {
                            radix = 16;
                            j++;
                        }
                        int digits = j;
                        int code = 0;
                        // Reading stops once code passes 0xFFFF, so a long digit run cannot
                        // overflow an int; the ';' check below then fails and the text is copied
                        // as it is.
                        while (j < n && Character.digit(html.charAt(j), radix) >= 0 && code <= 0xFFFF) {
                            code = code * radix + Character.digit(html.charAt(j), radix);
                            j++;
                        }
                        // Only complete references in 0..31 or 128..159 become instructions:
                        // "&#9;" gives "<?char 9?>" and "&#x85;" gives "<?char 133?>", while
                        // "&#160;" or a reference without ';' is left for TagSoup.
                        if (j > digits && j < n && html.charAt(j) == ';' && (code < 0x20 || (code >= 0x80 && code <= 0x9F))) {
                            out.append("<?char ").append(code).append("?>");
                            i = j + 1;
                            continue;
                        }
                    }
                }
                // Anything else, a lone '&' included, is copied unchanged.
                out.append(c);
                i++;
            }
            return out.toString();
        }
    }

    /**
     * One open tag: where its text starts in data, the spans to set when it closes, and blockEnds
     * at its opening, so a closing div can tell whether a heading or list item ended inside it.
     */
    private final class Element {
        final String tag;
        final int start;
        final int blockEndsBefore;
        final List<Object> spans = new ArrayList<>();
        /** handed to the TagHandler */
        boolean custom;

        Element(String tag, int start) {
            this.tag = tag;
            this.start = start;
            this.blockEndsBefore = blockEnds;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Lower-cased with Locale.ROOT, so the switch matches whatever the case of the tag or the
        // device locale.
        String tag = localName.toLowerCase(Locale.ROOT);
        Element element = new Element(tag, data.length());
        open.push(element);
        // Any tag between a <br> or </blockquote> and the next "\n" makes that "\n" text rather
        // than layout.
        skipNewline = false;
        String style = attributes.getValue("style");
        switch (tag) {
            case "br":
                // The line break is the <br> itself; characters skips the "\n" that follows it in
                // the source.
                append('\n');
                skipNewline = true;
                break;
            case "b":
            case "strong":
                element.spans.add(new StyleSpan(Typeface.BOLD));
                break;
            case "i":
            case "em":
                element.spans.add(new StyleSpan(Typeface.ITALIC));
                break;
            case "u":
                element.spans.add(new UnderlineSpanStyle());
                break;
            case "strike":
            case "s":
            case "del":
                element.spans.add(new StrikethroughSpan());
                break;
            case "tt":
                element.spans.add(new TypefaceSpan("monospace"));
                break;
            case "sup":
                element.spans.add(new SuperscriptSpan());
                break;
            case "sub":
                element.spans.add(new SubscriptSpan());
                break;
            case "big":
                element.spans.add(new RelativeSizeSpan(1.25f));
                break;
            case "small":
                element.spans.add(new RelativeSizeSpan(0.8f));
                break;
            case "a":
                String href = attributes.getValue("href");
                if (href != null) element.spans.add(new URLSpan(href));
                break;
            case "img":
                addImage(attributes.getValue("src"));
                break;
            case "span":
                if (style != null) addStyles(element, style, false);
                break;
            case "div":
                if (style != null) addStyles(element, style, true);
                break;
            case "blockquote":
                element.spans.add(new QuoteSpan());
                break;
            case "li":
                element.spans.add(new BulletSpan());
                break;
            // Headings set their spans in endElement, and only when they hold text; ul, html and
            // body carry no spans.
            case "h1": case "h2": case "h3": case "h4": case "h5": case "h6":
            case "ul": case "html": case "body":
                break;
            default:
                // custom tells endElement to give the closing tag to the same tagHandler, which
                // writes into data directly.
                element.custom = true;
                if (tagHandler != null) tagHandler.handleTag(true, tag, data, reader);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        Element element = open.pop();
        String tag = element.tag;
        // True when anything, text or an image, was appended since the tag opened.
        boolean hasText = data.length() > element.start;
        switch (tag) {
            case "h1": case "h2": case "h3": case "h4": case "h5": case "h6":
                // An empty heading is the writer's mark on an empty line next to a heading's end:
                // that line's "\n" was already added by the heading itself.
                blockEnds++;
                if (hasText) {
                    // The digit picks the scale: "h3" gives index 2 of HEADING_SCALES.
                    float scale = RichTextUtils.HEADING_SCALES.get(tag.charAt(1) - '1');
                    Object size = new RelativeSizeSpan(scale);
                    Object bold = new StyleSpan(Typeface.BOLD);
                    // Recorded so that setCharacterSpan never lengthens these over later text.
                    headingSpans.add(size);
                    headingSpans.add(bold);
                    // Set directly rather than through setCharacterSpan, so they end at the
                    // heading text and the "\n" from endLine stays outside them.
                    data.setSpan(size, element.start, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    data.setSpan(bold, element.start, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    endLine();
                }
                break;
            case "li":
                blockEnds++;
                if (hasText) {
                    // The BulletSpan covers the item's text only; endLine adds the "\n" after it.
                    setSpans(element);
                    endLine();
                }
                break;
            case "div":
                // Example: in <div><h1>T</h1></div> the heading added the "\n" and raised
                // blockEnds above the div's count, so no second one follows, while <div>abc</div>
                // gets one. The AlignmentSpan then covers the text and that "\n".
                if (!(lineEndedByBlock && blockEnds > element.blockEndsBefore)) append('\n');
                setSpans(element);
                lineEndedByBlock = true;
                break;
            case "blockquote":
                setSpans(element);
                // The writer's "\n" after </blockquote> is layout, and characters drops it.
                skipNewline = true;
                break;
            case "br": case "img": case "ul": case "html": case "body":
                break;
            default:
                // Unknown tags get their end call before setSpans; custom is set only when
                // startElement took its default branch.
                if (element.custom && tagHandler != null) {
                    tagHandler.handleTag(false, tag, data, reader);
                }
                // Inline tags such as b, i, u, span and a set their spans here, over the text they
                // enclosed.
                setSpans(element);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            // skipNewline covers only the very next character: a "\n" there is dropped, and any
            // other character clears the flag, so "<br>\nx" gives "\n" followed by "x".
            if (c == '\n' && skipNewline) {
                skipNewline = false;
                continue;
            }
            skipNewline = false;
            // a "\n" that is not layout is not written by spannableToHtml: plain HTML whitespace
            append(c == '\n' ? ' ' : c);
        }
    }

    /** A character the scanner took out of TagSoup's way, see TextScanner. */
    @Override
    public void processingInstruction(String target, String value) {
        // Instructions with another target or no value are ignored.
        if (!"char".equals(target) || value == null) return;
        try {
            // The decimal code written by TextScanner becomes the character it stands for, e.g.
            // "9" gives a tab.
            append((char) Integer.parseInt(value.trim()));
            skipNewline = false;
        } catch (NumberFormatException ignored) {
            // not one of ours
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
        // Because of the feature set in the constructor, TagSoup reports here the whitespace it
        // would drop, and it is read as ordinary text.
        characters(ch, start, length);
    }

    private void append(char c) {
        data.append(c);
        // Any appended character, an image included, means the last "\n" no longer came from a
        // block end.
        lineEndedByBlock = false;
    }

    private void endLine() {
        data.append('\n');
        lineEndedByBlock = true;
    }

    private void addImage(String src) {
        Drawable drawable = imageGetter != null ? imageGetter.getDrawable(src) : null;
        if (drawable == null) {
            // A missing drawable is drawn as a light gray square of 24 dp, e.g. 48 px at density
            // 2, so the image keeps its place and its source.
            int side = Math.round(24 * context.getResources().getDisplayMetrics().density);
            drawable = new ColorDrawable(Color.LTGRAY);
            drawable.setBounds(0, 0, side, side);
        }
        int at = data.length();
        // ImageSpan covers this one object replacement character; src is kept on the span.
        append('\uFFFC');
        data.setSpan(new ImageSpan(drawable, src), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Reads the declarations of a style attribute, e.g. "color:#FF0000;font-size:1.50em;". */
    private void addStyles(Element element, String style, boolean block) {
        // A piece without ':', such as the empty one after a final ';', is skipped.
        for (String declaration : style.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon < 0) continue;
            String name = declaration.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = declaration.substring(colon + 1).trim();
            String lower = value.toLowerCase(Locale.ROOT);
            switch (name) {
                case "font-family":
                    // The value is used as it stands apart from trimming, and it also becomes the
                    // span's fontName.
                    element.spans.add(new CustomTypefaceSpan(RichTextUtils.Companion.createTypeface(context, value), value));
                    break;
                case "text-decoration":
                    if (lower.contains("line-through")) element.spans.add(new StrikethroughSpan());
                    if (lower.contains("underline")) element.spans.add(new UnderlineSpanStyle());
                    break;
                case "font-size":
                    // files written under a locale with a decimal comma may hold "0,90em"
                    try {
                        // "1.50em" gives RelativeSizeSpan(1.5), "24px" gives AbsoluteSizeSpan(24)
                        // in dip, and "0,90em" gives 0.9; other units add nothing.
                        if (lower.endsWith("em")) {
                            float em = Float.parseFloat(lower.substring(0, lower.length() - 2).trim().replace(',', '.'));
                            element.spans.add(new RelativeSizeSpan(em));
                        } else if (lower.endsWith("px")) {
                            float px = Float.parseFloat(lower.substring(0, lower.length() - 2).trim().replace(',', '.'));
                            element.spans.add(new AbsoluteSizeSpan(Math.round(px), true));
                        }
                    } catch (NumberFormatException ignored) {
                        // not a size this format writes
                    }
                    break;
                case "color":
                case "background-color":
                    int color;
                    try {
                        // OR with 0xFF000000 forces full opacity, so "#80FF0000" becomes
                        // 0xFFFF0000; a value parseColor rejects adds no span.
                        color = Color.parseColor(value) | 0xFF000000;
                    } catch (IllegalArgumentException e) {
                        break;
                    }
                    element.spans.add("color".equals(name) ? new ForegroundColorSpan(color) : new BackgroundColorSpan(color));
                    break;
                case "text-align":
                    // Alignment is read only on div, where it is a paragraph span; on span it is
                    // ignored.
                    if (!block) break;
                    Layout.Alignment alignment;
                    // end and right give ALIGN_OPPOSITE and center gives ALIGN_CENTER; anything
                    // else, such as start, left or an unknown word, gives ALIGN_NORMAL.
                    if (lower.equals("center")) {
                        alignment = Layout.Alignment.ALIGN_CENTER;
                    } else if (lower.equals("end") || lower.equals("right")) {
                        alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    } else {
                        alignment = Layout.Alignment.ALIGN_NORMAL;
                    }
                    element.spans.add(new AlignmentSpan.Standard(alignment));
                    break;
                default:
                    break;
            }
        }
    }

    private void setSpans(Element element) {
        int end = data.length();
        // An element that enclosed nothing sets no span, so no empty spans appear.
        if (end == element.start) return;
        for (Object span : element.spans) {
            // Paragraph spans such as quotes, bullets and alignment are never joined; each covers
            // exactly its element.
            if (span instanceof ParagraphStyle) {
                data.setSpan(span, element.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                setCharacterSpan(span, element.start, end);
            }
        }
    }

    /** Sets a character span, or lengthens an equal one that ends where it starts. */
    private void setCharacterSpan(Object span, int start, int end) {
        // getSpans also returns subclasses and spans that merely overlap start; the checks keep
        // only spans of the exact class that end at start.
        for (Object old : data.getSpans(start, start, span.getClass())) {
            if (old.getClass() == span.getClass() && data.getSpanEnd(old) == start
                    && !headingSpans.contains(old) && sameSpan(old, span)) {
                // Example: <b>ab</b><b>cd</b> first sets bold on [0, 2); the second tag finds that
                // span ending at 2 and lengthens it to [0, 4).
                data.setSpan(old, data.getSpanStart(old), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return;
            }
        }
        data.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static boolean sameSpan(Object a, Object b) {
        // Called only with two spans of the same class, so the casts of b hold.
        if (a instanceof StyleSpan) return ((StyleSpan) a).getStyle() == ((StyleSpan) b).getStyle();
        if (a instanceof TypefaceSpan) return Objects.equals(((TypefaceSpan) a).getFamily(), ((TypefaceSpan) b).getFamily());
        if (a instanceof CustomTypefaceSpan) return Objects.equals(((CustomTypefaceSpan) a).fontName, ((CustomTypefaceSpan) b).fontName);
        // Sizes compare as exact floats: 1.5 and 1.50 join, 1.49 does not.
        if (a instanceof RelativeSizeSpan) return ((RelativeSizeSpan) a).getSizeChange() == ((RelativeSizeSpan) b).getSizeChange();
        if (a instanceof AbsoluteSizeSpan) {
            return ((AbsoluteSizeSpan) a).getSize() == ((AbsoluteSizeSpan) b).getSize()
                    && ((AbsoluteSizeSpan) a).getDip() == ((AbsoluteSizeSpan) b).getDip();
        }
        if (a instanceof ForegroundColorSpan) return ((ForegroundColorSpan) a).getForegroundColor() == ((ForegroundColorSpan) b).getForegroundColor();
        if (a instanceof BackgroundColorSpan) return ((BackgroundColorSpan) a).getBackgroundColor() == ((BackgroundColorSpan) b).getBackgroundColor();
        if (a instanceof URLSpan) return Objects.equals(((URLSpan) a).getURL(), ((URLSpan) b).getURL());
        // underline, strikethrough, superscript, subscript carry nothing but their type
        return true;
    }
}
