/*
 * Handles the link button for the currently selected tab. If the selection overlaps a URLSpan,
 * that link is removed and a toast confirms it. If the selection has no link, a URL dialog opens
 * and LinkInsertListener applies the URL when OK is pressed. Without a selection a toast asks the
 * user to select text. With no open tabs the click does nothing.
 */
package app.editor.ui;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.ParcelableSpan;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.welterex.texteditorpro.CustomEditText;
import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.List;
import java.util.Objects;

public final class LinkButtonListener implements View.OnClickListener {
    public final MainActivity activity;

    public LinkButtonListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        if (mainActivity.hasOpenTabs()) {
            List<Fragment> fragments = mainActivity.adapter.getFragments();
            // The selected tab position indexes the adapter's list, so tab order and fragment
            // order must match or the wrong editor is used.
            EditorFragment fragment =
                    (EditorFragment) fragments.get(mainActivity.binding.tabLayout.getSelectedTabPosition());
            Context applicationContext;
            Application application;
            int messageId;
            if (fragment.hasSelection()) {
                CustomEditText editText = fragment.editText;
                // A link inside the selection is removed instead of asking for a new one
                boolean linkRemoved = false;
                // Both checks are needed: hasSelection decides the branch, and this test also
                // guards against a missing editor or a collapsed cursor.
                if (editText != null && editText.getSelectionStart() != editText.getSelectionEnd()) {
                    Editable text = editText.getText();
                    Objects.requireNonNull(text);
                    // getSpans returns every span overlapping the range, including a link that
                    // only partly covers the selection; the loop below keeps only URLSpan
                    // instances.
                    ParcelableSpan[] spans = text.getSpans(editText.getSelectionStart(), editText.getSelectionEnd(),
                            ParcelableSpan.class);
                    for (ParcelableSpan span : spans) {
                        if (span instanceof URLSpan) {
                            Editable editable = editText.getText();
                            Objects.requireNonNull(editable);
                            editable.removeSpan(span);
                            linkRemoved = true;
                            // Only the first link found is removed, so a selection covering two
                            // links needs two clicks to clear both.
                            break;
                        }
                    }
                }
                if (!linkRemoved) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle("Enter Url");
                    builder.setIcon(R.drawable.ic_insert_link);
                    View dialogView = LayoutInflater.from(mainActivity)
                            .inflate(R.layout.file_name_input_dialog, null, false);
                    EditText urlInput = (EditText) dialogView.findViewById(R.id.file_name);
                    // The field is prefilled with a scheme, so the OK button normally starts
                    // enabled.
                    urlInput.setText("https://");
                    builder.setView(dialogView);
                    builder.setPositiveButton("OK", new LinkInsertListener(mainActivity, urlInput, fragment));
                    builder.setNegativeButton("Cancel", DismissClickListener.instance);
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                    // Runs after show(), because getButton only returns the button once the dialog
                    // has been created and shown.
                    if (TextUtils.isEmpty(urlInput.getText())) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                    // The watcher receives the dialog, so it can react to edits of the URL field
                    // while the dialog is open.
                    urlInput.addTextChangedListener(new RenameTextWatcher(dialog));
                    // Returning here skips the toast at the end, which is only meant for link
                    // removal or for a missing selection.
                    return;
                }
                // Reached only when a link was removed from the selection.
                applicationContext = mainActivity.getApplicationContext();
                application = mainActivity.getApplication();
                messageId = R.string.url_removed;
            } else {
                applicationContext = mainActivity.getApplicationContext();
                application = mainActivity.getApplication();
                messageId = R.string.please_select_text;
            }
            Toast.makeText(applicationContext, application.getString(messageId), Toast.LENGTH_SHORT).show();
        }
    }
}
