/*
 * Apply-button handler for the text-size dialog. It reads the seekbar's progress at click time and
 * sets it, as a float, as the text size of the currently selected tab's editor fragment. With no
 * open tabs it does nothing.
 */
package app.editor.ui;

import android.content.DialogInterface;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.welterex.texteditorpro.MainActivity;

import java.util.List;

public final class TextSizeApplyListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final SeekBar seekBar;

    public TextSizeApplyListener(MainActivity mainActivity, SeekBar seekBar) {
        this.activity = mainActivity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        if (mainActivity.hasOpenTabs()) {
            List<Fragment> fragments = mainActivity.adapter.getFragments();
            ((EditorFragment) fragments.get(mainActivity.binding.tabLayout.getSelectedTabPosition()))
                    .setTextSize(this.seekBar.getProgress() * 1.0f);
        }
    }
}
