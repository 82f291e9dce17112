/*
 * Passes inserts and lookups of saved notes straight through to the NoteDao it is given, adding no
 * caching and no threading of its own.
 */
package app.editor.ui

import com.welterex.texteditorpro.data.Note
import dao.NoteDao

/**
 * The view model's access to the saved notes' settings.
 */
class NoteRepository(private val noteDao: NoteDao) {
    fun insert(note: Note) = noteDao.insert(note)

    fun getNote(name: String): Note? = noteDao.getNote(name)

    fun getAll(): List<Note> = noteDao.getAll()
}
