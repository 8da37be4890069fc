/*
 * Supplies the SQLite open helper behind RoomDb. A RoomOpenHelper delegate creates, drops,
 * validates and opens the dns_record table at schema version 1. Each of its callbacks is passed on
 * to the RoomDatabase callbacks registered in mCallbacks. The single DnsRecordDao_Impl is made on
 * first use by getDnsRecordDao and shared after that. clearAllTables empties the table and then
 * compacts the database file.
 */
package com.didiglobal.lolly.data;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation, in the form Room generates: Room.databaseBuilder loads it by the
 * name RoomDb_Impl. Schema version 1 holds the dns_record table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomDb_Impl extends RoomDb {
    // Written into room_master_table when the tables are created, and given to RoomOpenHelper as
    // both the identity hash and the legacy hash. On open, the stored value is compared with it to
    // tell whether the file matches this schema.
    private static final String IDENTITY_HASH = "6f2b6c3a1d0e4b8f9a7c5d3e1f0a2b4c";

    // Volatile so that the double-checked creation in getDnsRecordDao publishes a fully built DAO
    // to other threads.
    private volatile DnsRecordDao _dnsRecordDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // The delegate is built for schema version 1; a file at any other version goes through
        // Room's migration handling before use.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // host is the primary key and every column is NOT NULL. This is what lets
                // DnsRecordDao_Impl's INSERT OR REPLACE keep one row per host.
                db.execSQL("CREATE TABLE IF NOT EXISTS `dns_record` (`host` TEXT NOT NULL, `ips` TEXT NOT NULL, `t` INTEGER NOT NULL, `load_time` INTEGER NOT NULL, PRIMARY KEY(`host`))");
                // room_master_table holds a single row, id 42. INSERT OR REPLACE rewrites that row
                // rather than adding a second hash.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Only dns_record is dropped. The callbacks are then told of the destructive
                // migration so they can react to the lost data.
                db.execSQL("DROP TABLE IF EXISTS `dns_record`");
                // mCallbacks is read once into a local before the null check, so the loop uses the
                // same list it tested.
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
                // mDatabase is set and the invalidation tracker started before the callbacks run,
                // so a callback's onOpen sees a database that is ready for use.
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
                // Drops Room's full-text-search sync triggers before migrating; this schema
                // declares no full-text tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Describes the expected table: host at primary key position 1, the other columns
                // at 0, all four not null. TableInfo.read gives the table as it exists in the
                // file.
                final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(4);
                _columns.put("host", new TableInfo.Column("host", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("ips", new TableInfo.Column("ips", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("t", new TableInfo.Column("t", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("load_time", new TableInfo.Column("load_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _info = new TableInfo("dns_record", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existing = TableInfo.read(db, "dns_record");
                // On a mismatch, the result carries both descriptions so the failure names what
                // differs. RoomOpenHelper then refuses to open the database.
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "dns_record(com.didiglobal.lolly.data.DnsRecord).\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The helper is built from the configuration's context, file name and the callback above,
        // by whatever factory the builder chose.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Watches only dns_record; the two empty maps mean no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "dns_record");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the delete and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction through RoomDatabase, so it commits or rolls back
            // as a whole.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `dns_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction. The full WAL checkpoint writes logged pages back into the
            // main file first, then VACUUM compacts it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when this call was made
            // within an outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Links the DAO class to its converter list, which is empty here.
        _typeConvertersMap.put(DnsRecordDao.class, DnsRecordDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs and, below, no auto migrations: version 1 has nothing to migrate
        // from.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    @Override
    public DnsRecordDao getDnsRecordDao() {
        // Fast path without locking. The second null check inside the lock stops two threads that
        // both saw null from making two DAOs.
        if (_dnsRecordDao != null) {
            return _dnsRecordDao;
        }
        synchronized (this) {
            if (_dnsRecordDao == null) {
                _dnsRecordDao = new DnsRecordDao_Impl(this);
            }
            return _dnsRecordDao;
        }
    }
}
