/*
 * Dialog button handler that reloads the given editor fragment from its own data file, passing
 * true to the activity's reloadFragment, and then dismisses the dialog.
 */
package app.editor.ui;

import android.content.DialogInterface;

import com.welterex.texteditorpro.MainActivity;

public final class ReloadFragmentListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditorFragment fragment;

    public ReloadFragmentListener(MainActivity mainActivity, EditorFragment editorFragment) {
        this.activity = mainActivity;
        this.fragment = editorFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        EditorFragment editorFragment = this.fragment;
        mainActivity.reloadFragment(editorFragment, editorFragment.dataFile, true);
        dialogInterface.dismiss();
    }
}
