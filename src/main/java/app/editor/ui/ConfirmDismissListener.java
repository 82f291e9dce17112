/*
 * Stateless listener that dismisses its dialog on any button click, through one shared instance.
 */
package app.editor.ui;

import android.content.DialogInterface;

public final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    public static final ConfirmDismissListener instance = new ConfirmDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }

}
