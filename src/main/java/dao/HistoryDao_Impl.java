/*
 * Implements the empty HistoryDao; the Room database is ignored.
 */
package dao;

import androidx.room.RoomDatabase;

public final class HistoryDao_Impl implements HistoryDao {
  public HistoryDao_Impl(RoomDatabase __db) {
  }
}
