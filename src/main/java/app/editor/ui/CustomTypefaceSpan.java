/*
 * A character span carrying one typeface and the name it was made from, both fixed when it is
 * constructed.
 */
package app.editor.ui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Applies the typeface both when drawing and when measuring, so measured widths match the drawn
 * text. fontName is not read here.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    /**
     * HtmlSpanHandler.sameSpan compares this name to decide whether two adjacent font spans join,
     * and EditorFragment copies it into split pieces.
     */
    public final String fontName;
    public final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface, String fontName) {
        this.typeface = typeface;
        this.fontName = fontName;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTypeface(this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        textPaint.setTypeface(this.typeface);
    }
}
