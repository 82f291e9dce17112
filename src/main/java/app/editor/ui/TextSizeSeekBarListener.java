/*
 * Seek-bar listener that shows the bar's progress as a number in a text view and sizes that view's
 * text to match, as a live preview. Touch start and stop are ignored.
 */
package app.editor.ui;

import android.widget.SeekBar;
import android.widget.TextView;

public final class TextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView textView;

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public TextSizeSeekBarListener(TextView textView) {
        this.textView = textView;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        this.textView.setText(String.valueOf(i));
        // setTextSize with one float argument takes scaled pixels, so progress 18 shows "18" at
        // 18sp, and progress 0 gives zero-size text.
        this.textView.setTextSize(1.0f * i);
    }
}
