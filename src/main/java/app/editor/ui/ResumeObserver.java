package app.editor.ui;

import android.print.PrintJob;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.welterex.texteditorpro.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import databinding.ActivityMainBinding;

/**
 * Resyncs the pager adapter, tabs, selected page and per-fragment observers with the view model's
 * note list each time it fires.
 */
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
        // A missing list becomes an empty one so the adapter always holds a list.
        if (fragmentList == null) {
            fragmentList = new ArrayList();
        }
        adapter.fragmentList = fragmentList;
        ActivityMainBinding binding = mainActivity.binding;
        TabLayout tabLayout = binding.tabLayout;
        // With tabs present, the visible selection overrides the stored index; with none, the
        // index kept in the model is used.
        if (tabLayout.getTabCount() > 0) {
            String str = mainActivity.TAG;
            Log.e(str, "onResume: selectedtabposition " + tabLayout.getSelectedTabPosition());
            NoteViewModel noteViewModel = mainActivity.model;
            noteViewModel.selectedIndex = tabLayout.getSelectedTabPosition();
        }
        NoteViewModel noteViewModel_2 = mainActivity.model;
        int selectedIndex = noteViewModel_2.selectedIndex;
        // Paging happens only for an index inside the adapter's range, so -1 or a stale index is
        // skipped.
        if (selectedIndex >= 0) {
            EditorPagerAdapter editorPagerAdapter_2 = mainActivity.adapter;
            if (selectedIndex < editorPagerAdapter_2.getFragments().size()) {
                ActivityMainBinding binding_2 = mainActivity.binding;
                ViewPager2 viewPager_2 = binding_2.viewPager;
                NoteViewModel noteViewModel_3 = mainActivity.model;
                viewPager_2.setCurrentItem(noteViewModel_3.selectedIndex);
            }
        }
        // Rebuild the tabs from the adapter's fragments
        Iterable fragments = mainActivity.adapter.getFragments();
        ActivityMainBinding binding_8 = mainActivity.binding;
        TabLayout tabLayout_2 = binding_8.tabLayout;
        // All tabs are cleared first so repeated calls rebuild one tab per fragment instead of
        // appending duplicates.
        tabLayout_2.removeAllTabs();
        ActivityMainBinding binding_9 = mainActivity.binding;
        if (binding_9.tabLayout.getTabCount() == 0) {
            ActivityMainBinding binding_10 = mainActivity.binding;
            TabLayout tabLayout_3 = binding_10.tabLayout;
            Iterator iterator = fragments.iterator();
            while (iterator.hasNext()) {
                EditorFragment fragment = (EditorFragment) iterator.next();
                tabLayout_3.addTab(tabLayout_3.newTab());
                // Every rebuilt tab starts with an asterisk; FragmentTitleObserver sets the real
                // title when hasUnsavedChanges emits.
                String title = "*" + fragment.getFileName();
                // The tab just added is the last one, so its index is count - 1, e.g. 2 for the
                // third fragment.
                int tabCount = tabLayout_3.getTabCount() - 1;
                mainActivity.setTabTitle(tabCount, title);
            }
        }
        NoteViewModel noteViewModel_10 = mainActivity.model;
        int selectedIndex_10 = noteViewModel_10.selectedIndex;
        if (selectedIndex_10 >= 0 && selectedIndex_10 < mainActivity.adapter.getFragments().size()) {
            ActivityMainBinding binding_11 = mainActivity.binding;
            ViewPager2 viewPager_4 = binding_11.viewPager;
            NoteViewModel noteViewModel_11 = mainActivity.model;
            viewPager_4.setCurrentItem(noteViewModel_11.selectedIndex);
        }
        mainActivity.adapter.notifyDataSetChanged();
        int index_11 = -1;

        // The list read above, where a missing one became empty.
        Iterator iterator = fragmentList.iterator();
        while (iterator.hasNext()) {
            EditorFragment fragment_2 = (EditorFragment) iterator.next();
            // Starts at -1 and is incremented before use, so the first fragment gets 0, matching
            // the tab order built above.
            index_11 += 1;
            int fragmentIndex_2 = index_11;
            fragment_2.hasUnsavedChanges.observe(mainActivity, new FragmentTitleObserver(mainActivity, fragmentIndex_2, fragment_2));
            fragment_2.selectionModeRequested.observe(mainActivity, new SelectionModeObserver(mainActivity, fragment_2));
            fragment_2.actionRequested.observe(mainActivity, new FragmentActionObserver(mainActivity, fragment_2));
        }
        String str_2 = mainActivity.TAG;
        Log.e(str_2, "onResume: called");
        ActivityMainBinding binding_14 = mainActivity.binding;
        TabLayout tabLayout_5 = binding_14.tabLayout;
        NoteViewModel noteViewModel_7 = mainActivity.model;
        int selectedIndex_14 = noteViewModel_7.selectedIndex;
        // Bounds are checked against the rebuilt tab count before selecting.
        if (selectedIndex_14 >= 0 && selectedIndex_14 < tabLayout_5.getTabCount()) {
            NoteViewModel noteViewModel_8 = mainActivity.model;
            tabLayout_5.selectTab(tabLayout_5.getTabAt(noteViewModel_8.selectedIndex), true);
        }
        // The success toast appears only once the print job has completed.
        if (mainActivity.printJob != null) {
            PrintJob printJob_5 = mainActivity.printJob;
            if (printJob_5.isCompleted()) {
                Toast.makeText(mainActivity.getApplicationContext(), "Pdf Created Successfully", 0).show();
                return;
            }
        }
    }
}
