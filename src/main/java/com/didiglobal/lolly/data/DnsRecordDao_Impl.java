/*
 * Maps DnsRecord rows to and from the dns_record table. The constructor builds one insert adapter
 * and one delete adapter bound to the database. Each write method runs its adapter inside its own
 * transaction, and getAll reads every row through a cursor. Both writes key on host, the table's
 * primary key, so inserting a record for a host already stored replaces that row, and a delete
 * removes at most the one row with that host.
 */
package com.didiglobal.lolly.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over the `dns_record` table, in the form Room generates. The ips list is stored as
 * JSON text through RoomConverters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DnsRecordDao_Impl implements DnsRecordDao {
    // Shared by both adapters and by getAll; every statement in this DAO runs against this one
    // database.
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<DnsRecord> __insertionAdapterOfDnsRecord;

    public final EntityDeletionOrUpdateAdapter<DnsRecord> __deletionAdapterOfDnsRecord;

    public DnsRecordDao_Impl(@NonNull RoomDatabase database) {
        this.__db = database;
        // Uses INSERT OR REPLACE. If a record for host "a" is stored twice, the second call
        // overwrites the first row instead of failing on the primary key.
        this.__insertionAdapterOfDnsRecord = new EntityInsertionAdapter<DnsRecord>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `dns_record` (`host`,`ips`,`t`,`load_time`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, DnsRecord entity) {
                // Bind indexes 1 to 4 follow the column order named in createQuery, so a column
                // added to one must be added to the other at the same position.
                statement.bindString(1, entity.getHost());
                // The ips column is TEXT, so the list is written as JSON. getAll turns it back
                // with RoomConverters.stringToIps.
                statement.bindString(2, RoomConverters.ipsToJson(entity.getIps()));
                statement.bindLong(3, entity.getT());
                statement.bindLong(4, entity.getLoadTime());
            }
        };
        // Deletes by host alone, so the ips, t and load_time of the record passed in play no part
        // in which row is removed.
        this.__deletionAdapterOfDnsRecord = new EntityDeletionOrUpdateAdapter<DnsRecord>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `dns_record` WHERE `host` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, DnsRecord entity) {
                statement.bindString(1, entity.getHost());
            }
        };
    }

    @Override
    public void insertOrUpdate(DnsRecord record) {
        __db.assertNotSuspendingTransaction();
        // The transaction is only marked successful if the insert returns normally. If it throws,
        // endTransaction in the finally block rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDnsRecord.insert(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(DnsRecord record) {
        __db.assertNotSuspendingTransaction();
        // Same transaction pattern as insertOrUpdate: a delete that throws is rolled back.
        __db.beginTransaction();
        try {
            __deletionAdapterOfDnsRecord.handle(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<DnsRecord> getAll() {
        // Takes a pooled statement with no bind arguments. It is returned to the pool in the
        // finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM dns_record", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if the table lacks a column.
            final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfIps = CursorUtil.getColumnIndexOrThrow(_cursor, "ips");
            final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
            final int _cursorIndexOfLoadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "load_time");
            // Sized to the row count. An empty table yields an empty list, never null.
            final List<DnsRecord> _result = new ArrayList<DnsRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DnsRecord _item = new DnsRecord();
                _item.setHost(_cursor.getString(_cursorIndexOfHost));
                // A NULL ips cell is passed on as null rather than read as text.
                _item.setIps(RoomConverters.stringToIps(_cursor.isNull(_cursorIndexOfIps) ? null : _cursor.getString(_cursorIndexOfIps)));
                _item.setT(_cursor.getInt(_cursorIndexOfT));
                _item.setLoadTime(_cursor.getLong(_cursorIndexOfLoadTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Reports no converter classes, so RoomDb_Impl registers an empty list for this DAO.
        return Collections.emptyList();
    }
}
