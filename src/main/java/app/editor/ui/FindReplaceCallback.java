/*
 * Handles the buttons of the find-and-replace action mode for the editor in the currently selected
 * tab. Each click reads the search state kept on MainActivity (findText, replaceText, searchIndex,
 * ignoreCase, searchPositions). It then advances through activity.findNext, replaces one match,
 * launches a replace-all coroutine, or steps back through recorded positions. Single replace
 * writes searchIndex before calling findNext, and a -1 after that call closes the action mode.
 */
package app.editor.ui;

import android.text.Editable;
import android.view.ActionMode;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.List;

import databinding.ActivityMainBinding;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import menu.ActionMenu;

public final class FindReplaceCallback implements ActionMenu.Callback {
    public final MainActivity activity;

    public FindReplaceCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onActionItemClicked(MenuItem menuItem) {
        // Stays null when no tab is open, so the click is reported as unhandled; otherwise the
        // fragment shown in the selected tab is used.
        EditorFragment editorFragment = null;
        if (activity.hasOpenTabs()) {
            EditorPagerAdapter pagerAdapter = activity.adapter;
            List<Fragment> fragments = pagerAdapter.getFragments();
            ActivityMainBinding binding = activity.binding;
            editorFragment = (EditorFragment) fragments.get(binding.tabLayout.getSelectedTabPosition());
        }
        if (editorFragment == null) {
            return false;
        }

        String findText = activity.findText;
        switch (menuItem.getItemId()) {
            case R.id.down:
                activity.findNext(editorFragment);
                return true;
            case R.id.replace: {
                String replaceText = activity.replaceText;
                int index = activity.searchIndex;
                boolean ignoreCase = activity.ignoreCase;
                AppCompatEditText editText = editorFragment.editText;
                Editable text = editText.getText();
                // Replace the first match at or after the current search index
                int matchIndex;
                // Out-of-range indices skip the search: with empty text the length is 0, so every
                // index yields -1 and the mode ends below.
                if (index >= 0 && index < text.length()) {
                    // Kotlin's indexOf scans from index onward, honouring ignoreCase, and returns
                    // -1 when findText does not occur.
                    matchIndex = StringsKt.indexOf(text, findText, index, ignoreCase);
                    if (matchIndex != -1) {
                        AppCompatEditText targetEditText = editorFragment.editText;
                        Editable targetText = targetEditText.getText();
                        targetText.replace(matchIndex, findText.length() + matchIndex, replaceText);
                    }
                } else {
                    matchIndex = -1;
                }
                // findNext continues after the replacement, not inside it. A -1 afterwards ends
                // the mode with a toast.
                activity.searchIndex = matchIndex == -1 ? -1 : matchIndex + replaceText.length() - 1;
                activity.findNext(editorFragment);
                if (activity.searchIndex == -1) {
                    Toast.makeText(activity, "search not found", Toast.LENGTH_SHORT).show();
                    ActionMode actionMode = activity.actionMode;
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
                return true;
            }
            case R.id.replace_all: {
                String replaceText = activity.replaceText;
                boolean ignoreCase = activity.ignoreCase;
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(editorFragment);
                // Replace-all runs on the main dispatcher in the fragment's lifecycle scope, so it
                // is cancelled if that fragment is destroyed; the action mode is finished right
                // after launching, without waiting for it.
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                        new ReplaceAllCoroutine(editorFragment, findText, ignoreCase, replaceText, null));
                ActionMode actionMode = activity.actionMode;
                if (actionMode != null) {
                    actionMode.finish();
                }
                return true;
            }
            case R.id.up:
                // Step back to the previously found position
                if (!activity.searchPositions.isEmpty()) {
                    // Searches from the most recently recorded position, then drops that entry;
                    // remove(Object) deletes the first element equal to that value.
                    activity.searchIndex = editorFragment.search(findText, ((Number) CollectionsKt.last(activity.searchPositions)).intValue(), true);
                    List<Integer> positions = activity.searchPositions;
                    positions.remove(CollectionsKt.last(positions));
                }
                return true;
            default:
                return false;
        }
    }
}
