/*
 * Holds one editor tab's text and character styles and keeps them while its view is destroyed and
 * recreated. The view's text is copied into content when the view goes and set back when it comes,
 * and while there is no view the public methods read content, only store a setting, or do nothing.
 * The style flags decide both what applyStyle and toggleHighlight do to a selection and what a
 * TextWatcher gives to text typed at a caret. All span edits go through Kind descriptors and
 * clear, which cut spans so that only the affected range changes. The LiveData fields report
 * unsaved edits, finished loads and collapsed selections to whatever observes them.
 */
package app.editor.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.text.style.BulletSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.welterex.texteditorpro.CustomEditText
import com.welterex.texteditorpro.MainActivity
import com.welterex.texteditorpro.R
import java.io.File

/**
 * One editor tab. The text lives in [editText] while the view exists and in [content] otherwise.
 * The spans set here are the ones RichTextUtils.spannableToHtml writes.
 */
class EditorFragment : Fragment() {
    companion object {
        const val ID = 1
    }

    /**
     * Set between onCreateView and onDestroyView and null otherwise; every method checks it before
     * touching the view.
     */
    @JvmField var editText: CustomEditText? = null
    @JvmField var dataFile: DataFile? = null
    /** The document font ("default" or a RichTextUtils font name); the note's font column. */
    @JvmField var fontFamily: String = "default"
    /**
     * EXCLUSIVE_INCLUSIVE: text inserted at a span's end grows the span, while text inserted at
     * its start does not; styleTyped and endLineAtBreak trim what should not have grown.
     */
    @JvmField var spanFlag = Spanned.SPAN_EXCLUSIVE_INCLUSIVE
    /**
     * These five flags are the styles active at the caret: styleTyped gives typed text exactly
     * these, and applyStyle and toggleHighlight read them as on or off.
     */
    @JvmField var highlightEnabled = false
    @JvmField var bold = false
    @JvmField var italic = false
    @JvmField var underline = false
    @JvmField var strikethrough = false
    /**
     * Set true by the watcher on the first edit and by the style methods; set false by loadText
     * and markSaved.
     */
    @JvmField val hasUnsavedChanges = MutableLiveData(false)
    /** Set true when a load has finished. */
    @JvmField val dirtyState = MutableLiveData(false)
    @JvmField val selectionModeRequested = MutableLiveData(false)
    /** Set true when a selection collapses to a caret. */
    @JvmField val actionRequested = MutableLiveData(false)
    /** The text while there is no view. */
    @JvmField var content: CharSequence = ""
    /**
     * Kept in sp so that setTextSize and refresh can apply it to a new view; getTextSize reads the
     * view instead when there is one.
     */
    @JvmField var textSizeSp = 18f

    /** One kind of character style: which spans are of it, how to copy one, what stays when it goes. */
    private class Kind(
        val matches: (Any) -> Boolean,
        val copy: (Any) -> Any,
        val make: () -> Any,
        val rest: (Any) -> Any? = { null }
    )

    /**
     * Matching is by bit, so a BOLD_ITALIC span (3) counts as bold (3 and 1 is 1), and clearing
     * bold from it leaves an ITALIC span through rest. copy makes a fresh span with the same
     * values, because a span object set again on a Spannable is moved rather than duplicated, and
     * clear may need two pieces.
     */
    private val boldKind = Kind({ it is StyleSpan && it.style and Typeface.BOLD != 0 },
        { StyleSpan((it as StyleSpan).style) }, { StyleSpan(Typeface.BOLD) },
        { if ((it as StyleSpan).style == Typeface.BOLD_ITALIC) StyleSpan(Typeface.ITALIC) else null })
    private val italicKind = Kind({ it is StyleSpan && it.style and Typeface.ITALIC != 0 },
        { StyleSpan((it as StyleSpan).style) }, { StyleSpan(Typeface.ITALIC) },
        { if ((it as StyleSpan).style == Typeface.BOLD_ITALIC) StyleSpan(Typeface.BOLD) else null })
    /**
     * Underline, strikethrough, highlight, size and font have no combined form, so rest leaves
     * nothing where they are cleared.
     */
    private val underlineKind = Kind({ it is UnderlineSpanStyle }, { UnderlineSpanStyle() }, { UnderlineSpanStyle() })
    private val strike = Kind({ it is StrikethroughSpan }, { StrikethroughSpan() }, { StrikethroughSpan() })
    /**
     * make always uses yellow; copy keeps whatever color the span being split had, such as one
     * read from HTML.
     */
    private val highlight = Kind({ it is BackgroundColorSpan },
        { BackgroundColorSpan((it as BackgroundColorSpan).backgroundColor) }, { BackgroundColorSpan(Color.YELLOW) })
    private val size = Kind({ it is RelativeSizeSpan },
        { RelativeSizeSpan((it as RelativeSizeSpan).sizeChange) }, { RelativeSizeSpan(1f) })
    /**
     * Split pieces reuse the original typeface object and name, so no font is created again.
     */
    private val font = Kind({ it is CustomTypefaceSpan },
        { CustomTypefaceSpan((it as CustomTypefaceSpan).typeface, it.fontName) }, { CustomTypefaceSpan(Typeface.DEFAULT, "default") })

    init {
        // The view model's tab list holds these instances: a recreate must bring back the same ones.
        @Suppress("DEPRECATION")
        retainInstance = true
    }

    /**
     * True only during loadText's setText, so the watcher does not treat a load as an edit.
     */
    private var loading = false
    /**
     * Recorded before each change: typed text is styled only when the change was made at a caret,
     * not when it replaced a selection.
     */
    private var typedAtCaret = false
    /**
     * Whether the last reported selection was a range; onSelectionChange uses it to notice a range
     * collapsing to a caret.
     */
    private var hadRange = false
    /**
     * Selection saved by beforeFormatChange and restored, clamped, by afterFormatChange.
     */
    private var savedStart = 0
    private var savedEnd = 0

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            val e = editText
            typedAtCaret = e != null && e.selectionStart == e.selectionEnd
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Returning here leaves the unsaved flag as loadText sets it and adds no spans to
            // loaded text.
            if (loading) return
            // LiveData notifies observers on every set, even with an equal value, so the flag is
            // set only on the first change.
            if (hasUnsavedChanges.value != true) hasUnsavedChanges.value = true
            // With count 0 (a deletion) there is no new text to style; text typed over a range
            // keeps whatever spans it got.
            if (typedAtCaret && count > 0 && s is Spannable) styleTyped(s, start, start + count)
            // Runs for every insertion, including pastes and replaced selections, so a line break
            // never extends a bullet or heading.
            if (count > 0 && s is Spannable) endLineAtBreak(s, start, start + count)
        }

        override fun afterTextChanged(s: Editable) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_editor, container, false)
        val e = view.findViewById<CustomEditText>(R.id.editText)
        editText = e
        // setText runs before addTextChangedListener, so restoring content neither marks the tab
        // unsaved nor restyles it.
        e.setText(content)
        refresh()
        e.setOnLongClickListener(FragmentLongClickListener(this))
        e.addTextChangedListener(watcher)
        // Reset for the new view, so a collapse is reported only after a range has been seen in
        // this view.
        hadRange = false
        e.onSelectionChange = { start, end ->
            if (start == end && hadRange) actionRequested.value = true
            hadRange = start != end
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Reads the word wrap setting again each time the tab resumes.
        applyWordWrap()
    }

    override fun onDestroyView() {
        val e = editText
        if (e != null) {
            // A copy leaves the view's watchers and selection behind.
            content = SpannableStringBuilder(e.text ?: "")
            // Detaching the watcher and selection callback keeps the old view from changing this
            // fragment's state.
            e.removeTextChangedListener(watcher)
            e.onSelectionChange = null
        }
        // From here on, the methods read and write content.
        editText = null
        super.onDestroyView()
    }

    /** Shows [text] without marking the tab unsaved; then reports the load finished. */
    fun loadText(text: CharSequence) {
        // content is set first, so a fragment without a view shows this text once its view is
        // created.
        content = text
        val e = editText
        if (e != null) {
            // The finally resets loading even when setText throws, so later edits are still
            // tracked.
            loading = true
            try {
                e.setText(text)
            } finally {
                loading = false
            }
        }
        hasUnsavedChanges.value = false
        dirtyState.value = true
    }

    fun markSaved() {
        hasUnsavedChanges.value = false
    }

    /**
     * With a view this is the live Editable, which later edits change; without one it is a copy of
     * content.
     */
    fun getEditorText(): Spanned? = editText?.text ?: SpannedString(content)

    fun getFileName(): String = dataFile?.fileName ?: "untitled"

    fun setFileName(name: String) {
        val file = dataFile
        // A tab without a file gets one with no uri, which isNoteFile then looks up by name.
        if (file != null) file.fileName = name else dataFile = DataFile(name, null)
    }

    fun getUri(): Uri? = dataFile?.uri

    /** A tab without a uri whose note file exists. */
    fun isNoteFile(): Boolean {
        val ctx = context ?: return false
        // Looks in the note folder of the app's files directory: a tab named "a" maps to
        // filesDir/note/a. A detached fragment has no context and counts as no note.
        return getUri() == null && File(File(ctx.filesDir, "note"), getFileName()).exists()
    }

    /** The selected text, or null when nothing is selected. */
    fun selectedText(): String? {
        val e = editText ?: return null
        val text = e.text ?: return null
        // The ends are ordered because a backward selection has its start after its end; -1 (no
        // selection) gives null.
        val start = minOf(e.selectionStart, e.selectionEnd)
        val end = maxOf(e.selectionStart, e.selectionEnd)
        return if (start >= 0 && start != end) text.subSequence(start, end).toString() else null
    }

    fun hasSelection(): Boolean {
        val e = editText ?: return false
        return e.selectionStart != e.selectionEnd
    }

    /** Re-applies the document font, the text size and the word wrap setting to the editor. */
    fun refresh() {
        val e = editText ?: return
        // Sets only the document font; fonts on ranges are CustomTypefaceSpans in the text.
        e.typeface = typeface(e.context, fontFamily)
        e.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
        applyWordWrap()
    }

    /** Long lines wrap while the word wrap setting is on and scroll sideways while it is off. */
    private fun applyWordWrap() = editText?.setHorizontallyScrolling(!(activity as MainActivity).model.wordWrap)

    /** The text size in sp. */
    fun getTextSize(context: Context): Float {
        // textSize is in pixels, and dividing by scaledDensity gives sp: 36 px at scaledDensity 2
        // gives 18. Without a view the stored value is returned.
        val e = editText ?: return textSizeSp
        @Suppress("DEPRECATION")
        return e.textSize / context.resources.displayMetrics.scaledDensity
    }

    fun setTextSize(size: Float) {
        // Stored for a view created later; refresh applies it then.
        textSizeSp = size
        editText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /** Inserts a line break, a paragraph break, or a line break starting a bullet line, at the caret. */
    fun insertBreak(newLine: Boolean = false, paragraph: Boolean = false, list: Boolean = false) {
        val e = editText ?: return
        val text = e.text ?: return
        // The break goes before the selection, which it does not replace; -1 (no selection) is
        // taken as 0.
        val at = minOf(e.selectionStart, e.selectionEnd).coerceAtLeast(0)
        // Only the first true argument acts; with all of them false nothing is inserted.
        when {
            newLine -> text.insert(at, "\n")
            paragraph -> text.insert(at, "\n\n")
            list -> {
                // Example: "ab|cd" becomes "ab\ncd", and the bullet covers "cd", from 3 to the
                // next "\n" or the end (5). The watcher has already run for the inserted "\n"
                // before the bullet is set.
                text.insert(at, "\n")
                val lineStart = at + 1
                var lineEnd = text.indexOf('\n', lineStart)
                if (lineEnd < 0) lineEnd = text.length
                text.setSpan(BulletSpan(), lineStart, lineEnd, spanFlag)
            }
        }
    }

    /**
     * Applies each style whose argument is true to the selection, as its flag now stands: sets the
     * span when the flag is on, removes that style from the selection when it is off.
     */
    fun applyStyle(bold: Boolean = false, italic: Boolean = false, underline: Boolean = false, strikethrough: Boolean = false) {
        val e = editText ?: return
        val text = e.text ?: return
        val start = minOf(e.selectionStart, e.selectionEnd)
        val end = maxOf(e.selectionStart, e.selectionEnd)
        // A caret or a missing selection changes nothing and leaves the unsaved flag alone.
        if (start < 0 || start == end) return
        // The argument picks the style and the field decides on or off: applyStyle(bold = true)
        // while bold is false removes bold from the selection.
        if (bold) set(text, start, end, boldKind, this.bold)
        if (italic) set(text, start, end, italicKind, this.italic)
        if (underline) set(text, start, end, underlineKind, this.underline)
        if (strikethrough) set(text, start, end, strike, this.strikethrough)
        hasUnsavedChanges.value = true
    }

    fun beforeFormatChange() {
        val e = editText ?: return
        savedStart = e.selectionStart
        savedEnd = e.selectionEnd
    }

    fun afterFormatChange() {
        val e = editText
        if (e != null) {
            val length = e.text?.length ?: 0
            // Offsets are clamped to the current length: a saved end of 12 in a text that is now
            // 10 long becomes 10.
            e.setSelection(savedStart.coerceIn(0, length), savedEnd.coerceIn(0, length))
        }
        hasUnsavedChanges.value = true
    }

    /** Makes the paragraph(s) of the selection a heading of [scale]: one size span and bold. */
    fun setHeadingSize(scale: Float) {
        val e = editText ?: return
        val text = e.text ?: return
        // Saved first, so afterFormatChange puts the selection back and marks the tab unsaved.
        beforeFormatChange()
        val start = minOf(e.selectionStart, e.selectionEnd).coerceAtLeast(0)
        val end = maxOf(e.selectionStart, e.selectionEnd).coerceAtLeast(0)
        // lastIndexOf gives -1 when there is no earlier "\n", so the paragraph starts at 0; in
        // "ab\ncd" with the caret at 4, the break at 2 gives a start of 3.
        val paragraphStart = if (start == 0) 0 else text.lastIndexOf('\n', start - 1) + 1
        // Searched from the selection end, so a selection over several lines takes all of their
        // paragraphs.
        var paragraphEnd = text.indexOf('\n', end)
        if (paragraphEnd < 0) paragraphEnd = text.length
        // For an empty paragraph, where start equals end, clear removes only size spans that are
        // empty at that point.
        clear(text, paragraphStart, paragraphEnd, size)
        // An earlier heading's bold over the same paragraph goes, so headings do not stack.
        for (span in text.getSpans(paragraphStart, paragraphEnd, StyleSpan::class.java)) {
            if (span.style == Typeface.BOLD && text.getSpanStart(span) == paragraphStart &&
                text.getSpanEnd(span) == paragraphEnd) text.removeSpan(span)
        }
        // On an empty line these spans are empty; styleTyped spreads them over the first text
        // typed there.
        text.setSpan(RelativeSizeSpan(scale), paragraphStart, paragraphEnd, spanFlag)
        text.setSpan(StyleSpan(Typeface.BOLD), paragraphStart, paragraphEnd, spanFlag)
        afterFormatChange()
    }

    fun setDocumentFont(name: String) {
        fontFamily = name
        val e = editText ?: return
        e.typeface = typeface(e.context, name)
    }

    /** Sets font [name] on the selection; an empty name only removes the fonts there. */
    fun applyFont(name: String) {
        val e = editText ?: return
        val text = e.text ?: return
        val start = minOf(e.selectionStart, e.selectionEnd)
        val end = maxOf(e.selectionStart, e.selectionEnd)
        if (start < 0 || start == end) return
        clear(text, start, end, font)
        // The span keeps the name, which HtmlSpanHandler.sameSpan compares when joining spans.
        if (name.isNotEmpty()) text.setSpan(CustomTypefaceSpan(typeface(e.context, name), name), start, end, spanFlag)
        hasUnsavedChanges.value = true
    }

    /** Finds [text] from index [from], selects the hit and returns its index, or -1. */
    fun search(text: String, from: Int, ignoreCase: Boolean): Int {
        val e = editText
        // Without a view the search runs over content and selects nothing, but the index is still
        // returned.
        val index = (e?.text ?: content).indexOf(text, from, ignoreCase)
        if (index >= 0 && e != null) e.setSelection(index, index + text.length)
        return index
    }

    /** Unless [keep], flips the highlight flag; with a selection, highlights it or removes highlight. */
    fun toggleHighlight(keep: Boolean) {
        // The flag flips even without a view or a selection, so text typed afterwards follows it.
        if (!keep) highlightEnabled = !highlightEnabled
        val e = editText ?: return
        val text = e.text ?: return
        val start = minOf(e.selectionStart, e.selectionEnd)
        val end = maxOf(e.selectionStart, e.selectionEnd)
        if (start < 0 || start == end) return
        set(text, start, end, highlight, highlightEnabled)
        hasUnsavedChanges.value = true
    }

    /**
     * Any RuntimeException from RichTextUtils.createTypeface falls back to the default typeface,
     * so a font that cannot be made never stops the editor.
     */
    private fun typeface(context: Context, name: String): Typeface =
        if (name == "default") Typeface.DEFAULT
        else try {
            RichTextUtils.createTypeface(context, name)
        } catch (e: RuntimeException) {
            Typeface.DEFAULT
        }

    /** Gives [start, end) style [kind] when [on], else takes it away there. */
    private fun set(text: Spannable, start: Int, end: Int, kind: Kind, on: Boolean) {
        // Clearing first means a span set over an already styled range does not stack on the old
        // one.
        clear(text, start, end, kind)
        if (on) text.setSpan(kind.make(), start, end, spanFlag)
    }

    /**
     * Removes style [kind] from [start, end): spans reaching outside keep their outside parts.
     * With [grownOnly], only spans that end at [end] are touched (those a typed text made grow).
     */
    private fun clear(text: Spannable, start: Int, end: Int, kind: Kind, grownOnly: Boolean = false) {
        // Every span is fetched and kind.matches filters them, since a Kind can need more than the
        // class: bold is a StyleSpan with a bit set.
        for (span in text.getSpans(start, end, Any::class.java)) {
            if (!kind.matches(span)) continue
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            // Flags are read before removal, so the pieces keep the original span's flags.
            val flags = text.getSpanFlags(span)
            // At a caret only a span that is empty exactly there is touched; a span that merely
            // contains the caret stays.
            if (start == end && (spanStart != start || spanEnd != end)) continue
            if (grownOnly && spanEnd != end) continue
            text.removeSpan(span)
            // Example: bold over [2, 10) cleared on [4, 6) leaves bold on [2, 4) and [6, 10); for
            // BOLD_ITALIC, rest also puts ITALIC on [4, 6).
            if (spanStart < start) text.setSpan(kind.copy(span), spanStart, start, flags)
            if (spanEnd > end) text.setSpan(kind.copy(span), end, spanEnd, flags)
            kind.rest(span)?.let { text.setSpan(it, maxOf(spanStart, start), minOf(spanEnd, end), flags) }
        }
    }

    /** A bullet or heading that grew over a line break inserted at its end ends before the break. */
    private fun endLineAtBreak(text: Spannable, start: Int, end: Int) {
        // Only the first "\n" of the inserted text matters; without one nothing changes.
        val lineBreak = (start until end).firstOrNull { text[it] == '\n' } ?: return
        for (span in text.getSpans(start, end, Any::class.java)) {
            // A size span counts only if its scale is a heading scale, so RelativeSizeSpans of
            // other sizes are left as they are.
            val lineSpan = span is BulletSpan || span is RelativeSizeSpan && span.sizeChange in RichTextUtils.HEADING_SCALES
            val spanStart = text.getSpanStart(span)
            // A span ending exactly at the insertion's end grew over it: a bullet on [3, 8) with
            // "\n" typed at 8 became [3, 9) and is set back to [3, 8).
            if (lineSpan && spanStart <= start && text.getSpanEnd(span) == end) {
                text.setSpan(span, spanStart, lineBreak, text.getSpanFlags(span))
            }
        }
    }

    /** Text typed at a caret takes the active styles, and only those. */
    private fun styleTyped(text: Spannable, start: Int, end: Int) {
        // A bullet or heading set on an empty line takes in what is typed there.
        for (span in text.getSpans(start, end, Any::class.java)) {
            // Takes spans whose start equals their end, such as those setHeadingSize or
            // insertBreak left on an empty line.
            if ((span is BulletSpan || span is RelativeSizeSpan || span is StyleSpan) &&
                text.getSpanStart(span) == text.getSpanEnd(span)) {
                text.setSpan(span, start, end, text.getSpanFlags(span))
            }
        }
        // Each Kind is paired with its flag; font and size are not caret styles and are left out.
        val active = listOf(boldKind to bold, italicKind to italic, underlineKind to underline,
            strike to strikethrough, highlight to highlightEnabled)
        for ((kind, on) in active) {
            if (on) {
                // A span already covering the whole typed range, such as one that grew into it, is
                // enough; otherwise a new span is set over the typed text only.
                val covered = text.getSpans(start, end, Any::class.java).any {
                    kind.matches(it) && text.getSpanStart(it) <= start && text.getSpanEnd(it) >= end
                }
                if (!covered) text.setSpan(kind.make(), start, end, spanFlag)
            } else {
                // With the flag off, only spans that grew over the typed text are cut back: bold
                // on [0, 5) grows to [0, 6) when "x" is typed at 5, and is set back to [0, 5).
                clear(text, start, end, kind, grownOnly = true)
            }
        }
    }
}
