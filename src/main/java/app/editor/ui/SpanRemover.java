/*
 * Static helper that removes a given span from an editor's text; a null Editable makes
 * requireNonNull throw NullPointerException before anything is removed.
 */
package app.editor.ui;

import android.text.Editable;
import android.text.style.MetricAffectingSpan;

import com.welterex.texteditorpro.CustomEditText;

import java.util.Objects;

public final class SpanRemover {
    public static void removeSpan(CustomEditText editText, MetricAffectingSpan span) {
        Editable editable = editText.getText();
        Objects.requireNonNull(editable);
        editable.removeSpan(span);
    }
}
