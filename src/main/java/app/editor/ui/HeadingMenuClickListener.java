/*
 * Click handler for the format bar's heading button. It builds a popup menu anchored to that
 * button, adds five heading entries sized from RichTextUtils.HEADING_SCALES and passes item clicks
 * to FormatMenuListener before showing the menu. It needs the activity's binding to be set and
 * otherwise throws an uninitialized-property exception.
 */
package app.editor.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.ArrayList;

import databinding.ActivityMainBinding;
import kotlin.jvm.internal.Intrinsics;

public final class HeadingMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public HeadingMenuClickListener(MainActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity2 = this.activity;
        Intrinsics.checkNotNullParameter(activity2, "this$0");
        ActivityMainBinding editorBinding = activity2.binding;
        if (editorBinding != null) {
            ImageButton imageButton = editorBinding.formatBar.heading;
            PopupMenu popupMenu = new PopupMenu(activity2.getApplicationContext(), imageButton);
            popupMenu.inflate(R.menu.heading_menu);
            // Indexes 0 through 4 are read, so HEADING_SCALES must hold at least five entries or
            // get throws IndexOutOfBoundsException.
            ArrayList<Float> arrayList = RichTextUtils.HEADING_SCALES;
            Float f4 = arrayList.get(0);
            Intrinsics.checkNotNullExpressionValue(f4, "Utils.heading[0]");
            // Menu ids map to scale indexes in order, h1 to index 0 through h5 to index 4, so an
            // id and its index must change together.
            activity2.addHeadingItem(popupMenu, R.id.h1, f4.floatValue(), "Heading 1");
            Float f7 = arrayList.get(1);
            Intrinsics.checkNotNullExpressionValue(f7, "Utils.heading[1]");
            activity2.addHeadingItem(popupMenu, R.id.h2, f7.floatValue(), "Heading 2");
            Float f10 = arrayList.get(2);
            Intrinsics.checkNotNullExpressionValue(f10, "Utils.heading[2]");
            activity2.addHeadingItem(popupMenu, R.id.h3, f10.floatValue(), "Heading 3");
            Float f11 = arrayList.get(3);
            Intrinsics.checkNotNullExpressionValue(f11, "Utils.heading[3]");
            activity2.addHeadingItem(popupMenu, R.id.h4, f11.floatValue(), "Heading 4");
            Float f12 = arrayList.get(4);
            Intrinsics.checkNotNullExpressionValue(f12, "Utils.heading[4]");
            activity2.addHeadingItem(popupMenu, R.id.h5, f12.floatValue(), "Heading 5");
            popupMenu.setOnMenuItemClickListener(new FormatMenuListener(activity2));
            popupMenu.show();
            return;
        }
        // Reached only when binding is still null; this call always throws, so the throw null
        // after it never runs.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
