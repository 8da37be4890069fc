/*
 * Shares one database from a single SQLiteOpenHelper with a reference count. Each get call
 * increments the count and the first one opens the database; each release decrements it and closes
 * the database at zero. init or getInstance must run first so the static helper is set.
 */
package com.didi.onehybrid.resource.offline;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static DatabaseManager instance;
    private static SQLiteOpenHelper helper;
    private AtomicInteger refCount = new AtomicInteger();
    private SQLiteDatabase database;

    public synchronized static void init(SQLiteOpenHelper sqLiteOpenHelper) {
        // Only the first helper is kept; helpers passed to later calls are ignored.
        if (null == instance) {
            instance = new DatabaseManager();
            DatabaseManager.helper = sqLiteOpenHelper;
        }
    }

    public synchronized static DatabaseManager getInstance(SQLiteOpenHelper helper) {
        if (null == instance) {
            init(helper);
        }
        return instance;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // Only the first acquirer opens the database, so a writable request made after a readable
        // one gets the already open readable one.
        if (refCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        if (refCount.incrementAndGet() == 1) {
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized void release() {
        // Each get needs exactly one release; after the count reaches zero, the next get reopens
        // the database.
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
