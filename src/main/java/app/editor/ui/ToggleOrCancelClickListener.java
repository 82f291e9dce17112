package app.editor.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.List;

import databinding.ActivityMainBinding;

/**
 * Two behaviours chosen by type. Type 0 toggles styling on the current editor and needs a
 * MainActivity as target. Any other type cancels the target as a Dialog. A target of the wrong
 * class throws ClassCastException.
 */
public final class ToggleOrCancelClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                v5.c_2.e(mainActivity, "this$0");
                if (mainActivity.hasOpenTabs()) {
                    EditorPagerAdapter editorPagerAdapter = mainActivity.adapter;
                    if (editorPagerAdapter == null) {
                        v5.c_2.i("adapter");
                        throw null;
                    }
                    List<androidx.fragment.app.n_2> fragmentList = editorPagerAdapter.getFragmentList();
                    ActivityMainBinding binding = mainActivity.binding;
                    if (binding == null) {
                        v5.c_2.i("binding");
                        throw null;
                    }
                    EditorFragment editorFragment = (EditorFragment) fragmentList.get(binding.tabLayout.getSelectedTabPosition());
                    EditorFragment editorFragment2 = editorFragment;
                    // The flag is flipped before applyStyle runs, so the style is applied with the
                    // new state.
                    editorFragment2.styleEnabled = !editorFragment2.styleEnabled;
                    EditText editText = editorFragment.editText;
                    // Apply the toggled style right away when text is selected
                    if (!(editText == null || editText.getSelectionStart() == editText.getSelectionEnd())) {
                        EditorFragment.applyStyle(editorFragment, true, false, false, false, 14);
                    }
                    ActivityMainBinding binding2 = mainActivity.binding;
                    if (binding2 == null) {
                        v5.c_2.i("binding");
                        throw null;
                    }
                    ImageButton imageButton = binding2.editToolbar.styleButton;
                    // The toolbar button's background mirrors the flag: round_btn while styling is
                    // on, no background while it is off.
                    if (editorFragment2.styleEnabled) {
                        imageButton.setBackgroundResource(R.drawable.round_btn);
                        return;
                    } else {
                        imageButton.setBackground(null);
                        return;
                    }
                }
                return;
            default:
                Dialog dialog = (Dialog) target;
                v5.c_2.e(dialog, "$dialog");
                dialog.cancel();
                return;
        }
    }

    public ToggleOrCancelClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }
}
