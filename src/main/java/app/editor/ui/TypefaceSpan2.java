package app.editor.ui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Applies the typeface both when drawing and when measuring, so measured widths match the drawn
 * text. fontName is not read here.
 */
public class TypefaceSpan2 extends MetricAffectingSpan {
    public final String fontName;
    public final Typeface typeface;

    public TypefaceSpan2(Typeface typeface, String str) {
        this.typeface = typeface;
        this.fontName = str;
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
