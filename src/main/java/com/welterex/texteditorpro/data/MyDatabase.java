package com.welterex.texteditorpro.data;

import c1.l_2;

import dao.HistoryDao;
import dao.NoteDao;

public abstract class MyDatabase extends l_2 {

    /**
     * Volatile, so an instance written by one thread is seen by other threads without a lock.
     */
    public static volatile MyDatabase instance;

    public static final MyDatabase.Companion companion = new MyDatabase.Companion(null);

    public abstract HistoryDao historyDao();

    public abstract NoteDao noteDao();

    public static final class Companion {
        // The marker argument only tells this constructor apart from the default one.
        public Companion(g3.a_2 marker) {}
    }

}
