/*
 * Rebuilds the main screen from the view model's saved fragment list whenever the observed value
 * changes. It hands the list to the pager adapter and records the selected tab in the view model.
 * It then recreates one tab per fragment, attaches title, selection-mode and action observers to
 * each fragment, and restores the selected page and tab. Last, it shows a toast if a print job
 * exists and has completed.
 */
package app.editor.ui;

import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.google.android.material.tabs.TabLayout;
import com.welterex.texteditorpro.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import databinding.ActivityMainBinding;

public final class ResumeObserver implements Observer {
    public final MainActivity activity;

    public ResumeObserver(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(Object value) {
        MainActivity mainActivity = this.activity;

        EditorPagerAdapter adapter = mainActivity.adapter;
        NoteViewModel viewModel = mainActivity.model;
        List fragmentList = viewModel.notes.getValue();
        if (fragmentList == null) {
            // A null list becomes an empty one, so the adapter and the observer loop below get an
            // empty list.
            fragmentList = new ArrayList();
        }
        adapter.fragmentList = fragmentList;
        ActivityMainBinding binding = mainActivity.binding;
        TabLayout tabLayout = binding.tabLayout;
        // The selection is read before the tabs are removed; when there are no tabs the view model
        // keeps its earlier index.
        if (tabLayout.getTabCount() > 0) {
            Log.e(mainActivity.TAG, "onResume: selectedtabposition " + tabLayout.getSelectedTabPosition());
            viewModel.selectedIndex = tabLayout.getSelectedTabPosition();
        }
        int selectedIndex = viewModel.selectedIndex;
        if (selectedIndex >= 0) {
            if (selectedIndex < adapter.getFragments().size()) {
                binding.viewPager.setCurrentItem(viewModel.selectedIndex);
            }
        }
        // Rebuild the tabs from the adapter's fragments
        Iterable fragments = adapter.getFragments();
        tabLayout.removeAllTabs();
        // removeAllTabs leaves the count at zero, so this branch runs on every call.
        if (tabLayout.getTabCount() == 0) {
            Iterator iterator = fragments.iterator();
            while (iterator.hasNext()) {
                EditorFragment fragment = (EditorFragment) iterator.next();
                tabLayout.addTab(tabLayout.newTab());
                // Every rebuilt tab starts with an asterisk; the title observers registered below
                // rewrite it from the fragment's state once they receive a value.
                String title = "*" + fragment.getFileName();
                int tabIndex = tabLayout.getTabCount() - 1;
                mainActivity.setTabTitle(tabIndex, title);
            }
        }
        selectedIndex = viewModel.selectedIndex;
        // The index is checked against the fragment count, so a stale index such as 3 with two
        // fragments is skipped.
        if (selectedIndex >= 0 && selectedIndex < adapter.getFragments().size()) {
            binding.viewPager.setCurrentItem(viewModel.selectedIndex);
        }
        adapter.notifyDataSetChanged();
        // Starting at -1 and incrementing first gives the first fragment index 0, which matches
        // its tab position.
        int index = -1;

        // The list read above, where a missing one became empty.
        Iterator iterator = fragmentList.iterator();
        while (iterator.hasNext()) {
            EditorFragment fragment = (EditorFragment) iterator.next();
            index += 1;
            fragment.hasUnsavedChanges.observe(mainActivity, new FragmentTitleObserver(mainActivity, index, fragment));
            fragment.selectionModeRequested.observe(mainActivity, new SelectionModeObserver(mainActivity, fragment));
            fragment.actionRequested.observe(mainActivity, new FragmentActionObserver(mainActivity, fragment));
        }
        Log.e(mainActivity.TAG, "onResume: called");
        selectedIndex = viewModel.selectedIndex;
        // Tab selection is checked against the rebuilt tab count rather than the fragment count.
        if (selectedIndex >= 0 && selectedIndex < tabLayout.getTabCount()) {
            tabLayout.selectTab(tabLayout.getTabAt(viewModel.selectedIndex), true);
        }
        if (mainActivity.printJob != null) {
            // Only an existing, completed print job produces the toast; otherwise nothing further
            // happens.
            if (mainActivity.printJob.isCompleted()) {
                Toast.makeText(mainActivity.getApplicationContext(), "Pdf Created Successfully", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
