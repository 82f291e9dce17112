/*
 * Keeps an AlertDialog's positive button disabled while the watched text is empty, and enables it
 * as soon as the text has a character. Only afterTextChanged acts, and it reads the whole current
 * text, so the button follows every typed character, paste or deletion.
 */
package app.editor.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * Enables the dialog's OK button while the watched field is not empty.
 */
public final class RenameTextWatcher implements TextWatcher {
    public final AlertDialog dialog;

    public RenameTextWatcher(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // getButton gives null before the dialog is shown.
        Button ok = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ok != null) {
            // TextUtils.isEmpty is true for both null and zero length, so both disable the button.
            ok.setEnabled(!TextUtils.isEmpty(s));
        }
    }
}
