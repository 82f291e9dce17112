/*
 * An AppCompatEditText that passes each selection change on to an optional callback, after the
 * base class has handled it.
 */
package com.welterex.texteditorpro

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The editor view of a tab. It reports every selection change to [onSelectionChange].
 */
class CustomEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    /** Called with the new selection start and end; TextView also calls it while constructing. */
    var onSelectionChange: ((Int, Int) -> Unit)? = null

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // No selection change is reported until the owner sets a callback.
        onSelectionChange?.invoke(selStart, selEnd)
    }
}
