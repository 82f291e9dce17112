/*
 * Runs when the search or replace dialog's button is pressed. It copies the search term, the
 * replacement and the checkbox state into the activity, starts the search action mode and gives it
 * a title for the mode, and hides the replace items on the navigation bar for a plain search. It
 * then searches the fragment from index 0 and stores the returned position in the activity. A
 * result of -1 shows a toast and ends the action mode, and the dialog is dismissed in every case.
 */
package app.editor.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.view.ActionMode;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import databinding.ActivityMainBinding;

public final class SearchDialogClickListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;
  public final EditText searchInput;
  public final EditText replaceInput;
  public final CheckBox caseSensitiveCheckBox;
  public final boolean replaceMode;
  public final EditorFragment fragment;

  public SearchDialogClickListener(MainActivity mainActivity, EditText search, EditText replace, CheckBox checkBox, boolean isReplace, EditorFragment editorFragment) {
    super();
    this.activity = mainActivity;
    this.searchInput = search;
    this.replaceInput = replace;
    this.caseSensitiveCheckBox = checkBox;
    this.replaceMode = isReplace;
    this.fragment = editorFragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Each search from the dialog starts at the beginning of the text.
    int backwardOrForward = 0;
    MainActivity activity = this.activity;
    EditText searchInput = this.searchInput;
    EditText replaceInput = this.replaceInput;
    CheckBox caseSensitiveCheckBox = this.caseSensitiveCheckBox;
    boolean replaceMode = this.replaceMode;
    EditorFragment fragment = this.fragment;

    activity.findText = searchInput.getText().toString();
    activity.replaceText = replaceInput.getText().toString();
    // The checkbox's checked state is stored as ignoreCase and passed in that position to the
    // fragment's search.
    activity.ignoreCase = caseSensitiveCheckBox.isChecked();
    // startActionMode can return null, which is why the title code below checks for it.
    activity.actionMode = activity.startActionMode(activity.searchActionModeCallback);

    if (replaceMode) {
      ActionMode toolbar = activity.actionMode;
      if (toolbar != null) {
        StringBuilder title2 = new StringBuilder();
        title2.append(" ");
        title2.append(activity.findText);
        title2.append(" --> ");
        title2.append(activity.replaceText);
        // For find cat and replace dog, the title reads " cat --> dog".
        toolbar.setTitle(title2.toString());
      }
    } else if (activity.actionMode != null) {
      String title = "Search : " + activity.findText;
      ActionMode toolbar = activity.actionMode;
      if(toolbar!=null) {
        toolbar.setTitle(title);
      }
    }
    // In replace mode the replace and replace-all items are left as they are.
    if (!replaceMode) {
      ActivityMainBinding binding = activity.binding;
      com.google.android.material.navigation.NavigationBarView toolbar = binding.navigationBar;
      toolbar.getMenu().findItem(R.id.replace).setVisible(false);
      toolbar.getMenu().findItem(R.id.replace_all).setVisible(false);
    }
    activity.searchIndex = backwardOrForward;
    // The term is read again from the input field; it holds the same text that was just copied
    // into findText.
    activity.searchIndex = fragment.search(searchInput.getText().toString(), activity.searchIndex, activity.ignoreCase);
    Log.e(activity.TAG, "search: index : " + activity.searchIndex);
    // A term that is not in the text says so and ends the search mode.
    if (activity.searchIndex == -1) {
      android.widget.Toast.makeText(activity, "search not found", android.widget.Toast.LENGTH_SHORT).show();
      if (activity.actionMode != null) {
        activity.actionMode.finish();
      }
    }
    dialog.dismiss();
  }
}
