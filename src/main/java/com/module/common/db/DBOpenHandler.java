/*
 * Opens a per-user SQLite database under the name the caller gives, creating one messages table
 * the first time it is opened. The schema is version 1, and onUpgrade leaves existing tables as
 * they are.
 */
package com.module.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户数据库，每个 uid 一个
 */
public class DBOpenHandler extends SQLiteOpenHelper {
    /**
     * Raising this number calls onUpgrade on existing databases, and that method does nothing now.
     */
    private static final int VERSION = 1;

    public DBOpenHandler(Context context, String dbName) {
        super(context, dbName, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // k_id is the local autoincrement key, while the message and user ids are stored as text.
        db.execSQL("create table messages (k_id integer primary key autoincrement, id text, m_id text, body text, dection integer, fromUsername text, fromUid text, type integer, sendtime integer, toUid text, head text, state integer, systemContent text, systemUrl text, systemButton text, systemId text, systemName text, systemTarget integer, field11 text, field12 text, field13 text, field21 text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
