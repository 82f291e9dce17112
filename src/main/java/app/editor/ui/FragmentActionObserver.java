/*
 * When the observed Boolean turns true, has the activity perform its pending requested action,
 * then sets the fragment's actionRequested back to false so the action runs once per request.
 */
package app.editor.ui;

import androidx.lifecycle.Observer;

import com.welterex.texteditorpro.MainActivity;

public final class FragmentActionObserver implements Observer {
  public final MainActivity activity;
  public final EditorFragment fragment;

  public FragmentActionObserver(MainActivity mainActivity, EditorFragment editorFragment) {
    super();
    this.activity = mainActivity;
    this.fragment = editorFragment;
  }

  @Override
  public final void onChanged(Object value) {
    // Unboxing throws if the value is null.
    boolean value1 = ((Boolean) value);
    MainActivity activity = this.activity;

    if (value1) {
      activity.performRequestedAction();
      this.fragment.actionRequested.setValue(false);
    }
  }
}
