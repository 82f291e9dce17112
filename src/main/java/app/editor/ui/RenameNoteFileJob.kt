package app.editor.ui

import app.editor.data.NoteSaveRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Stores the font settings of a renamed note.
 */
internal class RenameNoteFileJob(private val model : NoteViewModel,
                                 private val request: NoteSaveRequest) : suspend (CoroutineScope) -> Unit {

    override
    suspend fun invoke(scope: CoroutineScope) {
        // Runs inside RenameNoteFileCoroutine's scope, which joins it before refreshing the model.
        model.repository.save(request)
    }
}
