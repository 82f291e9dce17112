/*
 * Looks up each view of the activity_main layout once and keeps it in a public field, so
 * MainActivity and its listeners reach views without searching. The nested format bar's views are
 * gathered by a FormatBarBinding built over the formatBar view. Instances are made only through
 * inflate, which inflates the layout and hands the root to the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.welterex.texteditorpro.R;

/**
 * View binding of activity_main, written by hand: the views MainActivity and its listeners use.
 */
public final class ActivityMainBinding {
    public final View root;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final ProgressBar progressBar;
    public final BottomNavigationView navigationBar;
    public final ImageButton newFileButton;
    public final ImageButton openButton;
    public final ImageButton closeButton;
    public final ImageButton notesButton;
    public final ImageButton viewModeOn;
    public final ImageButton viewModeOff;
    public final ImageButton menuButton;
    public final FormatBarBinding formatBar;

    private ActivityMainBinding(View root) {
        this.root = root;
        // findViewById gives null for an id that is not in this tree, so each field is only there
        // if activity_main has that id.
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
        progressBar = root.findViewById(R.id.progressBar);
        navigationBar = root.findViewById(R.id.navigationBar);
        newFileButton = root.findViewById(R.id.newFileButton);
        openButton = root.findViewById(R.id.openButton);
        closeButton = root.findViewById(R.id.closeButton);
        notesButton = root.findViewById(R.id.notesButton);
        viewModeOn = root.findViewById(R.id.viewModeOn);
        viewModeOff = root.findViewById(R.id.viewModeOff);
        menuButton = root.findViewById(R.id.menuButton);
        // R.id.formatBar must be in the layout, because its view goes straight to
        // FormatBarBinding, which searches inside it.
        formatBar = new FormatBarBinding(root.findViewById(R.id.formatBar));
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent the root is attached nowhere, so the caller must attach getRoot() itself.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    public View getRoot() {
        return root;
    }
}
