/*
 * Registers the single greenDAO DAO, DownloadDbInfoDao, under schema version 1 and hands out
 * sessions over one database. openSession opens a writable database through DevOpenHelper and
 * returns a session with session-scoped identity caching. OpenHelper creates the table when the
 * database is new. DevOpenHelper drops and recreates the table on any version change, so stored
 * download rows are lost.
 */
package com.didichuxing.download.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.didichuxing.upgrade.util.UpLogger;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;
    public static final String TAG = "UpgradeSDK_Dao";

    /**
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession openSession(Context context, String fileName) {
        Database db = new DaoMaster.DevOpenHelper(context, fileName).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadDbInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadDbInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which every session created here shares.
        registerDaoClass(DownloadDbInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With session identity scope, the same key gives back the same cached entity object
        // within one session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables} if the tables do not yet exists.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            UpLogger.log(TAG, "Creating tables for schema version " + SCHEMA_VERSION);
            // The table is created without IF NOT EXISTS, since onCreate only runs for a database
            // that has no schema yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            UpLogger.log(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true tolerates a missing table; onCreate then rebuilds the version 1 table
            // empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
