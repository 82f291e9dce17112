/*
 * Drives a real MainActivity under Robolectric through opening, reloading and saving documents,
 * and through saving, opening and renaming notes. Documents are temporary files, opened by faking
 * the picker's result. Notes are files in filesDir/note, each with a row in the note table. The
 * helpers click buttons, call the menu listener directly, answer the activity started last for a
 * result, fill the name dialog, and poll when work finishes in the background. Each test closes
 * and clears the database singleton so the next one opens its own.
 */
package com.welterex.texteditorpro

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.EditText
import android.widget.PopupMenu
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.editor.ui.EditorFragment
import app.editor.ui.NoteMenuClickListener
import app.editor.ui.RichTextUtils
import com.welterex.texteditorpro.EditorTestSupport.dialog
import com.welterex.texteditorpro.EditorTestSupport.idle
import com.welterex.texteditorpro.EditorTestSupport.tab
import com.welterex.texteditorpro.data.MyDatabase
import com.welterex.texteditorpro.data.Note
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.job
import java.io.File

/** Documents opened, reloaded and saved through the picker; notes saved, opened, renamed. */
@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val noteDir = File(app.filesDir, "note")
    /**
     * A getter, so each use goes through getInstance, including after closeDatabase has cleared
     * the singleton.
     */
    private val dao get() = MyDatabase.companion.getInstance(app).noteDao()

    @After
    fun closeDatabase() {
        // Clearing the static instance makes the next test open a new database instead of reusing
        // this closed one.
        MyDatabase.instance?.close()
        MyDatabase.instance = null
    }

    private fun start(): MainActivity {
        // The storage permissions are granted before the activity is created, so it starts with
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // setup() runs the activity through create, start and resume, and idle() then drains the
        // work it posted.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /**
     * TemporaryFolder.newFile throws if the name already exists, so file names must be unique
     * within a test.
     */
    private fun doc(name: String, text: String = ""): Uri = Uri.fromFile(tmp.newFile(name).apply { writeText(text) })

    /** Answers the activity started last for a result, as Android would; returns the intent that started it. */
    private fun answer(a: MainActivity, result: Intent?, code: Int = Activity.RESULT_OK): Intent {
        // Taking the next started intent also removes it from the queue, so each answer consumes
        // exactly one request.
        val started = shadowOf(a).nextStartedActivityForResult.intent
        shadowOf(a).receiveResult(started, code, result)
        idle()
        return started
    }

    private fun open(a: MainActivity, vararg uris: Uri): Intent {
        a.binding.openButton.performClick()
        // The first URI starts the ClipData and the rest are added as items, matching the result
        // of a multi-select pick. At least one URI is required.
        val clip = ClipData.newRawUri("docs", uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        return answer(a, Intent().apply { clipData = clip })
    }

    private fun menu(a: MainActivity, id: Int) {
        // The main_menu popup is only inflated to obtain real MenuItems; it is never shown, and
        // the listener gets the item directly.
        val popup = PopupMenu(a, a.binding.menuButton).apply { inflate(R.menu.main_menu) }
        NoteMenuClickListener(a).onMenuItemClick(popup.menu.findItem(id))
        idle()
    }

    /** Types [text] into the selected tab, as a user edit (the tab gets unsaved changes). */
    private fun edit(a: MainActivity, text: String) = tab(a).editText!!.setText(text).also { idle() }

    private fun okDialog(name: String) {
        // dialog() is the dialog shown last, so this fills whichever name dialog is currently
        // open.
        dialog().findViewById<EditText>(R.id.file_name)!!.setText(name)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun titles(a: MainActivity) = (0 until a.binding.tabLayout.tabCount).map { a.binding.tabLayout.getTabAt(it)!!.text.toString() }
    /**
     * The text is trimmed, so comparisons ignore leading and trailing whitespace.
     */
    private fun text(f: EditorFragment) = f.getEditorText().toString().trim()
    /**
     * True when a bold StyleSpan that starts within 0..end reaches at least end. For "bold text"
     * with end 4, a span over 0..4 passes.
     */
    private fun bold(t: Spanned, end: Int) = t.getSpans(0, end, StyleSpan::class.java).any { it.style == Typeface.BOLD && t.getSpanEnd(it) >= end }

    private fun waitFor(what: String, done: () -> Boolean) {
        // Polls every 20 ms for up to 5 s and idles the main looper each time, so background work
        // that posts back can finish. On timeout the message lists the note files and rows.
        val until = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what " + noteDir.list()!!.toList() + dao.getAll() }
            Thread.sleep(20)
            idle()
        }
    }

    @Test
    fun openPutsPickedDocumentsInNewTabs_txtPlain_htmlRich_reloadReadsAgain() {
        val a = start()
        val html = doc("b.html", "<b>bold</b> text")
        // Both documents come from one pick, delivered as ClipData.
        val picker = open(a, doc("a.txt", "<b>plain</b>"), html)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // drop(1) skips the tab that exists at startup.
        assertEquals(listOf("a.txt", "b.html"), titles(a).drop(1))
        // The .txt content is shown literally with its markup, while the .html document is parsed
        // into bold text.
        assertEquals("<b>plain</b>", text(a.adapter.fragments[1] as EditorFragment))
        assertEquals("b.html", tab(a).getFileName())
        assertEquals("bold text", text(tab(a)))
        assertTrue(bold(tab(a).getEditorText()!!, 4))

        a.binding.openButton.performClick()
        // A single pick arrives in the intent data rather than in ClipData. The cancelled pick
        // that follows adds no tab.
        answer(a, Intent().setData(doc("c.txt", "one")))
        a.binding.openButton.performClick()
        answer(a, null, Activity.RESULT_CANCELED)
        assertEquals(listOf("a.txt", "b.html", "c.txt"), titles(a).drop(1))

        // Tab 2 is b.html, because tab 0 is the startup tab and tab 1 is a.txt.
        a.binding.tabLayout.getTabAt(2)!!.select()
        File(html.path!!).writeText("<i>new</i>")
        menu(a, R.id.reload)
        assertEquals("new", text(tab(a)))
        // Reloading replaces the text from the file and clears the unsaved flag.
        assertFalse(tab(a).hasUnsavedChanges.value!!)
    }

    @Test
    fun reopeningAnOpenDocumentSelectsItsTab_reloadOfAnEditedTabAsksFirst() {
        val a = start()
        val txt = doc("a.txt", "disk")
        open(a, txt, doc("b.txt"))
        open(a, txt)
        // Three fragments are the startup tab plus a.txt and b.txt, so reopening a.txt added no
        // tab.
        assertEquals(3, a.adapter.fragments.size)
        assertEquals("a.txt", tab(a).getFileName())
        edit(a, "typed")
        menu(a, R.id.reload)
        // The negative button keeps the edit and the positive one rereads the file.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals("typed", text(tab(a)))
        menu(a, R.id.reload)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("disk", text(tab(a)))
    }

    @Test
    fun saveWritesTheTabToItsDocument_htmlAsHtml_txtAsText() {
        val a = start()
        val txt = doc("a.txt", "old")
        val html = doc("b.html", "old")
        open(a, txt, html)
        edit(a, "rich")
        // Bold over 0..4 covers the whole word "rich".
        tab(a).editText!!.text!!.setSpan(StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        menu(a, R.id.save)
        assertTrue(File(html.path!!).readText().contains("<b>rich</b>"))
        assertFalse(tab(a).hasUnsavedChanges.value!!)
        assertEquals("Saved b.html", ShadowToast.getTextOfLatestToast())

        a.binding.tabLayout.getTabAt(1)!!.select()
        idle()
        edit(a, "<plain>")
        menu(a, R.id.save)
        // A .txt document gets the text verbatim, and "<plain>" is not escaped.
        assertEquals("<plain>", File(txt.path!!).readText())
    }

    @Test
    fun saveToStorageCreatesTxtOrHtmlBySetting_writesIt_andRetitlesTheTab() {
        val a = start()
        val name = tab(a).getFileName()
        edit(a, "hello")
        menu(a, R.id.saveInStorage)
        val out = doc("out.html")
        val create = answer(a, Intent().setData(out))
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.action)
        assertEquals("text/html", create.type)
        // The suggested title is the tab's name plus ".html" while HTML is the setting.
        assertEquals("$name.html", create.getStringExtra(Intent.EXTRA_TITLE))
        assertTrue(File(out.path!!).readText().contains("hello"))
        assertEquals("out.html", tab(a).getFileName())
        assertEquals(out, tab(a).getUri())
        // Only one tab exists: the startup tab was retitled rather than a new tab opened.
        assertEquals(listOf("out.html"), titles(a))

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("plain_text", true).commit()
        menu(a, R.id.saveInStorage)
        val plain = doc("plain.txt")
        val create2 = answer(a, Intent().setData(plain))
        assertEquals("text/plain", create2.type)
        // With plain_text set, the title is the current name with its extension swapped, so
        // "out.html" becomes "out.txt".
        assertEquals("out.txt", create2.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals("hello", File(plain.path!!).readText())
        assertEquals("plain.txt", tab(a).getFileName())
    }

    @Test
    fun saveOfATabWithoutDocumentOrNoteWritesACopyAndKeepsTheTab() {
        val a = start()
        val name = tab(a).getFileName()
        edit(a, "draft")
        menu(a, R.id.save)
        val copy = doc("copy.html")
        // A tab with no document or note asks for a new document and writes a copy there.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, answer(a, Intent().setData(copy)).action)
        assertTrue(File(copy.path!!).readText().contains("draft"))
        assertEquals(name, tab(a).getFileName())
        // The tab keeps its name and stays without a URI after the copy.
        assertEquals(null, tab(a).getUri())
    }

    @Test
    fun saveAsNoteWritesFileAndRow_aTakenNameSaysSoAndTheRetrySavesUnderTheNewName() {
        val a = start()
        edit(a, "first")
        tab(a).setDocumentFont(RichTextUtils.GEORGIA)
        // The font and size set here are what the note's row stores.
        tab(a).setTextSize(24f)
        menu(a, R.id.save_as_note)
        okDialog("n1")
        assertTrue(File(noteDir, "n1").readText().contains("first"))
        val row = dao.getNote("n1")!!
        assertEquals(RichTextUtils.GEORGIA, row.font)
        assertEquals(24f, row.textSize, 0.01f)
        assertEquals("n1", tab(a).getFileName())
        assertEquals(app.getString(R.string.file_saved_as_note), ShadowToast.getTextOfLatestToast())
        // The tab was just saved, so closing it asks nothing.
        a.binding.closeButton.performClick() // saved: closes without asking
        assertFalse(a.hasOpenTabs())

        a.newFile("other")
        idle()
        edit(a, "second")
        menu(a, R.id.save_as_note)
        okDialog("n1")
        // A taken name only shows a toast, and the existing note's file keeps its text.
        assertEquals(app.getString(R.string.file_already_exits), ShadowToast.getTextOfLatestToast())
        assertTrue(File(noteDir, "n1").readText().contains("first"))
        // The dialog is shown again, and the same name is refused a second time.
        okDialog("n1")
        assertEquals(app.getString(R.string.file_already_exits), ShadowToast.getTextOfLatestToast())
        okDialog("n2")
        // The save under the new name finishes in the background, so this polls for both the row
        // and the file.
        waitFor("note n2") { dao.getNote("n2") != null && File(noteDir, "n2").readText().contains("second") }
        // 18f is stored because this tab's size was never set.
        assertEquals(18f, dao.getNote("n2")!!.textSize, 0.01f)
    }

    @Test
    fun openingANoteRestoresFontAndSize_reloadRereadsIt_renameMovesFileAndRow() {
        // The note file and its row are seeded before the activity starts.
        noteDir.mkdirs()
        File(noteDir, "n.html").writeText("<b>hi</b>")
        dao.insert(Note("n.html", RichTextUtils.GEORGIA, 30f))
        val a = start()
        a.binding.notesButton.performClick()
        // The result that NoteActivity returns names the note to open in its "file_name" extra.
        val notes = answer(a, Intent().putExtra("file_name", "n.html"))
        assertEquals(NoteActivity::class.java.name, notes.component!!.className)
        val f = tab(a)
        assertEquals("n.html", f.getFileName())
        assertEquals(RichTextUtils.GEORGIA, f.fontFamily)
        // The font and size come from the row, not from the file.
        assertEquals(30f, f.getTextSize(app), 0.01f)
        assertTrue(bold(f.getEditorText()!!, 2))

        File(noteDir, "n.html").writeText("again")
        menu(a, R.id.reload)
        assertEquals("again", text(f))

        edit(a, "renamed text")
        menu(a, R.id.rename)
        // The rename dialog opens with "untitled.html" in its name field.
        assertEquals("untitled.html", dialog().findViewById<EditText>(R.id.file_name)!!.text.toString())
        dialog().findViewById<EditText>(R.id.file_name)!!.setText("m.html")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The rename runs in the background, so this waits for the new row and for the old file to
        // be gone.
        waitFor("renamed note") { dao.getNote("m.html") != null && !File(noteDir, "n.html").exists() }
        assertTrue(File(noteDir, "m.html").readText().contains("renamed text"))
        // The row moves with its text size of 30 kept.
        assertEquals(30f, dao.getNote("m.html")!!.textSize, 0.01f)
        assertEquals("m.html", f.getFileName())
        assertEquals("m.html", titles(a).last())
        menu(a, R.id.save)
        // Saving after the rename keeps the new title.
        assertEquals("m.html", titles(a).last())

        edit(a, "same name")
        menu(a, R.id.rename)
        okDialog("m.html")
        // A rename under the same name leaves no new row or file to poll for, so the test waits
        // until the view model scope has no running child jobs.
        waitFor("rename under the same name") { a.model.viewModelScope.coroutineContext.job.children.none() }
        assertTrue(File(noteDir, "m.html").readText().contains("same name"))
    }
}
