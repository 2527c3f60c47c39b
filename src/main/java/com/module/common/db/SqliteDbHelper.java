package com.module.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.module.common.base.CommonApplication;
import com.module.common.user.UserInfoManager;

/**
 * Process-wide holder of one writable database, whose name comes from the user's uid.
 */
public class SqliteDbHelper {

    private static SqliteDbHelper instance;

    private SQLiteDatabase db = null;

    public SqliteDbHelper() {
        initDb();
    }

    public static SqliteDbHelper getInstance() {
        if (instance == null) {
            synchronized (SqliteDbHelper.class) {
                if (instance == null) {
                    instance = new SqliteDbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The database is opened once, for the uid current at that moment. Nothing here closes it or
     * reopens it for a different uid.
     */
    private void initDb() {
        long uid = UserInfoManager.getInstance().getUid();
        Context context = CommonApplication.getInstance();
        if (db == null) {
            DBOpenHandler dbOpenHandler = new DBOpenHandler(context, uid + "");
            db = dbOpenHandler.getWritableDatabase();
        }
    }

    /**
     * Reopens lazily if the database was never opened.
     */
    public SQLiteDatabase getDb() {
        if (db == null) {
            initDb();
        }
        return db;
    }
}
