/*
 * Single shared listener whose only job is dismissing the dialog on any button click.
 */
package app.editor.ui;

import android.content.DialogInterface;

public final class PromptDismissListener implements DialogInterface.OnClickListener {
    public static final PromptDismissListener instance = new PromptDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }

}
