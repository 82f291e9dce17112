/*
 * Mutable name and location of a tab; both are plain fields, set directly from Java and Kotlin.
 */
package app.editor.ui

import android.net.Uri

/**
 * The file a tab shows: its name, and the document uri when it came from storage (null for a note).
 */
class DataFile(@JvmField var fileName: String, @JvmField var uri: Uri?) {
    /** From the last '.', dot included ("a.txt" gives ".txt"), or "" when the name has none. */
    val extension: String
        get() {
            // The last dot wins: "a.tar.gz" gives ".gz", and ".bashrc" gives the whole name.
            val dot = fileName.lastIndexOf('.')
            return if (dot >= 0) fileName.substring(dot) else ""
        }
}
