/*
 * Handles a tap on the format bar's effects button. With no open tabs the tap does nothing.
 * Otherwise it takes the selected tab's editor fragment, and if that fragment has a text selection
 * it shows a popup menu anchored on the effects button, whose item clicks go to a
 * TextSizeMenuListener. Without a selection it shows a short toast asking the user to select text.
 */
package app.editor.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

public final class EffectsMenuClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public EffectsMenuClickListener(MainActivity mainActivity) {
    super();
    this.activity = mainActivity;
  }

  @Override
  public final void onClick(View it) {
    if (!this.activity.hasOpenTabs()) {
      return;
    }
    MainActivity activity = this.activity;
    // The selected tab position indexes the adapter's fragment list, so the tabs and the fragments
    // must stay in the same order.
    EditorFragment fragment = (EditorFragment) activity.adapter.getFragments().get(this.activity.binding.tabLayout.getSelectedTabPosition());

    boolean isTheSelectionMode = fragment.hasSelection();

    if (isTheSelectionMode) {
      ImageButton paintBtn = activity.binding.formatBar.effectsButton;

      PopupMenu popUpLayout = new PopupMenu(activity.getApplicationContext(), paintBtn);
      popUpLayout.inflate(R.menu.special_layout_menu);
      popUpLayout.setOnMenuItemClickListener(new TextSizeMenuListener(activity, fragment));
      popUpLayout.show();
    } else {
      Toast.makeText(
              activity.getApplicationContext(), activity.getApplication().getString(R.string.select_text_to_apply_effects), 0
      ).show();
    }
  }
}
