/*
 * Room DAO for the note table, keyed by file name; NoteDao_Impl carries out these declarations
 * against the database.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.welterex.texteditorpro.data.Note;

import java.util.List;

@Dao
public interface NoteDao {
    // A note saved again under the same name replaces its row.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Note note);

    // Null when no note has this name.
    @Query("SELECT * FROM note WHERE fileName = :name")
    Note getNote(String name);

    /**
     * Every row, in no order the query fixes; an empty table gives an empty list.
     */
    @Query("SELECT * FROM note")
    List<Note> getAll();
}
