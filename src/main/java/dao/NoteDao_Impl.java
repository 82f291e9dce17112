/*
 * Carries out NoteDao on a RoomDatabase. A note is written through an insertion adapter inside a
 * transaction. Notes are read by running pooled queries and building Note objects column by column
 * from the cursor.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welterex.texteditorpro.data.Note;

import java.util.ArrayList;
import java.util.List;

public final class NoteDao_Impl implements NoteDao {
  private final RoomDatabase __db;

  /**
   * Built once per DAO; it compiles the INSERT OR REPLACE statement and binds each note's fields
   * into it.
   */
  private final EntityInsertionAdapter<Note> __insertionAdapterOfNote;

  public NoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNote = new EntityInsertionAdapter<Note>(__db) {
      @Override
      protected String createQuery() {
        // fileName is the key, so OR REPLACE keeps one row per note name.
        return "INSERT OR REPLACE INTO `note` (`fileName`,`font`,`textSize`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Note entity) {
        statement.bindString(1, entity.getFileName());
        statement.bindString(2, entity.getFont());
        // The float size is widened to a double here and read back with getFloat, so 24f is stored
        // as 24.0 and comes back as 24f.
        statement.bindDouble(3, entity.getTextSize());
      }
    };
  }

  @Override
  public void insert(final Note note) {
    // Room's guard against running this blocking write while a coroutine transaction is suspended.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNote.insert(note);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Note getNote(final String name) {
    final String _sql = "SELECT * FROM note WHERE fileName = ?";
    // Takes a pooled statement with one argument slot; the finally block releases it back to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null name binds SQL NULL, and `fileName = NULL` matches no row, so the method returns
    // null.
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name, and an absent column throws here instead of reading a
      // wrong field.
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFont = CursorUtil.getColumnIndexOrThrow(_cursor, "font");
      final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "textSize");
      // fileName is the primary key, so at most one row matches and only the first is read.
      if (_cursor.moveToFirst()) {
        return new Note(_cursor.getString(_cursorIndexOfFileName), _cursor.getString(_cursorIndexOfFont),
            _cursor.getFloat(_cursorIndexOfTextSize));
      }
      return null;
    } finally {
      // The cursor is closed before the statement goes back to the pool, on both return paths and
      // on a throw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Note> getAll() {
    final String _sql = "SELECT * FROM note";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFont = CursorUtil.getColumnIndexOrThrow(_cursor, "font");
      final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "textSize");
      // Sized from the row count up front; the loop adds every row in cursor order.
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new Note(_cursor.getString(_cursorIndexOfFileName), _cursor.getString(_cursorIndexOfFont),
            _cursor.getFloat(_cursorIndexOfTextSize)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
