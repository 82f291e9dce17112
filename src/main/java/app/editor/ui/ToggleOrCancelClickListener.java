/*
 * Click listener with two behaviours chosen by type. Type 0 toggles bold for the selected editor
 * tab and updates the bold button. Any other value cancels a dialog. The target must be the
 * MainActivity for type 0 and a Dialog otherwise, or the cast in onClick throws
 * ClassCastException.
 */
package app.editor.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.List;

import databinding.ActivityMainBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ToggleOrCancelClickListener implements View.OnClickListener {
    /**
     * Only 0 selects the bold toggle. Every other value, negative ones included, selects the
     * dialog branch.
     */
    public final int type;
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // With no open tab, the click does nothing. Otherwise the adapter and binding must
                // be assigned.
                if (mainActivity.hasOpenTabs()) {
                    EditorPagerAdapter editorPagerAdapter = mainActivity.adapter;
                    if (editorPagerAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    List<Fragment> fragmentList = editorPagerAdapter.getFragments();
                    ActivityMainBinding binding = mainActivity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The selected tab position indexes the adapter's fragment list, which relies
                    // on the list keeping tab order.
                    EditorFragment editorFragment = (EditorFragment) fragmentList.get(binding.tabLayout.getSelectedTabPosition());
                    // The fragment's bold flag flips on every click, even with no selection, and
                    // the button below always shows the new value.
                    editorFragment.bold = !editorFragment.bold;
                    EditText editText = editorFragment.editText;
                    // Apply the toggled style right away when text is selected
                    if (!(editText == null || editText.getSelectionStart() == editText.getSelectionEnd())) {
                        editorFragment.applyStyle(true, false, false, false);
                    }
                    ActivityMainBinding binding2 = mainActivity.binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ImageButton imageButton = binding2.formatBar.boldButton;
                    // The round_btn background marks bold as on, and clearing the background marks
                    // it off. Two taps return both the flag and the button to where they started.
                    if (editorFragment.bold) {
                        imageButton.setBackgroundResource(R.drawable.round_btn);
                        return;
                    } else {
                        imageButton.setBackground(null);
                        return;
                    }
                }
                return;
            default:
                // Reached for any type other than 0. cancel also runs the dialog's cancel
                // listener, which dismiss would skip.
                Dialog dialog = (Dialog) target;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.cancel();
                return;
        }
    }

    public ToggleOrCancelClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
