package com.welterex.texteditorpro.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A note saved under filesDir/note: its file name (one row per name), font and text size.
 */
@Entity(tableName = "note")
data class Note(@PrimaryKey val fileName: String, val font: String, val textSize: Float)
