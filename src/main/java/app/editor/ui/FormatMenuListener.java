/*
 * Handles the format popup for the editor in the selected tab. "Normal" strips heading sizes and
 * bold from the selection, while h1 to h6 pass a scale from RichTextUtils.HEADING_SCALES to
 * setHeadingSize. The normal path marks the document as changed and wraps its span removal between
 * beforeFormatChange and afterFormatChange. Every path returns false.
 */
package app.editor.ui;

import android.text.Editable;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.welterex.texteditorpro.CustomEditText;
import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.List;

import databinding.ActivityMainBinding;

public final class FormatMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public FormatMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {

        if (activity.hasOpenTabs()) {
            EditorPagerAdapter pagerAdapter = activity.adapter;
            List<Fragment> fragments = pagerAdapter.getFragments();
            ActivityMainBinding binding = activity.binding;
            // Looked up before the switch; each case then repeats the outer hasOpenTabs check.
            EditorFragment adapter = (EditorFragment) fragments.get(binding.tabLayout.getSelectedTabPosition());
            switch (menuItem.getItemId()) {
                case R.id.normal:
                    if (activity.hasOpenTabs()) {
                        // If editText is null the method returns after beforeFormatChange, with
                        // the flag already set and afterFormatChange never called.
                        adapter.hasUnsavedChanges.setValue(Boolean.TRUE);
                        adapter.beforeFormatChange();
                        CustomEditText editText = adapter.editText;
                        if (editText == null) {
                            return false;
                        }
                        // Drop heading sizes and bold styling from the selection
                        Editable text = editText.getText();
                        // getSpans returns every size span overlapping the selection, and
                        // removeSpan removes the whole span: a span over 0..20 with 5..10 selected
                        // loses its size on all of 0..20.
                        for (RelativeSizeSpan relativeSizeSpan : text.getSpans(editText.getSelectionStart(), editText.getSelectionEnd(), RelativeSizeSpan.class)) {
                            if (relativeSizeSpan != null) {
                                Editable spanText = editText.getText();
                                spanText.removeSpan(relativeSizeSpan);
                            }
                        }
                        Editable styledText = editText.getText();
                        for (CharacterStyle characterStyle : styledText.getSpans(editText.getSelectionStart(), editText.getSelectionEnd(), CharacterStyle.class)) {
                            // Style 1 is Typeface.BOLD; italic (2) and bold-italic (3) spans, and
                            // other CharacterStyle spans, stay in place.
                            if ((characterStyle instanceof StyleSpan) && ((StyleSpan) characterStyle).getStyle() == 1) {
                                Editable spanText = editText.getText();
                                spanText.removeSpan(characterStyle);
                            }
                        }
                        adapter.afterFormatChange();
                    }
                    return false;
                case R.id.h1:
                    if (activity.hasOpenTabs()) {
                        // h1 to h6 read indices 0 to 5 of RichTextUtils.HEADING_SCALES, so the list
                        // needs at least six numeric entries.
                        Object scale = RichTextUtils.HEADING_SCALES.get(0);
                        // Heading items only set the size; unlike normal, they do not touch
                        // hasUnsavedChanges here.
                        adapter.setHeadingSize(((Number) scale).floatValue());
                        return false;
                    }
                    return false;
                case R.id.h2:
                    if (activity.hasOpenTabs()) {
                        Object scale = RichTextUtils.HEADING_SCALES.get(1);
                        adapter.setHeadingSize(((Number) scale).floatValue());
                        return false;
                    }
                    return false;
                case R.id.h3:
                    if (activity.hasOpenTabs()) {
                        Object scale = RichTextUtils.HEADING_SCALES.get(2);
                        adapter.setHeadingSize(((Number) scale).floatValue());
                        return false;
                    }
                    return false;
                case R.id.h4:
                    if (activity.hasOpenTabs()) {
                        Object scale = RichTextUtils.HEADING_SCALES.get(3);
                        adapter.setHeadingSize(((Number) scale).floatValue());
                        return false;
                    }
                    return false;
                case R.id.h5:
                    if (activity.hasOpenTabs()) {
                        Object scale = RichTextUtils.HEADING_SCALES.get(4);
                        adapter.setHeadingSize(((Number) scale).floatValue());
                        return false;
                    }
                    return false;
                case R.id.h6:
                    if (activity.hasOpenTabs()) {
                        Object scale = RichTextUtils.HEADING_SCALES.get(5);
                        adapter.setHeadingSize(((Number) scale).floatValue());
                        return false;
                    }
                    return false;
                // Unhandled ids change nothing.
                default:
                    return false;
            }
        }
        return false;
    }
}
