/*
 * Confirms a rename dialog. It takes the typed name, stores it in the activity's fileName, renames
 * the backing file, and then updates the selected tab's title and the fragment's file name. Note
 * files are renamed by a coroutine on the IO dispatcher in the view model's scope. Other documents
 * are renamed through the document provider on API 21 and above. Any exception shows an error
 * toast, and the dialog is dismissed on every path.
 */
package app.editor.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.widget.EditText;
import android.widget.Toast;

import com.welterex.texteditorpro.MainActivity;

import androidx.lifecycle.ViewModelKt;

import databinding.ActivityMainBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class RenameConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditorFragment fragment;
    public final EditText nameInput;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        EditText editText = this.nameInput;
        EditorFragment editorFragment = this.fragment;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(editorFragment, "$currentFragment");
        try {
            // The activity field carries the typed name to every later step. Typing report.txt,
            // for example, makes report.txt both the tab title and the fragment's file name.
            mainActivity.fileName = editText.getText().toString();
            if (editorFragment.isNoteFile()) {
                NoteViewModel myViewModel = mainActivity.model;
                if (myViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("model");
                    throw null;
                }
                Context applicationContext = mainActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                String str = mainActivity.fileName;
                Intrinsics.checkNotNullParameter(str, "name");
                // launch returns at once, so the success toast and title change below run before
                // the rename has finished. A failure inside the coroutine is not caught by this
                // try block.
                BuildersKt.launch(ViewModelKt.getViewModelScope(myViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new RenameNoteFileCoroutine(applicationContext, str, editorFragment, myViewModel));
                Toast.makeText(mainActivity.getApplicationContext(), "File Name Changed Successfully", Toast.LENGTH_SHORT).show();
                ActivityMainBinding binding = mainActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainActivity.setTabTitle(binding.tabLayout.getSelectedTabPosition(), mainActivity.fileName);
                editorFragment.setFileName(mainActivity.fileName);
            } else if (Build.VERSION.SDK_INT >= 21) {
                Uri uri = editorFragment.getUri();
                if (uri != null) {
                    // renameDocument can return a new URI for the renamed document. Storing it
                    // keeps later saves pointed at that document. When the fragment has no URI,
                    // the rename is skipped but the title and name still change.
                    Uri renamed = DocumentsContract.renameDocument(mainActivity.getContentResolver(), uri, mainActivity.fileName);
                    if (renamed != null) editorFragment.dataFile.uri = renamed;
                }
                Toast.makeText(mainActivity.getApplicationContext(), "File Name Changed Successfully", Toast.LENGTH_SHORT).show();
                ActivityMainBinding binding2 = mainActivity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainActivity.setTabTitle(binding2.tabLayout.getSelectedTabPosition(), mainActivity.fileName);
                editorFragment.setFileName(mainActivity.fileName);
            }
        } catch (Exception unused) {
            // Covers failures such as renameDocument throwing, or the model or binding being
            // unassigned. The error toast replaces the success toast, and the title is left
            // unchanged.
            Toast.makeText(mainActivity.getApplicationContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
        }
        dialogInterface.dismiss();
    }

    public RenameConfirmListener(MainActivity mainActivity, EditText editText, EditorFragment editorFragment) {
        this.activity = mainActivity;
        this.nameInput = editText;
        this.fragment = editorFragment;
    }
}
