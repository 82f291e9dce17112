/*
 * Robolectric tests of NoteActivity's list of files in filesDir/note. They check each row's name,
 * size and date, deleting one row, and clearing everything from the options menu. They also check
 * that a tapped row returns its file name, and how the size text switches between KB and MB. Note
 * files are written before start, and the database singleton is closed after each test.
 */
package com.welterex.texteditorpro

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welterex.texteditorpro.data.MyDatabase
import notes.NoteAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NoteActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val noteDir = File(app.filesDir, "note")

    @After
    fun closeDatabase() {
        // Closing and nulling the static instance keeps the next test from getting a database
        // opened under the previous test's application.
        MyDatabase.instance?.close()
        MyDatabase.instance = null
    }

    private fun note(name: String, bytes: Int): File {
        noteDir.mkdirs()
        return File(noteDir, name).apply { writeBytes(ByteArray(bytes)) }
    }

    private fun start(): NoteActivity = Robolectric.buildActivity(NoteActivity::class.java).setup().get()

    private fun row(activity: NoteActivity, name: String): NoteAdapter.ViewHolder {
        val rv = activity.mRecyclerView
        // Measuring and laying out the list at 320 by 470 makes it bind rows; without a layout,
        // findViewHolderForAdapterPosition finds none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 320, 470)
        val position = activity.files.indexOfFirst { it.name == name }
        return rv.findViewHolderForAdapterPosition(position) as NoteAdapter.ViewHolder
    }

    @Test
    fun listsNoteFiles_deleteRemovesOne_clearRemovesAll() {
        val a = note("a.html", 10)
        a.setLastModified(1_700_000_000_000)
        note("b.html", 2048)
        val activity = start()

        assertEquals(setOf("a.html", "b.html"), activity.files.map { it.name }.toSet())
        val rowA = row(activity, "a.html")
        assertEquals("a.html", rowA.name.text.toString())
        // 10 bytes is 10 / 1024 = 0.0098 KB, shown with two decimals as 0.01; 2048 bytes is 2.00
        // KB.
        assertEquals("0.01 KB", rowA.size.text.toString())
        // The expected date is formatted from the file's own lastModified, with the same pattern
        // and the default locale.
        assertEquals(SimpleDateFormat("MMM d yyyy HH:mm").format(Date(a.lastModified())), rowA.date.text.toString())
        assertEquals("2.00 KB", row(activity, "b.html").size.text.toString())

        rowA.delete.performClick()
        assertFalse(a.exists())
        assertEquals(listOf("b.html"), activity.files.map { it.name })
        assertEquals(1, activity.mAdapter.itemCount)

        // c.html is made after start, so it is not listed, yet clearing still deletes it: clear
        // empties the folder, not only the listed rows.
        note("c.html", 5)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.clear_history))
        assertEquals(0, noteDir.listFiles()!!.size)
        assertEquals(0, activity.mAdapter.itemCount)
    }

    @Test
    fun rowClickReturnsItsFileName() {
        note("only.html", 1)
        val activity = start()
        row(activity, "only.html").itemView.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("only.html", shadowOf(activity).resultIntent.getStringExtra("file_name"))
    }

    // Only sizes strictly above 1 MB switch to MB.
    @Test
    fun sizeTextSwitchesToMegabytesAboveOneMegabyte() {
        // 1024 * 1024 bytes is exactly 1 MB and stays 1024.00 KB; 1572864 bytes is 1.50 MB; an
        // empty file is 0.00 KB.
        note("one.html", 1024 * 1024)
        note("oneandhalf.html", 1024 * 1024 * 3 / 2)
        note("tiny.html", 0)
        val sizes = start().files.associate { it.name to it.size }
        assertEquals("1024.00 KB", sizes["one.html"])
        assertEquals("1.50 MB", sizes["oneandhalf.html"])
        assertEquals("0.00 KB", sizes["tiny.html"])
    }
}
