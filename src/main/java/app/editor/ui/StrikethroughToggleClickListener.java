/*
 * Handles a click on the format bar's strikethrough button for the tab selected in the activity's
 * tab layout. It flips that EditorFragment's strikethrough flag, and when a range is selected it
 * has the fragment apply the style there. It then gives the button a round background while the
 * flag is on and clears it while the flag is off.
 */
package app.editor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.List;

/**
 * Toggles strikethrough for the selected tab.
 */
public final class StrikethroughToggleClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public StrikethroughToggleClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // With no open tabs nothing happens. Otherwise the tab layout's selected position picks
        // the fragment from the adapter's list, and the cast throws if that fragment is not an
        // EditorFragment.
        if (mainActivity.hasOpenTabs()) {
            List<Fragment> fragments = mainActivity.adapter.getFragments();
            EditorFragment fragment =
                    (EditorFragment) fragments.get(mainActivity.binding.tabLayout.getSelectedTabPosition());
            // The flag flips on every click; text is styled only when a range is selected.
            fragment.strikethrough = !fragment.strikethrough;
            EditText editText = fragment.editText;
            if (editText != null && editText.getSelectionStart() != editText.getSelectionEnd()) {
                // Only the fourth of applyStyle's flags is set; italic and underline use the
                // second and third.
                fragment.applyStyle(false, false, false, true);
            }
            // The round background marks the button while the flag is on, after the flip.
            ImageButton button = mainActivity.binding.formatBar.strikethroughButton;
            if (fragment.strikethrough) {
                button.setBackgroundResource(R.drawable.round_btn);
            } else {
                button.setBackground(null);
            }
        }
    }
}
