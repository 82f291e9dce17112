/*
 * Feeds a ViewPager2 from a caller-owned list of editor fragments instead of creating pages
 * itself. Each page's id is its fragment's hashCode. containsItem checks those ids against the
 * current list, so the pager can tell which stored pages still exist when fragments are added or
 * removed.
 */
package app.editor.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class EditorPagerAdapter extends FragmentStateAdapter {

    public List<Fragment> fragmentList;

    @Override
    public int getItemCount() {
        return getFragments().size();
    }

    @Override
    public long getItemId(int n) {
        // The int hash widens to long, so the id is stable as long as the fragment instance stays
        // in the list.
        return (long) getFragments().get(n).hashCode();
    }

    public EditorPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public boolean containsItem(long j) {
        for (Fragment fragment : getFragments()) {
            if (((long) fragment.hashCode()) == j) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the already existing instance at that position rather than building a new
        // fragment.
        return getFragments().get(position);
    }

    public final void addFragment(Fragment fragment) {
        getFragments().add(fragment);
    }

    public final List<Fragment> getFragments() {
        return this.fragmentList;
    }
}
