/*
 * Toggles highlighting in the selected tab's editor fragment, then mirrors the fragment's
 * highlightEnabled state on the format bar's highlight button: a round background when it is on,
 * no background when it is off. A tap with no open tabs does nothing.
 */
package app.editor.ui;

import android.view.View;
import android.widget.ImageButton;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

public final class HighlightToggleClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public HighlightToggleClickListener(MainActivity mainActivity) {
    super();
    this.activity = mainActivity;
  }

  @Override
  public final void onClick(View it) {
    if (!this.activity.hasOpenTabs()) {
      return;
    }
    MainActivity activity = this.activity;
    EditorFragment fragment = (EditorFragment) activity.adapter.getFragments().get(this.activity.binding.tabLayout.getSelectedTabPosition());

    fragment.toggleHighlight(false);

    ImageButton highlightBtn = activity.binding.formatBar.highlightButton;
    // The flag is read after the toggle, so the button shows the new state.
    if(fragment.highlightEnabled) {
      highlightBtn.setBackgroundResource(R.drawable.round_btn);
    }
    else {
      highlightBtn.setBackground(null);
    }
  }
}
