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

    private long dbUid;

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
     * The database is opened for the uid current at that moment, and is closed and reopened
     * when the current uid differs from the one it was opened for.
     */
    private void initDb() {
        long uid = UserInfoManager.getInstance().getUid();
        Context context = CommonApplication.getInstance();
        if (db == null || dbUid != uid) {
            if (db != null) {
                db.close();
            }
            DBOpenHandler dbOpenHandler = new DBOpenHandler(context, uid + "");
            db = dbOpenHandler.getWritableDatabase();
            dbUid = uid;
        }
    }

    /**
     * Reopens lazily if the database was never opened or the current uid has changed.
     */
    public SQLiteDatabase getDb() {
        initDb();
        return db;
    }
}
