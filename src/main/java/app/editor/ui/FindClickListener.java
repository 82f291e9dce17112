/*
 * Closes the editor tab that is currently selected. When its fragment reports unsaved changes, the
 * activity is asked to confirm the close; otherwise the tab is closed at once. With no open tabs a
 * tap does nothing.
 */
package app.editor.ui;

import android.view.View;

import com.welterex.texteditorpro.MainActivity;

public final class FindClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public FindClickListener(MainActivity mainActivity) {
    super();
    this.activity = mainActivity;
  }

  @Override
  public final void onClick(View it) {
    if(!this.activity.hasOpenTabs()) {
      return;
    }
    MainActivity activity = this.activity;
    EditorFragment currentFragment = (EditorFragment) activity.adapter.getFragments().get(
            activity.binding.tabLayout.getSelectedTabPosition()
    );

    Boolean isDocAUriBool = currentFragment.hasUnsavedChanges.getValue();
    // A null unsaved-changes value counts as no changes, so the tab closes without a prompt.
    boolean isUriAvailable = isDocAUriBool == null ? false : isDocAUriBool;
    if (isUriAvailable) {
      activity.confirmClose(currentFragment);
    } else {
      activity.closeTab();
    }
  }
}
