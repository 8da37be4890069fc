package com.telvevan.common.tracesdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The trace SDK's local store: each environment record (LocInfoProtoBuf.EnvInfo bytes) with its
 * time.
 */
public final class DBHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "trace_env.db";
    private static final String TABLE = "env";

    private static volatile DBHandler instance;

    private DBHandler(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /** The store. */
    public static DBHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (DBHandler.class) {
                if (instance == null) {
                    instance = new DBHandler(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER NOT NULL, data BLOB NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores one record. */
    public void insert(byte[] data) {
        final ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        values.put("data", data);
        getWritableDatabase().insert(TABLE, null, values);
    }
}
