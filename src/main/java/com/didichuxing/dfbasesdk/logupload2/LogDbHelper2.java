/*
 * Keeps pending log lines in one SQLite table, each row holding its upload URL, content, tags and
 * a state. The methods fit a cycle: queryUploadUrl picks the oldest URL, queryRecords takes up to
 * twenty of its rows, and markUploading flags them. The rows are then deleted on success or marked
 * failed. Both reads skip only state 1, so failed rows come back with the waiting ones.
 */
package com.didichuxing.dfbasesdk.logupload2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.didichuxing.dfbasesdk.logupload.LogRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The log lines waiting to be uploaded, with their upload URL and tags. A line is 0 waiting,
 * 1 uploading or 2 failed; failed lines are sent again.
 */
public class LogDbHelper2 extends SQLiteOpenHelper {

    private static final String DB_NAME = "df_log_upload2.db";
    private static final String TABLE = "log";
    /**
     * Largest number of rows one queryRecords call returns.
     */
    private static final int BATCH = 20;

    public LogDbHelper2(Context context) {
        // Schema version 1 with an empty onUpgrade; a version bump would keep the old table
        // unchanged.
        super(context, DB_NAME, null, 1);
    }

    public static class DbRecord {
        public final String url;
        public final String content;
        public final String tags;

        public DbRecord(String url, String content, String tags) {
            this.url = url;
            this.content = content;
            this.tags = tags;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The url and content columns are NOT NULL, so inserting a record with either one null
        // fails. State defaults to 0 (waiting).
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, content TEXT NOT NULL, tags TEXT, state INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(DbRecord record) {
        final ContentValues values = new ContentValues();
        values.put("url", record.url);
        values.put("content", record.content);
        values.put("tags", record.tags);
        values.put("state", 0);
        // Returns the new row id, or -1 if SQLite refused the row, for instance on a null url.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** The URL of the oldest line not being uploaded, or null. */
    public String queryUploadUrl() {
        // Oldest by id among waiting and failed rows, so a URL whose rows are all uploading is
        // skipped.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT url FROM " + TABLE + " WHERE state != 1 ORDER BY id LIMIT 1", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Up to one batch of lines for the URL that are not being uploaded, oldest first. */
    public List<LogRecord> queryRecords(String url) {
        final List<LogRecord> records = new ArrayList<>();
        // The URL is bound as an argument, while the batch size is concatenated from the constant.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, content, tags FROM " + TABLE + " WHERE url = ? AND state != 1 ORDER BY id LIMIT " + BATCH,
                new String[]{url})) {
            while (c.moveToNext()) {
                // Each LogRecord carries the row id, which the mark and delete methods take back.
                records.add(new LogRecord(c.getLong(0), c.getString(1), c.getString(2)));
            }
        }
        return records;
    }

    public void markUploading(List<Long> ids) {
        setState(ids, 1);
    }

    public void markUploadFailed(List<Long> ids) {
        setState(ids, 2);
    }

    /**
     * One delete per id, each its own statement; ids with no row are skipped without error.
     */
    public void deleteRecords(List<Long> ids) {
        final SQLiteDatabase db = getWritableDatabase();
        for (Long id : ids) {
            db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    public void release() {
        close();
    }

    /**
     * Sets the state row by row; an id that no longer exists changes nothing.
     */
    private void setState(List<Long> ids, int state) {
        final SQLiteDatabase db = getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("state", state);
        for (Long id : ids) {
            db.update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
