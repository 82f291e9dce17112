/*
 * Dialog-button handler that saves the selected tab as a new note file, named by the text in
 * editText. When the name is free in dir, it creates the file, renames the fragment's dataFile,
 * retitles the selected tab, registers a Note with the view model and refreshes the list. It then
 * writes the editor text as UTF-8 HTML and marks the fragment saved. A taken name shows a toast
 * and reopens the prompt with uniqueFileName. Any throwable, checked or not, leaves through
 * sneakyThrow unchanged.
 */
package app.editor.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import com.welterex.texteditorpro.data.Note;
import databinding.ActivityMainBinding;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class SaveNoteDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final File dir;
    public final EditText editText;
    public final EditorFragment fragment;
    public final String uniqueFileName;

    public SaveNoteDialogListener(MainActivity activity2, EditText editText2, File file, EditorFragment editorFragment, String str) {
        this.activity = activity2;
        this.editText = editText2;
        this.dir = file;
        this.fragment = editorFragment;
        this.uniqueFileName = str;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, int i4) {
        try {
            MainActivity mainActivity = this.activity;
            EditText editText2 = this.editText;
            File file = this.dir;
            final EditorFragment editorFragment = this.fragment;
            String str = this.uniqueFileName;
            Intrinsics.checkNotNullParameter(mainActivity, "this$0");
            Intrinsics.checkNotNullParameter(file, "$dir");
            Intrinsics.checkNotNullParameter(editorFragment, "$fragment");
            Intrinsics.checkNotNullParameter(str, "$uniqueFileName");
            mainActivity.findText = editText2.getText().toString();
            // The target file sits in dir under the typed name, and the activity's findText holds
            // that same name for all later steps.
            final File file2 = new File(file, mainActivity.findText);
            // An existing file takes the else branch and is not opened for writing.
            if (!file2.exists()) {
                // An IOException here escapes through sneakyThrow before the dataFile, the tab
                // title or the view model are touched.
                file2.createNewFile();
                String str2 = mainActivity.findText;
                Intrinsics.checkNotNullParameter(str2, "findText");
                DataFile dataFile = editorFragment.dataFile;
                // When dataFile is null, the rename is skipped and the remaining steps still run.
                if (dataFile != null) {
                    dataFile.fileName = str2;
                }
                ActivityMainBinding editorBinding = mainActivity.binding;
                if (editorBinding != null) {
                    mainActivity.setTabTitle(editorBinding.tabLayout.getSelectedTabPosition(), mainActivity.findText);
                    NoteViewModel noteViewModel = mainActivity.model;
                    if (noteViewModel != null) {
                        String str3 = mainActivity.findText;
                        String str4 = editorFragment.fontFamily;
                        Context applicationContext = mainActivity.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                        // The note records the name, the fragment's font and its current text
                        // size.
                        noteViewModel.addNote(new Note(str3, str4, editorFragment.getTextSize(applicationContext)));
                        NoteViewModel noteViewModel2 = mainActivity.model;
                        if (noteViewModel2 != null) {
                            noteViewModel2.updateNoteList();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("model");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("model");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                // A name already in dir gets a toast, and the prompt is shown again with
                // uniqueFileName; the existing note is left untouched.
                Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getApplication().getString(R.string.file_already_exits), Toast.LENGTH_SHORT).show();
                mainActivity.showSaveAsRetry(str, editorFragment);
                dialogInterface.dismiss();
                return;
            }
            Charset charset = Charsets.UTF_8;
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, charset);
            BufferedWriter bufferedWriter;
            if ((Object) outputStreamWriter instanceof BufferedWriter) {
                bufferedWriter = (BufferedWriter) (Object) outputStreamWriter;
            } else {
                // The file content goes through a UTF-8 writer with an 8192-char buffer.
                bufferedWriter = new BufferedWriter(outputStreamWriter, 8192);
            }
            try {
                RichTextUtils.Companion companion = RichTextUtils.Companion;
                Spanned spanned = editorFragment.getEditorText();
                // An editor with no text writes the HTML of an empty spannable instead of failing
                // on null.
                bufferedWriter.write(companion.spannableToHtml(spanned == null ? new SpannableStringBuilder("") : spanned));
            } catch (Throwable th) {
                try {
                    // A failure while writing is rethrown after closeFinally closes the writer,
                    // which attaches any close error as suppressed rather than replacing the
                    // original.
                    throw th;
                } finally {
                    CloseableKt.closeFinally(bufferedWriter, th);
                }
            }
            // On success the writer is closed here, flushing its buffer; a failure on close
            // propagates.
            CloseableKt.closeFinally(bufferedWriter, null);
            // The tab now stands saved under the note's name.
            editorFragment.markSaved();
            Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getApplication().getString(R.string.file_saved_as_note), Toast.LENGTH_SHORT).show();
            dialogInterface.dismiss();
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException leave onClick without wrapping, even though
            // the interface method declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as is; the return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}
