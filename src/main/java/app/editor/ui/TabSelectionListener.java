/*
 * Keeps the pager, toolbar and format bar in step with the tab the user selects. On each selection
 * it tells MainActivity, scrolls ViewPager2 to the tab's page and titles the toolbar with that
 * editor's file name. It then highlights each format button whose style flag is set on the
 * selected EditorFragment. Reselecting or leaving a tab does nothing.
 */
package app.editor.ui;

import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.List;

import databinding.ActivityMainBinding;
import databinding.FormatBarBinding;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final MainActivity activity;

    public TabSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.onTabChanged();
        ActivityMainBinding binding = activity.binding;
        ViewPager2 viewPager2 = binding.viewPager;

        // ViewPager2.setCurrentItem throws for a fake drag as well; checking first raises the same
        // exception before the page is touched.
        if (viewPager2.isFakeDragging()) {
            throw new IllegalStateException("Cannot change current item when ViewPager2 is fake dragging");
        }
        // Smooth-scrolls to the page with the same index as the tab, so tab order and adapter
        // order must match.
        viewPager2.setCurrentItem(tab.getPosition(), true);
        Log.e(activity.TAG, "onTabSelected: position " + tab.getPosition());
        Toolbar toolbar = activity.toolbar;
        if (activity.hasOpenTabs()) {
            EditorPagerAdapter pagerAdapter = activity.adapter;
            // tab.getPosition here and getSelectedTabPosition below name the same tab during this
            // callback; the subtitle is cleared on each selection.
            toolbar.setTitle(((EditorFragment) pagerAdapter.getFragments().get(tab.getPosition())).getFileName());

            toolbar.setSubtitle("");
        }
        if (activity.hasOpenTabs()) {
            EditorPagerAdapter pagerAdapter = activity.adapter;
            List<Fragment> fragments = pagerAdapter.getFragments();
            EditorFragment fragment = (EditorFragment) fragments.get(binding.tabLayout.getSelectedTabPosition());
            FormatBarBinding formatBarBinding = binding.formatBar;
            // Highlight the format buttons whose style is active in the selected tab
            if (fragment.bold) {

                formatBarBinding.boldButton.setBackgroundResource(R.drawable.round_btn);
            } else {
                formatBarBinding.boldButton.setBackground(null);
            }
            if (fragment.italic) {
                formatBarBinding.italicButton.setBackgroundResource(R.drawable.round_btn);
            } else {
                formatBarBinding.italicButton.setBackground(null);
            }
            if (fragment.underline) {
                formatBarBinding.underlineButton.setBackgroundResource(R.drawable.round_btn);
            } else {
                formatBarBinding.underlineButton.setBackground(null);
            }
            if (fragment.strikethrough) {
                formatBarBinding.strikethroughButton.setBackgroundResource(R.drawable.round_btn);
            } else {
                formatBarBinding.strikethroughButton.setBackground(null);
            }
            if (fragment.highlightEnabled) {
                binding.formatBar.highlightButton.setBackgroundResource(R.drawable.round_btn);
            } else {
                binding.formatBar.highlightButton.setBackground(null);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
