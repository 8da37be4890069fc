/*
 * Opens the tracker's SQLite file through Room and keeps it in step with the Request entity.
 * createOpenHelper gives RoomOpenHelper a delegate whose callbacks create, drop, open and validate
 * the single table. The identity hash written into room_master_table lets Room tell at open
 * whether an existing file was made with this schema. requestDao builds one RequestDao_Impl on
 * first use, and every later caller shares it.
 */
package com.didichuxing.tracklib.cache.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of SecurityDatabase, in the form Room's compiler gives it; Room finds it
 * by name when the database is built.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SecurityDatabase_Impl extends SecurityDatabase {

    // Written on create and compared with the stored value each time the file is opened; a schema
    // change needs a new hash together with a new version.
    private static final String IDENTITY_HASH = "5f1c9a0f3d2b4e6a8c7d9e0f1a2b3c4d";

    // volatile so the check in requestDao without the lock sees a fully built DAO.
    private volatile RequestDao _requestDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // The version given here, 1, matches the @Database version; Room compares it with the
        // file's version to decide on migration.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Mirrors Request: primitive fields are NOT NULL, String fields may be null, and
                // id autoincrements.
                db.execSQL("CREATE TABLE IF NOT EXISTS `security_tracker_requests` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createTime` INTEGER NOT NULL, `api` TEXT, `json` TEXT, `requestId` TEXT, `keyNames` TEXT, `fileNames` TEXT, `priority` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `maxRetryCount` INTEGER NOT NULL, `retryInterval` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The single row with id 42 holds the hash; INSERT OR REPLACE keeps that row
                // single.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Used when Room rebuilds the database on a destructive migration; registered
                // callbacks are told afterwards.
                db.execSQL("DROP TABLE IF EXISTS `security_tracker_requests`");
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // The database is stored before the callbacks run, so they can already use it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Removes full-text sync triggers before a migration; this schema defines no such
                // tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // The expected columns, with the same types and null rules as the CREATE
                // statement; id alone has primary-key position 1.
                final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(11);
                _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("api", new TableInfo.Column("api", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("requestId", new TableInfo.Column("requestId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("keyNames", new TableInfo.Column("keyNames", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("fileNames", new TableInfo.Column("fileNames", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("maxRetryCount", new TableInfo.Column("maxRetryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("retryInterval", new TableInfo.Column("retryInterval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
                final TableInfo _info = new TableInfo("security_tracker_requests", _columns, _foreignKeys, _indices);
                final TableInfo _existing = TableInfo.read(db, "security_tracker_requests");
                // Any difference, such as a missing column or a changed type, fails validation and
                // reports the expected and found tables.
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "security_tracker_requests(com.didichuxing.tracklib.cache.database.Request).\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers are told of changes to this one table.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "security_tracker_requests");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction. The checkpoint and VACUUM come after it ends,
            // because SQLite does not allow VACUUM inside a transaction.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `security_tracker_requests`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // RequestDao needs no type converters.
        _typeConvertersMap.put(RequestDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    @Override
    public RequestDao requestDao() {
        // Fast path without the lock; the second check inside the lock makes sure only one DAO is
        // ever built.
        if (_requestDao != null) {
            return _requestDao;
        }
        synchronized (this) {
            if (_requestDao == null) {
                _requestDao = new RequestDao_Impl(this);
            }
            return _requestDao;
        }
    }
}
