package app.editor.ui

import com.welterex.texteditorpro.data.Note
import kotlinx.coroutines.CoroutineScope

/**
 * Stores the font settings of a renamed note.
 */
internal class RenameNoteFileJob(private val model : NoteViewModel,
                                 private val request: Note) : suspend (CoroutineScope) -> Unit {

    override
    suspend fun invoke(scope: CoroutineScope) {
        // Runs inside RenameNoteFileCoroutine's scope, which joins it before refreshing the model.
        model.repository.insert(request)
    }
}
