/*
 * Button handler of a save-as-note dialog that reads the name typed in editText. If no file with
 * that name exists in dir, it asks the view model to save the selected tab under that name,
 * refreshes the note list and shows a file_saved_as_note toast. A taken name shows
 * file_already_exits and reopens the prompt through showSaveAsRetry. Both paths dismiss the
 * dialog.
 */
package app.editor.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.io.File;

import databinding.ActivityMainBinding;
import kotlin.jvm.internal.Intrinsics;

public final class RenameDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final File dir;
    public final EditText editText;
    public final EditorFragment fragment;
    public final String uniqueFileName;

    public RenameDialogListener(MainActivity activity2, EditText editText2, File file, String str, EditorFragment editorFragment) {
        this.activity = activity2;
        this.editText = editText2;
        this.dir = file;
        this.uniqueFileName = str;
        this.fragment = editorFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i4) {
        MainActivity mainActivity = this.activity;
        EditText editText2 = this.editText;
        File file = this.dir;
        String str = this.uniqueFileName;
        EditorFragment editorFragment = this.fragment;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(file, "$dir");
        Intrinsics.checkNotNullParameter(str, "$uniqueFileName");
        Intrinsics.checkNotNullParameter(editorFragment, "$fragment");
        // The typed name is stored on the activity in findText and read back from there for both
        // the existence check and the save.
        mainActivity.findText = editText2.getText().toString();
        // Only a name that is free in dir gets saved; the check looks at the file system, not at
        // the open tabs.
        if (!new File(file, mainActivity.findText).exists()) {
            NoteViewModel noteViewModel = mainActivity.model;
            if (noteViewModel != null) {
                Context applicationContext = mainActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                ActivityMainBinding editorBinding = mainActivity.binding;
                if (editorBinding != null) {
                    // The selected tab position tells the view model which open note to save.
                    int selectedTabPosition = editorBinding.tabLayout.getSelectedTabPosition();
                    String str2 = mainActivity.findText;
                    Intrinsics.checkNotNullParameter(str2, "name");
                    // Save the note under the new name in the view model's scope
                    noteViewModel.saveAsNote(selectedTabPosition, applicationContext, str2);
                    NoteViewModel noteViewModel2 = mainActivity.model;
                    if (noteViewModel2 != null) {
                        // The list is refreshed after the save call; a model that is null at this
                        // point throws, just as in the earlier check.
                        noteViewModel2.updateNoteList();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("model");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("model");
                // Both model and binding must be initialized before this dialog is used; if either
                // is missing, an uninitialized-property exception is thrown.
                throw null;
            }
        } else {
            // The retry prompt reopens with uniqueFileName; nothing is saved.
            Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getApplication().getString(R.string.file_already_exits), Toast.LENGTH_SHORT).show();
            mainActivity.showSaveAsRetry(str, editorFragment);
            dialogInterface.dismiss();
            return;
        }
        // Reached only on the success path, because the retry path returns before it.
        Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getApplication().getString(R.string.file_saved_as_note), Toast.LENGTH_SHORT).show();
        dialogInterface.dismiss();
    }
}
