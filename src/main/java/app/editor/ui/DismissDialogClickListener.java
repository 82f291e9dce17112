/*
 * Stateless dialog-button handler that closes whichever dialog calls it, whatever button was
 * pressed.
 */
package app.editor.ui;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance is enough because the class holds no state.
     */
    public static final DismissDialogClickListener INSTANCE = new DismissDialogClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
