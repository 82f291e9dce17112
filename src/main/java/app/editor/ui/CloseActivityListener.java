/*
 * Dialog button handler that tells the main activity to close itself and then dismisses the dialog
 * that was clicked.
 */
package app.editor.ui;

import android.content.DialogInterface;

import com.welterex.texteditorpro.MainActivity;

public final class CloseActivityListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public CloseActivityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The close request comes before the dismiss, so the activity starts shutting down while
        // the dialog is still showing.
        this.activity.closeActivity();
        dialogInterface.dismiss();
    }
}
