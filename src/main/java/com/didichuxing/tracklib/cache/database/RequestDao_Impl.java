/*
 * Implements RequestDao on top of Room's RoomDatabase. Writes go through prepared adapters and
 * statements that bind a Request's fields by position inside a transaction. Reads run a pooled
 * query, walk the cursor and map each row with __readRequest. The adapters are built once in the
 * constructor and reused for every call. Each method opens and closes its own transaction or
 * cursor and blocks until done, which is why DatabaseManager calls them from its executor.
 */
package com.didichuxing.tracklib.cache.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RequestDao_Impl implements RequestDao {

    /**
     * The database that every adapter and query below runs against.
     */
    public final RoomDatabase __db;

    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfRequest;

    public final EntityDeletionOrUpdateAdapter __updateAdapterOfRequest;

    /**
     * Compiled once and handed out by acquire; it must be released after each use so the next call
     * can reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteRequestById;

    public final EntityInsertionAdapter __insertionAdapterOfRequest;

    public RequestDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Placeholders 1 to 11 follow the column list in the SQL, so changing either means
        // changing both.
        this.__insertionAdapterOfRequest = new EntityInsertionAdapter<Request>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so rows built without an id, as CacheManager
                // builds them, do not all insert key 0. OR ABORT makes a conflict throw instead of
                // replacing a row.
                return "INSERT OR ABORT INTO `security_tracker_requests`(`id`,`createTime`,`api`,`json`,`requestId`,`keyNames`,`fileNames`,`priority`,`retryCount`,`maxRetryCount`,`retryInterval`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement __stmt, Request __value) {
                // Bound as given; nullif in the SQL handles the 0 case.
                __stmt.bindLong(1, __value.id);
                __stmt.bindLong(2, __value.createTime);
                // A null string must go through bindNull; each reference column follows this
                // pattern, while primitive columns bind directly.
                if (__value.api == null) {
                    __stmt.bindNull(3);
                } else {
                    __stmt.bindString(3, __value.api);
                }
                if (__value.json == null) {
                    __stmt.bindNull(4);
                } else {
                    __stmt.bindString(4, __value.json);
                }
                if (__value.requestId == null) {
                    __stmt.bindNull(5);
                } else {
                    __stmt.bindString(5, __value.requestId);
                }
                if (__value.keyNames == null) {
                    __stmt.bindNull(6);
                } else {
                    __stmt.bindString(6, __value.keyNames);
                }
                if (__value.fileNames == null) {
                    __stmt.bindNull(7);
                } else {
                    __stmt.bindString(7, __value.fileNames);
                }
                __stmt.bindLong(8, __value.priority);
                __stmt.bindLong(9, __value.retryCount);
                __stmt.bindLong(10, __value.maxRetryCount);
                __stmt.bindLong(11, __value.retryInterval);
            }
        };
        // Deletes by primary key only, so a Request passed in needs nothing but a correct id.
        this.__deletionAdapterOfRequest = new EntityDeletionOrUpdateAdapter<Request>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `security_tracker_requests` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement __stmt, Request __value) {
                __stmt.bindLong(1, __value.id);
            }
        };
        this.__updateAdapterOfRequest = new EntityDeletionOrUpdateAdapter<Request>(__db) {
            @Override
            public String createQuery() {
                // Sets every column on the row whose id equals the bound WHERE value, and OR ABORT
                // makes a conflict throw.
                return "UPDATE OR ABORT `security_tracker_requests` SET `id` = ?,`createTime` = ?,`api` = ?,`json` = ?,`requestId` = ?,`keyNames` = ?,`fileNames` = ?,`priority` = ?,`retryCount` = ?,`maxRetryCount` = ?,`retryInterval` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement __stmt, Request __value) {
                // id is bound twice, here as the new value and at index 12 for the WHERE, so the
                // key never changes through an update.
                __stmt.bindLong(1, __value.id);
                __stmt.bindLong(2, __value.createTime);
                if (__value.api == null) {
                    __stmt.bindNull(3);
                } else {
                    __stmt.bindString(3, __value.api);
                }
                if (__value.json == null) {
                    __stmt.bindNull(4);
                } else {
                    __stmt.bindString(4, __value.json);
                }
                if (__value.requestId == null) {
                    __stmt.bindNull(5);
                } else {
                    __stmt.bindString(5, __value.requestId);
                }
                if (__value.keyNames == null) {
                    __stmt.bindNull(6);
                } else {
                    __stmt.bindString(6, __value.keyNames);
                }
                if (__value.fileNames == null) {
                    __stmt.bindNull(7);
                } else {
                    __stmt.bindString(7, __value.fileNames);
                }
                __stmt.bindLong(8, __value.priority);
                __stmt.bindLong(9, __value.retryCount);
                __stmt.bindLong(10, __value.maxRetryCount);
                __stmt.bindLong(11, __value.retryInterval);
                // Selects which row to update; it is the same id as index 1.
                __stmt.bindLong(12, __value.id);
            }
        };
        // Used by deleteRequestById; its single placeholder is bound on each call.
        this.__preparedStmtOfDeleteRequestById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM security_tracker_requests WHERE requestId = ?";
                return _query;
            }
        };
    }

    @Override
    public void deleteRequest(Request request) {
        // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // delete back.
        __db.beginTransaction();
        try {
            // Deleting a row that does not exist changes nothing and is not an error.
            __deletionAdapterOfRequest.handle(request);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateRequest(Request request) {
        __db.beginTransaction();
        try {
            // Updates zero rows when the id is absent; nothing is inserted in that case.
            __updateAdapterOfRequest.handle(request);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteRequestById(String requestId) {
        // Acquired before the transaction and released in finally, whether or not the delete
        // succeeds.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRequestById.acquire();
        __db.beginTransaction();
        try {
            // A null id binds NULL, and requestId = NULL matches no row in SQL, so nothing is
            // deleted.
            if (requestId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, requestId);
            }
            // Returns the number of deleted rows, which is discarded here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteRequestById.release(_stmt);
        }
    }

    @Override
    public void insertRequest(Request request) {
        __db.beginTransaction();
        try {
            // A conflict under ABORT throws out of here and skips setTransactionSuccessful, so
            // nothing is written.
            __insertionAdapterOfRequest.insert(request);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Request> getAllRequests() {
        final String _sql = "SELECT * FROM security_tracker_requests";
        // The second argument is the placeholder count, zero here; release in finally returns the
        // query to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Sized from the row count; an empty table yields an empty list, never null.
            final List<Request> _result = new ArrayList<Request>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Request _item;
                _item = __readRequest(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Request> getTopRequests(int num) {
        // LIMIT is bound as a long. SQLite treats a negative LIMIT as no limit, but the num <= 0
        // guards in both managers keep such values from reaching here. For example, num 5 over 12
        // rows returns the 5 highest priorities.
        final String _sql = "SELECT * FROM security_tracker_requests ORDER BY priority DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, num);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<Request> _result = new ArrayList<Request>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Request _item;
                _item = __readRequest(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Request> getRequestsById(String requestId) {
        final String _sql = "SELECT * FROM security_tracker_requests WHERE requestId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in deleteRequestById, a null id matches nothing and returns an empty list.
        if (requestId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestId);
        }
        // Closed together with the pooled query in finally, even if mapping a row throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<Request> _result = new ArrayList<Request>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Request _item;
                _item = __readRequest(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Maps the cursor's current row to a new Request without moving the cursor.
     */
    public final Request __readRequest(final Cursor _cursor) {
        // Columns are looked up by name for every row; getColumnIndex returns -1 for a missing
        // column, and that field then keeps its Request default.
        final int _cursorIndexOfId = _cursor.getColumnIndex("id");
        final int _cursorIndexOfCreateTime = _cursor.getColumnIndex("createTime");
        final int _cursorIndexOfApi = _cursor.getColumnIndex("api");
        final int _cursorIndexOfJson = _cursor.getColumnIndex("json");
        final int _cursorIndexOfRequestId = _cursor.getColumnIndex("requestId");
        final int _cursorIndexOfKeyNames = _cursor.getColumnIndex("keyNames");
        final int _cursorIndexOfFileNames = _cursor.getColumnIndex("fileNames");
        final int _cursorIndexOfPriority = _cursor.getColumnIndex("priority");
        final int _cursorIndexOfRetryCount = _cursor.getColumnIndex("retryCount");
        final int _cursorIndexOfMaxRetryCount = _cursor.getColumnIndex("maxRetryCount");
        final int _cursorIndexOfRetryInterval = _cursor.getColumnIndex("retryInterval");
        final Request _item;
        _item = new Request();
        final long _tmpId;
        // Each field is set only when its column was found.
        if (_cursorIndexOfId != -1) {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
        }
        final long _tmpCreateTime;
        if (_cursorIndexOfCreateTime != -1) {
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.createTime = _tmpCreateTime;
        }
        final String _tmpApi;
        if (_cursorIndexOfApi != -1) {
            _tmpApi = _cursor.getString(_cursorIndexOfApi);
            _item.api = _tmpApi;
        }
        final String _tmpJson;
        if (_cursorIndexOfJson != -1) {
            _tmpJson = _cursor.getString(_cursorIndexOfJson);
            _item.json = _tmpJson;
        }
        final String _tmpRequestId;
        if (_cursorIndexOfRequestId != -1) {
            _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            _item.requestId = _tmpRequestId;
        }
        final String _tmpKeyNames;
        if (_cursorIndexOfKeyNames != -1) {
            _tmpKeyNames = _cursor.getString(_cursorIndexOfKeyNames);
            _item.keyNames = _tmpKeyNames;
        }
        final String _tmpFileNames;
        if (_cursorIndexOfFileNames != -1) {
            _tmpFileNames = _cursor.getString(_cursorIndexOfFileNames);
            _item.fileNames = _tmpFileNames;
        }
        final int _tmpPriority;
        if (_cursorIndexOfPriority != -1) {
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            _item.priority = _tmpPriority;
        }
        final int _tmpRetryCount;
        if (_cursorIndexOfRetryCount != -1) {
            _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            _item.retryCount = _tmpRetryCount;
        }
        final int _tmpMaxRetryCount;
        if (_cursorIndexOfMaxRetryCount != -1) {
            _tmpMaxRetryCount = _cursor.getInt(_cursorIndexOfMaxRetryCount);
            _item.maxRetryCount = _tmpMaxRetryCount;
        }
        final int _tmpRetryInterval;
        if (_cursorIndexOfRetryInterval != -1) {
            _tmpRetryInterval = _cursor.getInt(_cursorIndexOfRetryInterval);
            _item.retryInterval = _tmpRetryInterval;
        }
        return _item;
    }
}
