/*
 * Applies a font picked from the popup menu to the editor in the selected tab. Each menu item maps
 * to one font name. When the editor has no selection the name goes to setDocumentFont for the
 * whole document; otherwise applyFont styles only the selected text. Nothing happens when no tab
 * is open, and every path returns false, so the click is never reported to PopupMenu as consumed.
 */
package app.editor.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.List;

import databinding.ActivityMainBinding;

public final class FontMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public FontMenuListener(MainActivity activity, String courierNew, String timesNewRoman, String brushScriptMt, String garamond, String tahoma, String trebuchetMs) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // With no tab selected TabLayout reports position -1, which fragments.get would reject, so
        // the lookup sits inside this check.
        if (activity.hasOpenTabs()) {
            EditorPagerAdapter pagerAdapter = activity.adapter;
            List<Fragment> fragments = pagerAdapter.getFragments();
            ActivityMainBinding binding = activity.binding;
            // The cast assumes every page the adapter holds is an EditorFragment.
            EditorFragment adapter = (EditorFragment) fragments.get(binding.tabLayout.getSelectedTabPosition());
            // Without a selection the font is set for the whole document
            switch (menuItem.getItemId()) {
                case R.id.arial:
                    // hasSelection picks the scope; the same two-way check repeats in every case
                    // below.
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.ARIAL);
                        // Returning right after setDocumentFont keeps applyFont from also running,
                        // so each click makes one font change.
                        return false;
                    }
                    // Arial, Festive, Georgia, Great Vibes, Helvetica, Love Light, Ole, OpenSans,
                    // Sacramento and Verdana pass the same RichTextUtils constant on both paths.
                    adapter.applyFont(RichTextUtils.ARIAL);
                    return false;
                case R.id.brush_script_mt:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.BRUSH_SCRIPT_MT);
                        return false;
                    }
                    // The selection path passes a literal name while the document path uses
                    // RichTextUtils.BRUSH_SCRIPT_MT, so editing that constant changes only
                    // whole-document fonts; Courier, Garamond, Tahoma, Times New Roman and
                    // Trebuchet MS follow the same pattern.
                    adapter.applyFont("Brush Script MT");
                    return false;
                case R.id.courier:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.COURIER_NEW);
                        return false;
                    }
                    adapter.applyFont("Courier New");
                    return false;
                case R.id.festive:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.FESTIVE);
                        return false;
                    }
                    adapter.applyFont(RichTextUtils.FESTIVE);
                    return false;
                case R.id.garamond:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.GARAMOND);
                        return false;
                    }
                    adapter.applyFont("Garamond");
                    return false;
                case R.id.georgia:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.GEORGIA);
                        return false;
                    }
                    adapter.applyFont(RichTextUtils.GEORGIA);
                    return false;
                case R.id.great_vibes:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.GREAT_VIBES);
                        return false;
                    }
                    adapter.applyFont(RichTextUtils.GREAT_VIBES);
                    return false;
                case R.id.helvetica:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.HELVETICA);
                        return false;
                    }
                    adapter.applyFont(RichTextUtils.HELVETICA);
                    return false;
                case R.id.love_light:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.LOVE_LIGHT);
                        return false;
                    }
                    adapter.applyFont(RichTextUtils.LOVE_LIGHT);
                    return false;
                case R.id.normal:
                    if (!adapter.hasSelection()) {
                        // The plain-font item sends the name "default" for the whole document but
                        // a different argument for a selection, so both must be kept when this
                        // item changes.
                        adapter.setDocumentFont("default");
                        return false;
                    }
                    adapter.applyFont("");
                    return false;
                case R.id.ole:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.OLE);
                        return false;
                    }
                    adapter.applyFont(RichTextUtils.OLE);
                    return false;
                case R.id.opensans:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.OPENSANS);
                        return false;
                    }
                    adapter.applyFont(RichTextUtils.OPENSANS);
                    return false;
                case R.id.sacramento:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.SACRAMENTO);
                        return false;
                    }
                    adapter.applyFont(RichTextUtils.SACRAMENTO);
                    return false;
                case R.id.tahoma:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.TAHOMA);
                        return false;
                    }
                    adapter.applyFont("Tahoma");
                    return false;
                case R.id.times_new_roman:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.TIMES_NEW_ROMAN);
                        return false;
                    }
                    adapter.applyFont("Times New Roman");
                    return false;
                case R.id.trebuchet_ms:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.TREBUCHET_MS);
                        return false;
                    }
                    adapter.applyFont("Trebuchet MS");
                    return false;
                case R.id.verdana:
                    if (!adapter.hasSelection()) {
                        adapter.setDocumentFont(RichTextUtils.VERDANA);
                        return false;
                    }
                    adapter.applyFont(RichTextUtils.VERDANA);
                    return false;
                // Unknown item ids fall through with no change.
                default:
                    return false;
            }
        }
        return false;
    }
}
