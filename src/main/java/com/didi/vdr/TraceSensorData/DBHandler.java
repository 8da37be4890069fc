/*
 * Keeps trace records in a single SQLite table, capped by row id, and hands them back in pages for
 * a reader to drain. Producers call the typed insert methods, which tag the bytes with a kind and
 * the wall-clock time and write them on the handler's thread if setHandler was called, otherwise
 * on the calling thread. A reader calls query for the oldest rows, then deleteUpTo with the last
 * id it handled.
 */
package com.didi.vdr.TraceSensorData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import com.didi.vdr.LogHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * The trace store: one SQLite table of encoded records (GPS, raw GNSS, sensors, slope, tunnel),
 * each with its kind and insert time. Writes run on the trace thread's handler when one is set.
 */
public class DBHandler extends SQLiteOpenHelper {
    public static final String DB_NAME = "vdr_trace.db";
    public static final String TABLE = "trace";
    public static final int TYPE_GPS = 1;
    public static final int TYPE_GNSS = 2;
    public static final int TYPE_SENSOR = 3;
    public static final int TYPE_SLOPE = 4;
    public static final int TYPE_TUNNEL = 5;
    /**
     * Oldest rows are dropped beyond this many.
     */
    public static final int MAX_ROWS = 20000;

    /**
     * getInstance creates this lazily with double-checked locking; volatile makes the fully built
     * object visible to threads that skip the lock.
     */
    public static volatile DBHandler instance;

    public volatile Handler handler;

    public DBHandler(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static DBHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (DBHandler.class) {
                if (instance == null) {
                    instance = new DBHandler(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, ts INTEGER, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change drops the table, so every stored record is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void insertGpsTrace(byte[] data) {
        insert(TYPE_GPS, data);
    }

    public void insertGnssMeasurements(byte[] data) {
        insert(TYPE_GNSS, data);
    }

    public void insertSensorData(byte[] data) {
        insert(TYPE_SENSOR, data);
    }

    public void insertSlopeData(byte[] data) {
        insert(TYPE_SLOPE, data);
    }

    public void insertTunnelData(byte[] data) {
        insert(TYPE_TUNNEL, data);
    }

    public final void insert(final int type, final byte[] data) {
        Runnable write = new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    values.put("type", type);
                    // ts is the insert time on this device's clock, not a time read from the
                    // record's bytes.
                    values.put("ts", System.currentTimeMillis());
                    values.put("data", data);
                    SQLiteDatabase db = getWritableDatabase();
                    db.insert(TABLE, null, values);
                    // Trims by id right after each insert: when the new row gets id 20005, ids up
                    // to 5 are deleted, leaving ids 6 to 20005, at most 20000 rows.
                    db.execSQL("DELETE FROM " + TABLE + " WHERE _id <= (SELECT MAX(_id) FROM " + TABLE + ") - " + MAX_ROWS);
                } catch (Exception e) {
                    LogHelper.getInstance().log("trace insert failed: " + e);
                }
            }
        };
        // The handler is read once into a local, so a concurrent setHandler(null) cannot clear it
        // between the null check and post.
        Handler h = handler;
        if (h != null) {
            h.post(write);
        } else {
            write.run();
        }
    }

    /**
     * A page of records, oldest first: each entry is {id, type, ts, data}.
     */
    public synchronized List<Object[]> query(int limit) {
        List<Object[]> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "type", "ts", "data"}, null, null, null, null, "_id ASC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                rows.add(new Object[]{cursor.getLong(0), cursor.getInt(1), cursor.getLong(2), cursor.getBlob(3)});
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public synchronized void deleteUpTo(long id) {
        // Deletes every row whose id is at most id, whatever its type; passing the last id of a
        // query page removes that page and anything older.
        getWritableDatabase().delete(TABLE, "_id <= ?", new String[]{String.valueOf(id)});
    }
}
