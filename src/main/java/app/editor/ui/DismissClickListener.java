/*
 * Stateless dialog button handler that only dismisses its dialog; the Cancel buttons of the link
 * and text-size dialogs share its single instance.
 */
package app.editor.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
