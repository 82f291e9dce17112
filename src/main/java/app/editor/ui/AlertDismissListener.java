/*
 * Shared click handler that closes the dialog it is attached to, whichever button was pressed.
 */
package app.editor.ui;

import android.content.DialogInterface;

public final class AlertDismissListener implements DialogInterface.OnClickListener {
    public static final AlertDismissListener instance = new AlertDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
