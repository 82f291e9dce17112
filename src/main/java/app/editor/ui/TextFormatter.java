/*
 * Formats str with the first i4 entries of objArr using String.format and appends the result to
 * sb; str2 only labels the null check.
 */
package app.editor.ui;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class TextFormatter {
    public static void formatInto(Object[] objArr, int i4, String str, String str2, StringBuilder sb) {
        String format = String.format(str, Arrays.copyOf(objArr, i4));
        Intrinsics.checkNotNullExpressionValue(format, str2);
        sb.append(format);
    }
}
