/*
 * Helpers that drive MainActivity's editor the way a user does. start builds the activity and
 * opens named files, and tab and text reach the selected tab's EditorFragment and Editable. write,
 * type and select change that tab's text and selection, while covers, count, round, pick and
 * dialog inspect the outcome. Every editing helper acts on whichever tab is selected, so a test
 * calls show first to target another tab.
 */
package com.welterex.texteditorpro

import android.os.Looper
import android.text.Editable
import android.text.Spanned
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import app.editor.ui.EditorFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

/** Drives MainActivity's editor tabs the way a user does. */
object EditorTestSupport {
    fun start(vararg names: String): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (name in names) {
            activity.newFile(name)
            // Idling after each newFile lets posted main-looper work finish before the next file
            // opens.
            idle()
        }
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Selects the tab of file [name]. */
    fun show(activity: MainActivity, name: String) {
        // An unknown name gives -1; getTabAt then returns null and the !! throws.
        val position = activity.adapter.fragments.indexOfFirst { (it as EditorFragment).getFileName() == name }
        activity.binding.tabLayout.getTabAt(position)!!.select()
    }

    fun tab(activity: MainActivity): EditorFragment =
        activity.adapter.fragments[activity.binding.tabLayout.selectedTabPosition] as EditorFragment

    fun text(activity: MainActivity): Editable = tab(activity).editText!!.text!!

    /** Loads [text] into the selected tab and selects [start, end). */
    fun write(activity: MainActivity, text: String, start: Int, end: Int = start) {
        val f = tab(activity)
        f.loadText(text)
        f.editText!!.setSelection(start, end)
    }

    /** Types [s] at the caret. */
    fun type(activity: MainActivity, s: String) {
        val e = tab(activity).editText!!
        // Text goes in at selectionStart, so a selection is not replaced: the new text lands in
        // front of it.
        e.text!!.insert(e.selectionStart, s)
    }

    fun select(activity: MainActivity, start: Int, end: Int) = tab(activity).editText!!.setSelection(start, end)

    /** Whether a span of [type] matching [test] covers [start, end). */
    fun <T> covers(text: Spanned, start: Int, end: Int, type: Class<T>, test: (T) -> Boolean = { true }) =
        text.getSpans(start, end, type).any { test(it) && text.getSpanStart(it) <= start && text.getSpanEnd(it) >= end }

    fun <T> count(text: Spanned, type: Class<T>) = text.getSpans(0, text.length, type).size

    /**
     * True only when the background was inflated from R.drawable.round_btn, which Robolectric's
     * drawable shadow records as createdFromResId.
     */
    fun round(button: ImageButton) =
        button.background != null && shadowOf(button.background).createdFromResId == R.drawable.round_btn

    /** Clicks item [id] of the popup menu shown last. */
    fun pick(id: Int) {
        // The click listener is called directly with the latest popup's item, and then the looper
        // idles so the click's effects run.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
        idle()
    }

    fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog
}
