package app.editor.ui

import android.content.Context
import android.text.SpannableStringBuilder
import com.welterex.texteditorpro.data.Note
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * Writes the tab's text into the note file with the new name, stores the tab's font
 * settings and then removes the note file that still has the old name.
 */
internal class RenameNoteFileCoroutine(
    private val context  : Context,
    private val fileName : String,
    private val noteTab  : EditorFragment,
    private val model    : NoteViewModel
) : suspend (CoroutineScope) -> Unit {
    // Read now: RenameConfirmListener gives the tab the new name right after the launch.
    private val oldName = noteTab.getFileName()

    override suspend fun invoke(scope: CoroutineScope) {
        val noteDir = File(context.filesDir, "note")
        if (!noteDir.exists()) {
            noteDir.mkdir()
        }
        val file = File(noteDir, fileName)
        if (!file.exists()) {
            file.createNewFile()
        }
        val job = scope.launch(
            block = RenameNoteFileJob(
                model = model,
                request = Note(
                    fileName,
                    noteTab.fontFamily,
                    noteTab.getTextSize(context)
                )
            )
        )
        // Waits for the font settings to be saved before updateNoteList, so the refreshed data
        // already holds the entry for the new name.
        job.join()
        model.updateNoteList()
        file.bufferedWriter().use { out ->
            out.write(RichTextUtils.spannableToHtml(noteTab.getEditorText() ?: SpannableStringBuilder("")))
        }
        // The old name was read from the tab when the rename began. The old file is removed only
        // after the text has been written under the new name.
        val file2 = File(noteDir, oldName)
        if (oldName != fileName && file2.exists()) {
            file2.delete()
        }
    }

}
