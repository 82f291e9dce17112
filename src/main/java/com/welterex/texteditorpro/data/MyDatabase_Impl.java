/*
 * Implements the abstract Room database on top of an SQLite open helper. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops and checks the `history` and `note` tables at schema
 * version 1, then passes it to the configured helper factory. When the file opens, the delegate
 * stores the handle and sets up change tracking for both tables. The DAO accessors lazily build
 * one DAO per database object, each given this instance so its queries run through this open
 * helper and its transactions.
 */
package com.welterex.texteditorpro.data;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.HistoryDao;
import dao.HistoryDao_Impl;
import dao.NoteDao;
import dao.NoteDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MyDatabase_Impl extends MyDatabase {
  /**
   * Filled lazily by historyDao(); volatile so the unlocked first read sees an instance published
   * by another thread.
   */
  public volatile HistoryDao _historyDao;

  public volatile NoteDao _noteDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version; RoomOpenHelper compares it and the two hash strings passed
    // after the delegate with what the file stores, to choose between creating, migrating or only
    // validating.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT keeps ids of deleted rows from being reused; uriString is the only
        // nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`historyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uriString` TEXT, `fileName` TEXT NOT NULL, `realFileName` TEXT NOT NULL, `hasUnsavedData` INTEGER NOT NULL, `font` TEXT NOT NULL, `textSize` REAL NOT NULL)");
        // At most one history row per non-null uriString; SQLite treats NULLs as distinct in a
        // unique index, so several rows with a null uriString may coexist.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_history_uriString` ON `history` (`uriString`)");
        // Notes are keyed by fileName alone, so inserting a second note with the same name
        // conflicts with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note` (`fileName` TEXT NOT NULL, `font` TEXT NOT NULL, `textSize` REAL NOT NULL, PRIMARY KEY(`fileName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // With a fixed id, INSERT OR REPLACE overwrites the single row instead of adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '88d13e59d5e7739f8ff360ea54b361f7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `history`");
        _db.execSQL("DROP TABLE IF EXISTS `note`");
        // Registered callbacks are told of the destructive migration.
        if (MyDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = MyDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            MyDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Only forwards first creation to each registered callback, in list order.
        if (MyDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = MyDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            MyDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before internalInitInvalidationTracker(_db) and the callbacks run,
        // so they can already reach it.
        MyDatabase_Impl.this.mDatabase = _db;
        MyDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (MyDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = MyDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            MyDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No work after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each column entry must mirror the CREATE TABLE statement in createAllTables(); uriString
        // is the only one marked false, matching the only column without NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, type, not-null, primary key position (1 means first key
        // column, 0 not in the key), default value and how it was declared.
        _columnsHistory.put("historyId", new TableInfo.Column("historyId", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("uriString", new TableInfo.Column("uriString", "TEXT", false, 0, null, 1));
        _columnsHistory.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
        _columnsHistory.put("realFileName", new TableInfo.Column("realFileName", "TEXT", true, 0, null, 1));
        _columnsHistory.put("hasUnsavedData", new TableInfo.Column("hasUnsavedData", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("font", new TableInfo.Column("font", "TEXT", true, 0, null, 1));
        _columnsHistory.put("textSize", new TableInfo.Column("textSize", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(1);
        _indicesHistory.add(new TableInfo.Index("index_history_uriString", true, Arrays.asList("uriString")));
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        // Reads the layout actually in the file; any difference returns false with both versions
        // in the message, and the open fails instead of querying a mismatched table.
        final TableInfo _existingHistory = TableInfo.read(_db, "history");
        if (! _infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "history(com.welterex.texteditorpro.data.History).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(3);
        // fileName is key column 1, as in the PRIMARY KEY clause of the note table.
        _columnsNote.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 1, null, 1));
        _columnsNote.put("font", new TableInfo.Column("font", "TEXT", true, 0, null, 1));
        _columnsNote.put("textSize", new TableInfo.Column("textSize", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNote = new TableInfo("note", _columnsNote, _foreignKeysNote, _indicesNote);
        final TableInfo _existingNote = TableInfo.read(_db, "note");
        if (! _infoNote.equals(_existingNote)) {
          return new RoomOpenHelper.ValidationResult(false, "note(com.welterex.texteditorpro.data.Note).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        // Reached only after both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "88d13e59d5e7739f8ff360ea54b361f7", "092d608c09a760a3972bcb2b2919d11c");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Checked before the builder below, which needs a context.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The RoomOpenHelper is the SQLite callback, so create, upgrade and open on the returned
    // helper all go through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // RoomDatabase declares it abstract; nothing in the app calls it.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `note`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Done in finally so it also runs after a failed delete; the checkpoint writes the
      // write-ahead log into the main file, and VACUUM runs only outside a transaction because
      // SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Neither DAO needs type converters, so each maps to an empty list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HistoryDao.class, Collections.emptyList());
    _typeConvertersMap.put(NoteDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are told of changes to these two tables; there are no shadow tables or views, so
    // both maps stay empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "history","note");
  }

  @Override
  public HistoryDao historyDao() {
    // Fast path without locking; the second null check under the lock keeps two threads from each
    // building a DAO.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  public NoteDao noteDao() {
    // Same lazy, locked creation as historyDao(), for the note DAO.
    if (_noteDao != null) {
      return _noteDao;
    } else {
      synchronized(this) {
        if(_noteDao == null) {
          _noteDao = new NoteDao_Impl(this);
        }
        return _noteDao;
      }
    }
  }
}
