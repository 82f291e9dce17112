/*
 * Handles delete and open actions from the note list, by list position. Delete removes the note's
 * file from the app's private note folder if it exists, drops the entry from the activity's list
 * and tells the adapter which row went. Open hands the note's name back to the caller and closes
 * the screen.
 */
package app.editor.ui;

import com.welterex.texteditorpro.NoteActivity;

import java.io.File;

import notes.NoteAdapter;

public final class NoteActionHandler implements NoteAdapter.NoteActionListener {
    public final NoteActivity activity;

    public NoteActionHandler(NoteActivity noteActivity) {
        super();
        this.activity = noteActivity;
    }

    @Override
    public final void onDelete(int position) {
        NoteActivity noteActivity = this.activity;
        File parentFile = new File(noteActivity.getApplicationContext().getFilesDir(), "note");
        File file = new File(parentFile, noteActivity.files.get(position).name);
        if (file.exists()) {
            file.delete();
        }
        // The entry is removed from the list whether or not a file was found, and before
        // notifyItemRemoved, so the adapter's count matches the data.
        noteActivity.files.remove(position);
        noteActivity.getMAdapter().notifyItemRemoved(position);
    }

    @Override
    public final void onOpen(int position) {
        NoteActivity noteActivity = this.activity;
        String filePath = noteActivity.files.get(position).name;
        noteActivity.getIntent().putExtra("file_name", filePath);
        // -1 is Activity.RESULT_OK; the name travels in the file_name extra of the activity's own
        // intent.
        noteActivity.setResult(-1, noteActivity.getIntent());
        noteActivity.finish();
    }
}
