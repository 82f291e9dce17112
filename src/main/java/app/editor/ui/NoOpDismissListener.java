package app.editor.ui;

import android.content.DialogInterface;

/**
 * Shared stateless instance; its button only closes the dialog.
 */
public final class NoOpDismissListener implements DialogInterface.OnClickListener {
    public static final NoOpDismissListener instance = new NoOpDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
