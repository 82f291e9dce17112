/*
 * Tests of the Room database MyDatabase. The singleton is built through MyDatabase_Impl and
 * creates the history and note tables plus history's uriString index. The note table keeps one row
 * per file name. A database file made outside Room is checked against the expected schema when it
 * is first opened. Databases built by premade are kept in opened so that @After closes them along
 * with the shared instance.
 */
package com.welterex.texteditorpro

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.room.Room
import app.editor.ui.NoteViewModel
import com.welterex.texteditorpro.data.MyDatabase
import com.welterex.texteditorpro.data.MyDatabase_Impl
import com.welterex.texteditorpro.data.Note
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoteDatabaseTest {
    private val app = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<MyDatabase>()

    @After
    fun closeDatabases() {
        opened.forEach { it.close() }
        MyDatabase.instance?.close()
        MyDatabase.instance = null
    }

    // A database file made before Room opens it (user_version 0, no room_master_table).
    private fun premade(name: String, noteTable: String): MyDatabase {
        val file = app.getDatabasePath(name)
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            // history and its unique index match what Room expects, so only the note table passed
            // in decides whether validation passes.
            it.execSQL("CREATE TABLE `history` (`historyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uriString` TEXT, `fileName` TEXT NOT NULL, `realFileName` TEXT NOT NULL, `hasUnsavedData` INTEGER NOT NULL, `font` TEXT NOT NULL, `textSize` REAL NOT NULL)")
            it.execSQL("CREATE UNIQUE INDEX `index_history_uriString` ON `history` (`uriString`)")
            it.execSQL(noteTable)
        }
        // build does not open the file; Room opens and validates it on first use, such as a DAO
        // call or a read of openHelper.writableDatabase.
        return Room.databaseBuilder(app, MyDatabase::class.java, name).allowMainThreadQueries().build().also { opened += it }
    }

    @Test
    fun opensThroughImpl_createsTables_keepsOneRowPerNoteName() {
        val db = MyDatabase.companion.getInstance(app)
        assertTrue(db is MyDatabase_Impl)
        assertSame(db, MyDatabase.companion.getInstance(app))
        val names = ArrayList<String>()
        db.openHelper.writableDatabase.query("SELECT name FROM sqlite_master").use { c ->
            while (c.moveToNext()) names += c.getString(0)
        }
        assertTrue(names.containsAll(listOf("history", "note", "index_history_uriString", "room_master_table")))

        val model = NoteViewModel(app)
        // The three writes name a.html twice: the later insert replaces the earlier row, so
        // getNote answers monospace 22 and the list holds two notes.
        model.addNote(Note("a.html", "serif", 18f))
        model.repository.insert(Note("a.html", "monospace", 22f))
        model.repository.insert(Note("b.html", "default", 14f))
        assertEquals(Note("a.html", "monospace", 22f), model.repository.getNote("a.html"))
        // An unknown file name gives null rather than throwing.
        assertNull(model.repository.getNote("missing.html"))
        model.updateNoteList()
        // Idling the main looper runs anything updateNoteList posted there before noteList is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(Note("a.html", "monospace", 22f), Note("b.html", "default", 14f)), model.noteList.value!!.toSet())
    }

    @Test
    fun premadeSchemaIsValidated_matchingOpens_mismatchingNoteTableIsRejected() {
        val good = premade("good.db", "CREATE TABLE `note` (`fileName` TEXT NOT NULL, `font` TEXT NOT NULL, `textSize` REAL NOT NULL, PRIMARY KEY(`fileName`))")
        good.noteDao().insert(Note("x", "serif", 12f))
        assertEquals(listOf(Note("x", "serif", 12f)), good.noteDao().getAll())

        val bad = premade("bad.db", "CREATE TABLE `note` (`fileName` TEXT NOT NULL, `font` TEXT NOT NULL, PRIMARY KEY(`fileName`))")
        try {
            // Touching writableDatabase opens the file, and validation throws because this note
            // table lacks textSize.
            bad.openHelper.writableDatabase
            fail("a note table without textSize must not open")
        } catch (e: RuntimeException) {
            // The message is searched along the whole cause chain, and all messages are joined so
            // that a failed assertion prints them.
            val messages = generateSequence<Throwable>(e) { it.cause }.mapNotNull { it.message }.joinToString("\n")
            assertTrue(messages, messages.contains("note(com.welterex.texteditorpro.data.Note)"))
        }
    }
}
