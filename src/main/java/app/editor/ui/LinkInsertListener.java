/*
 * Handles OK in the URL dialog. It stores the typed URL on the activity, then wraps the editor's
 * current selection in a URLSpan using the fragment's span flag. If the selection has collapsed,
 * it shows a toast asking the user to select text instead. The dialog is dismissed in every case.
 */
package app.editor.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.Toast;

import com.welterex.texteditorpro.CustomEditText;
import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.Objects;

public final class LinkInsertListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText urlInput;
    public final EditorFragment fragment;

    public LinkInsertListener(MainActivity mainActivity, EditText editText, EditorFragment editorFragment) {
        this.activity = mainActivity;
        this.urlInput = editText;
        this.fragment = editorFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String url = this.urlInput.getText().toString();
        // The URL is recorded on the activity even when no span ends up being applied.
        this.activity.url = url;
        CustomEditText editText = this.fragment.editText;
        if (editText != null) {
            // The selection is read when OK is clicked, not when the dialog opened, so any change
            // made in between decides which range gets the link.
            if (editText.getSelectionStart() != editText.getSelectionEnd()) {
                Editable text = editText.getText();
                Objects.requireNonNull(text);
                text.setSpan(new URLSpan(url), editText.getSelectionStart(), editText.getSelectionEnd(),
                        this.fragment.spanFlag);
            } else if (editText.getContext() != null) {
                Toast.makeText(editText.getContext(),
                        this.fragment.requireContext().getString(R.string.please_select_text), Toast.LENGTH_SHORT).show();
            }
        }
        dialogInterface.dismiss();
    }
}
