/*
 * Starts the activity's selection action mode each time the observed fragment flag becomes true,
 * then clears that flag so one request opens the mode once; a false value does nothing.
 */
package app.editor.ui;

import androidx.lifecycle.Observer;

import com.welterex.texteditorpro.MainActivity;

public final class SelectionModeObserver implements Observer {
  public final MainActivity activity;
  public final EditorFragment fragment;

  public SelectionModeObserver(MainActivity mainActivity, EditorFragment editorFragment) {
    super();
    this.activity = mainActivity;
    this.fragment = editorFragment;
  }

  @Override
  public final void onChanged(Object value) {
    // A null value would throw when it is unboxed.
    if ((Boolean) value) {
      this.activity.startActionMode(this.activity.selectionActionModeCallback);
      this.fragment.selectionModeRequested.setValue(false);
    }
  }
}
