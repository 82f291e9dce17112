package dao;

import androidx.room.Dao;

// The `history` table is created and validated by MyDatabase_Impl; nothing reads or writes it yet.
@Dao
public interface HistoryDao {
}
