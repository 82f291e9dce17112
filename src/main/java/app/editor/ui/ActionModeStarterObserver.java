/*
 * Starts the activity's selection action mode when the observed Boolean becomes true, then sets
 * the fragment's selectionModeRequested back to false so that one request opens the mode only
 * once; a false value does nothing.
 */
package app.editor.ui;

import androidx.lifecycle.Observer;

import com.welterex.texteditorpro.MainActivity;

public final class ActionModeStarterObserver implements Observer {
  public final MainActivity activity;
  public final EditorFragment fragment;

  public ActionModeStarterObserver(MainActivity mainActivity, EditorFragment editorFragment) {
    super();
    this.activity = mainActivity;
    this.fragment = editorFragment;
  }

  @Override
  public final void onChanged(Object value) {
    MainActivity activity = this.activity;
    EditorFragment fragment = this.fragment;
    // A null value would throw here when it is unboxed in the check below.
    Boolean bool = (Boolean) value;
    if (bool) {
      activity.startActionMode(activity.selectionActionModeCallback);
      fragment.selectionModeRequested.setValue(false);
    }
  }
}
