package com.welterex.texteditorpro.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.HistoryDao;
import dao.NoteDao;

public abstract class MyDatabase extends RoomDatabase {

    /**
     * Volatile, so an instance written by one thread is seen by other threads without a lock.
     */
    public static volatile MyDatabase instance;

    public static final MyDatabase.Companion companion = new MyDatabase.Companion(null);

    public abstract HistoryDao historyDao();

    public abstract NoteDao noteDao();

    public static final class Companion {
        // The marker argument only tells this constructor apart from the default one.
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {}

        // Built once from the application context; the check under the lock keeps two racing
        // threads from each building one.
        public MyDatabase getInstance(Context context) {
            if (instance == null) {
                synchronized (MyDatabase.class) {
                    if (instance == null) {
                        instance = Room.databaseBuilder(context.getApplicationContext(), MyDatabase.class, "note_database")
                                .allowMainThreadQueries().build();
                    }
                }
            }
            return instance;
        }
    }

}
