/*
 * Handles the paragraph-break button by calling insertBreak(false, true, false) on the selected
 * tab's EditorFragment. If the caret sits on an empty line, a write_something toast is shown
 * instead. It does nothing while no tabs are open and throws an uninitialized-property exception
 * if the activity's adapter or binding is still unset.
 */
package app.editor.ui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.List;

import databinding.ActivityMainBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ParagraphBreakClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ParagraphBreakClickListener(MainActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        if (mainActivity.hasOpenTabs()) {
            EditorPagerAdapter editorPagerAdapter = mainActivity.adapter;
            if (editorPagerAdapter != null) {
                List<Fragment> fragments = editorPagerAdapter.getFragments();
                ActivityMainBinding editorBinding = mainActivity.binding;
                if (editorBinding != null) {
                    // Picks the fragment by the selected tab index, so the adapter's list must
                    // mirror the tab order and contain EditorFragment entries, or the cast fails.
                    EditorFragment editorFragment = (EditorFragment) fragments.get(editorBinding.tabLayout.getSelectedTabPosition());
                    AppCompatEditText editText = editorFragment.editText;
                    // If the fragment has no editText, the click does nothing.
                    if (editText != null) {
                        Editable text = editText.getText();
                        EditText editText2 = editorFragment.editText;
                        Intrinsics.checkNotNull(editText2);
                        int selectionStart = editText2.getSelectionStart();
                        Intrinsics.checkNotNull(text);
                        // At the end of the text no char follows the caret, so only the one
                        // before it counts; on empty text nothing is read.
                        // Only insert when the caret is not on an empty line
                        if ((selectionStart > 0 && (selectionStart == text.length() || text.charAt(selectionStart) == 10) && text.charAt(selectionStart - 1) == 10) ? false : true) {
                            // Example: with the caret at 0 the selectionStart > 0 test fails and
                            // the break goes in at once; in "x\n" with the caret at 2 the toast
                            // shows instead.
                            editorFragment.insertBreak(false, true, false);
                        } else if (editorFragment.getView() != null) {
                            Toast.makeText(editorFragment.getContext(), editorFragment.getResources().getString(R.string.write_something), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
        }
    }
}
