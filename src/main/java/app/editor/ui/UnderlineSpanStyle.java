/*
 * An UnderlineSpan subclass with no added behavior, usable as a distinct span type.
 */
package app.editor.ui;

import android.text.style.UnderlineSpan;

public final class UnderlineSpanStyle extends UnderlineSpan {
}
