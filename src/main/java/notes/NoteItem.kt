package notes

/**
 * One row of NoteActivity: a note file's name, its last-modified date and its size text.
 */
class NoteItem(@JvmField val name: String, val date: String, val size: String)
