/*
 * Looks up the format bar's buttons once, inside the bar's own subtree, and keeps them in public
 * fields for the listeners that apply text styles. ActivityMainBinding builds it from the
 * formatBar view.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;

import com.welterex.texteditorpro.R;

/**
 * View binding of the format bar in activity_main, written by hand.
 */
public final class FormatBarBinding {
    public final View root;
    public final ImageButton boldButton;
    public final ImageButton italicButton;
    public final ImageButton underlineButton;
    public final ImageButton strikethroughButton;
    public final ImageButton font;
    public final ImageButton heading;
    public final ImageButton effectsButton;
    public final ImageButton highlightButton;
    public final ImageButton linkButton;
    public final ImageButton textSizeButton;
    public final ImageButton newLineButton;
    public final ImageButton paragraphButton;
    public final ImageButton listButton;

    /**
     * root must be the format bar view. Each id is searched only under it, and an id that is
     * missing leaves its field null.
     */
    public FormatBarBinding(View root) {
        this.root = root;
        boldButton = root.findViewById(R.id.boldButton);
        italicButton = root.findViewById(R.id.italicButton);
        underlineButton = root.findViewById(R.id.underlineButton);
        strikethroughButton = root.findViewById(R.id.strikethroughButton);
        font = root.findViewById(R.id.font);
        heading = root.findViewById(R.id.heading);
        effectsButton = root.findViewById(R.id.effectsButton);
        highlightButton = root.findViewById(R.id.highlightButton);
        linkButton = root.findViewById(R.id.linkButton);
        textSizeButton = root.findViewById(R.id.textSizeButton);
        newLineButton = root.findViewById(R.id.newLineButton);
        paragraphButton = root.findViewById(R.id.paragraphButton);
        listButton = root.findViewById(R.id.listButton);
    }
}
