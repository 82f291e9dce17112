/*
 * Opens the text-size dialog for the selected tab. The dialog holds a label and a seekbar, both
 * first set from the current fragment's size. A seekbar listener gets the label so it can follow
 * changes. Apply hands the seekbar to TextSizeApplyListener, which reads its progress only when
 * clicked, so Cancel leaves the editor unchanged.
 */
package app.editor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.List;

public final class TextSizeDialogListener implements View.OnClickListener {
    public final MainActivity activity;

    public TextSizeDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        if (mainActivity.hasOpenTabs()) {
            List<Fragment> fragments = mainActivity.adapter.getFragments();
            EditorFragment currentFragment =
                    (EditorFragment) fragments.get(mainActivity.binding.tabLayout.getSelectedTabPosition());
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("TextSize");
            builder.setIcon(R.drawable.ic_textsize);
            View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.seekbar_layout, null, false);
            TextView sizeText = (TextView) dialogView.findViewById(R.id.textview_seekbar);
            SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.seekbar);
            // Start the dialog at the current fragment's text size
            if (mainActivity.hasOpenTabs()) {
                List<Fragment> openFragments = mainActivity.adapter.getFragments();
                EditorFragment fragment =
                        (EditorFragment) openFragments.get(mainActivity.binding.tabLayout.getSelectedTabPosition());
                Context applicationContext = mainActivity.getApplicationContext();
                float textSize = fragment.getTextSize(applicationContext);
                // The label shows the size as text and is also drawn at that size, giving a
                // preview.
                sizeText.setText(String.valueOf(textSize));
                sizeText.setTextSize(textSize);
                // The cast truncates the size, so 14.7 starts the seekbar at 14, and pressing
                // Apply without moving it sets 14.0.
                seekBar.setProgress((int) textSize);
            }
            seekBar.setOnSeekBarChangeListener(new TextSizeSeekBarListener(sizeText));
            builder.setView(dialogView);
            // The seekbar itself is passed, not its value, so the position at click time is what
            // gets applied.
            builder.setPositiveButton("Apply", new TextSizeApplyListener(mainActivity, seekBar));
            builder.setNegativeButton("Cancel", DismissClickListener.instance);
            AlertDialog dialog = builder.create();
            // Being cancelable means tapping outside the dialog or pressing back closes it without
            // applying anything.
            dialog.setCancelable(true);
            dialog.show();
        }
    }
}
