/*
 * Builds and shows a font-choice popup each time the toolbar's font button is clicked. A new menu
 * is created on every click and filled through the activity's addFontItem, one typeface per item
 * id. It then gets a FontMenuListener that acts on the chosen item. The binding must already be
 * set, because the anchor button is read from it.
 */
package app.editor.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import databinding.ActivityMainBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Opens the font popup anchored to the toolbar's font button. Each menu id is paired with a
 * typeface from RichTextUtils.
 */
public final class FontMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FontMenuClickListener(MainActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity2 = this.activity;
        Intrinsics.checkNotNullParameter(activity2, "this$0");
        // Reading binding into a local lets the null check and the button lookup see the same
        // value.
        ActivityMainBinding editorBinding = activity2.binding;
        if (editorBinding != null) {
            ImageButton imageButton = editorBinding.formatBar.font;
            // The application context, not the activity, backs the popup; the font button only
            // fixes where it appears.
            PopupMenu popupMenu = new PopupMenu(activity2.getApplicationContext(), imageButton);
            // The menu has to be inflated first, because the addFontItem calls below refer to its
            // ids.
            popupMenu.inflate(R.menu.font_selection_menu);
            // Sixteen menu ids are paired with typefaces here, each call taking the popup built
            // above.
            activity2.addFontItem(popupMenu, R.id.courier, RichTextUtils.COURIER_NEW);
            activity2.addFontItem(popupMenu, R.id.helvetica, RichTextUtils.HELVETICA);
            activity2.addFontItem(popupMenu, R.id.georgia, RichTextUtils.GEORGIA);
            activity2.addFontItem(popupMenu, R.id.times_new_roman, RichTextUtils.TIMES_NEW_ROMAN);
            activity2.addFontItem(popupMenu, R.id.garamond, RichTextUtils.GARAMOND);
            activity2.addFontItem(popupMenu, R.id.arial, RichTextUtils.ARIAL);
            activity2.addFontItem(popupMenu, R.id.tahoma, RichTextUtils.TAHOMA);
            activity2.addFontItem(popupMenu, R.id.verdana, RichTextUtils.VERDANA);
            activity2.addFontItem(popupMenu, R.id.brush_script_mt, RichTextUtils.BRUSH_SCRIPT_MT);
            activity2.addFontItem(popupMenu, R.id.trebuchet_ms, RichTextUtils.TREBUCHET_MS);
            activity2.addFontItem(popupMenu, R.id.festive, RichTextUtils.FESTIVE);
            activity2.addFontItem(popupMenu, R.id.great_vibes, RichTextUtils.GREAT_VIBES);
            activity2.addFontItem(popupMenu, R.id.love_light, RichTextUtils.LOVE_LIGHT);
            activity2.addFontItem(popupMenu, R.id.ole, RichTextUtils.OLE);
            activity2.addFontItem(popupMenu, R.id.sacramento, RichTextUtils.SACRAMENTO);
            activity2.addFontItem(popupMenu, R.id.opensans, RichTextUtils.OPENSANS);
            // FontMenuListener receives six font names as literal strings, apart from the typeface
            // fields above.
            popupMenu.setOnMenuItemClickListener(new FontMenuListener(activity2, "Courier New", "Times New Roman", "Brush Script MT", "Garamond", "Tahoma", "Trebuchet MS"));
            // Showing comes last, once every item and the click listener are attached.
            popupMenu.show();
            return;
        }
        // Throws when binding was never set.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        // Never reached; it only lets the compiler treat the branch as ending.
        throw null;
    }
}
