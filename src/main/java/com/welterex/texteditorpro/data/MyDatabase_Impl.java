package com.welterex.texteditorpro.data;

import android.content.Context;

import c1.j_2;
import c1.m_2;

import e1.d_2;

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
import java.util.Objects;
import java.util.Set;

public final class MyDatabase_Impl extends MyDatabase {
  public volatile HistoryDao _historyDao;

  public volatile NoteDao _noteDao;

  @Override
  public f1.c_2 d(c1.c_2 configuration) {
    final m_2 _openHelper = new m_2(configuration, new m_2.a_2(1) {
      @Override
      public void a(f1.b_2 _db) {
        _db.f("CREATE TABLE IF NOT EXISTS `history` (`historyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uriString` TEXT, `fileName` TEXT NOT NULL, `realFileName` TEXT NOT NULL, `hasUnsavedData` INTEGER NOT NULL, `font` TEXT NOT NULL, `textSize` REAL NOT NULL)");
        // The unique index forbids two history rows with the same uriString; SQLite still allows
        // several rows whose uriString is NULL.
        _db.f("CREATE UNIQUE INDEX IF NOT EXISTS `index_history_uriString` ON `history` (`uriString`)");
        _db.f("CREATE TABLE IF NOT EXISTS `note` (`fileName` TEXT NOT NULL, `font` TEXT NOT NULL, `textSize` REAL NOT NULL, PRIMARY KEY(`fileName`))");
        _db.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE keeps a single row with id 42 when this runs again. The same hash literal is
        // passed to the constructor below, so keep both in step.
        _db.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '88d13e59d5e7739f8ff360ea54b361f7')");
      }

      @Override
      public void b(f1.b_2 _db) {
        // Dropping both tables discards every stored history and note row.
        _db.f("DROP TABLE IF EXISTS `history`");
        _db.f("DROP TABLE IF EXISTS `note`");
        // Registered callbacks only have to be non-null here.
        if (MyDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = MyDatabase_Impl.this.g.size(); _i < _size; _i++) {
            Objects.requireNonNull(MyDatabase_Impl.this.g.get(_i));
          }
        }
      }

      @Override
      public void c(f1.b_2 _db) {
        if (MyDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = MyDatabase_Impl.this.g.size(); _i < _size; _i++) {
            Objects.requireNonNull(MyDatabase_Impl.this.g.get(_i));
          }
        }
      }

      @Override
      public void d(f1.b_2 _db) {
        // The handle is stored before i(_db) and the callbacks run, so they can already reach it.
        MyDatabase_Impl.this.a = _db;
        MyDatabase_Impl.this.i(_db);
        if (MyDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = MyDatabase_Impl.this.g.size(); _i < _size; _i++) {
            MyDatabase_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void f(f1.b_2 _db) {
        e1.c_2.a(_db);
      }

      @Override
      public void e(f1.b_2 _db) {
      }

      @Override
      public m_2.b_2 g(f1.b_2 _db) {
        // Each column entry must mirror the CREATE TABLE statement in a(); uriString is the only
        // one marked false, matching the only column without NOT NULL.
        final HashMap<String, d_2.a_2> _columnsHistory = new HashMap<String, d_2.a_2>(7);
        _columnsHistory.put("historyId", new d_2.a_2("historyId", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("uriString", new d_2.a_2("uriString", "TEXT", false, 0, null, 1));
        _columnsHistory.put("fileName", new d_2.a_2("fileName", "TEXT", true, 0, null, 1));
        _columnsHistory.put("realFileName", new d_2.a_2("realFileName", "TEXT", true, 0, null, 1));
        _columnsHistory.put("hasUnsavedData", new d_2.a_2("hasUnsavedData", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("font", new d_2.a_2("font", "TEXT", true, 0, null, 1));
        _columnsHistory.put("textSize", new d_2.a_2("textSize", "REAL", true, 0, null, 1));
        final HashSet<d_2.b_2> _foreignKeysHistory = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesHistory = new HashSet<d_2.d_3>(1);
        _indicesHistory.add(new d_2.d_3("index_history_uriString", true, Arrays.asList("uriString")));
        final d_2 _infoHistory = new d_2("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final d_2 _existingHistory = d_2.a(_db, "history");
        // Any difference in columns, keys or indices fails validation here, and the note table is
        // then not checked; the message carries both descriptions.
        if (! _infoHistory.equals(_existingHistory)) {
          return new m_2.b_2(false, "history(com.welterex.texteditorpro.data.History).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, d_2.a_2> _columnsNote = new HashMap<String, d_2.a_2>(3);
        _columnsNote.put("fileName", new d_2.a_2("fileName", "TEXT", true, 1, null, 1));
        _columnsNote.put("font", new d_2.a_2("font", "TEXT", true, 0, null, 1));
        _columnsNote.put("textSize", new d_2.a_2("textSize", "REAL", true, 0, null, 1));
        final HashSet<d_2.b_2> _foreignKeysNote = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesNote = new HashSet<d_2.d_3>(0);
        final d_2 _infoNote = new d_2("note", _columnsNote, _foreignKeysNote, _indicesNote);
        final d_2 _existingNote = d_2.a(_db, "note");
        if (! _infoNote.equals(_existingNote)) {
          return new m_2.b_2(false, "note(com.welterex.texteditorpro.data.Note).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        return new m_2.b_2(true, null);
      }
    }, "88d13e59d5e7739f8ff360ea54b361f7", "092d608c09a760a3972bcb2b2919d11c");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // A null context is rejected before any helper is built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final f1.c_2.b_2 _sqliteConfig = new f1.c_2.b_2(_context, _name, _openHelper, false);
    final f1.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> e() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HistoryDao.class, Collections.emptyList());
    _typeConvertersMap.put(NoteDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public j_2 c() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are listed by name; there are no shadow tables or views.
    return new j_2(this, _shadowTablesMap, _viewTables, "history","note");
  }

  @Override
  public HistoryDao historyDao() {
    // The unlocked read avoids synchronizing once the DAO exists; the second check under the lock
    // keeps two racing threads from each building one. The field must stay volatile for this.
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
    // Same double-checked creation as historyDao().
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
