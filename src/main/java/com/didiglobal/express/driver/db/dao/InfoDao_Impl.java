/*
 * Stores and reads InfoEntity rows in the SQLite table info through Room, behind the InfoDao
 * interface. The constructor builds one insert, one delete and one update adapter plus a shared
 * delete-by-sid statement, all tied to the RoomDatabase held in __db, which every DAO method uses.
 * Each write runs inside its own transaction that commits only if setTransactionSuccessful is
 * reached, so a failure partway through a batch rolls the whole batch back. Most reads bind a uid,
 * sid or id into a pooled query and copy each cursor row into a new InfoEntity, column by column.
 * Every read closes its cursor and returns its query to the pool in a finally block; the count
 * query reads a single integer instead of entities.
 */
package com.didiglobal.express.driver.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.didiglobal.express.driver.db.entity.InfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements InfoDao over the info table, whose column list runs to eighteen columns, from id to
 * strategy. The insert SQL, the update SQL and every row-mapping read name or map all eighteen in
 * the same order, so adding or renaming a column means changing each of them in step.
 */
public final class InfoDao_Impl implements InfoDao {
    /**
     * Held for the life of this DAO and used by every DAO method for its transactions and queries.
     */
    public final RoomDatabase __db;

    /**
     * Compiled once per DAO and reused. When a written row conflicts on a unique or primary-key
     * constraint, INSERT OR REPLACE removes the old row and writes the new one instead of failing
     * the insert.
     */
    public final EntityInsertionAdapter<InfoEntity> __insertionAdapterOfInfoEntity;

    /**
     * Deletes by the id column alone; no other field of the passed entity is read, so an entity
     * carrying only the right id is enough.
     */
    public final EntityDeletionOrUpdateAdapter<InfoEntity> __deletionAdapterOfInfoEntity;

    /**
     * Rewrites all eighteen columns of the row whose id matches the entity's id, so every field
     * must hold the wanted value; a field left null writes NULL over what was stored.
     */
    public final EntityDeletionOrUpdateAdapter<InfoEntity> __updateAdapterOfInfoEntity;

    /**
     * Compiled statement shared across deleteBySid calls; acquire hands it out and release gives
     * it back, so each acquire must be paired with a release.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteBySid;

    /**
     * Builds each adapter and statement once, against the given database, so later calls reuse the
     * same SQL. The database's schema must hold the info table with exactly these column names, or
     * the statements fail when first compiled.
     */
    public InfoDao_Impl(RoomDatabase database) {
        this.__db = database;
        // Anonymous adapter: createQuery supplies the SQL text once, and bind fills its eighteen
        // placeholders from one entity on each execution.
        this.__insertionAdapterOfInfoEntity = new EntityInsertionAdapter<InfoEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL. If id is the table's integer primary
                // key, an entity whose id was never set (0) gets a key picked by SQLite. A nonzero
                // id is written as given and, through OR REPLACE, overwrites any row already
                // holding that id.
                return "INSERT OR REPLACE INTO `info` (`id`,`uid`,`sid`,`categories`,`notify`,`priority`,`type`,`viewType`,`toList`,`msg`,`isRead`,`isShow`,`deadline`,`receiveTime`,`businessInfo`,`sticky`,`stickyExpiTime`,`strategy`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InfoEntity value) {
                // Placeholders are 1-based and follow the column list above: 1 id, 2 uid, 3 sid
                // and so on up to 18 strategy. id and uid are bound with no null check, while
                // every later field is checked.
                statement.bindLong(1, value.id);
                statement.bindLong(2, value.uid);
                // A nullable field is bound as NULL when absent rather than unboxed, because
                // unboxing a null Integer or Long would throw. The same pattern repeats for every
                // remaining column.
                if (value.sid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.sid);
                }
                if (value.categories == null) {
                    statement.bindNull(4);
                } else {
                    // Integer fields are widened to long for bindLong. SQLite keeps them as
                    // integers either way, and the reads narrow them back with getInt.
                    statement.bindLong(4, value.categories);
                }
                if (value.notify == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.notify);
                }
                if (value.priority == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.priority);
                }
                if (value.type == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.type);
                }
                if (value.viewType == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.viewType);
                }
                if (value.toList == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, value.toList);
                }
                if (value.msg == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.msg);
                }
                if (value.isRead == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, value.isRead);
                }
                if (value.isShow == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, value.isShow);
                }
                if (value.deadline == null) {
                    statement.bindNull(13);
                } else {
                    // deadline is written as given. The popup and unshown queries divide it by
                    // 1000 and treat the result as Unix seconds, so those queries need it to be in
                    // milliseconds.
                    statement.bindLong(13, value.deadline);
                }
                if (value.receiveTime == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, value.receiveTime);
                }
                if (value.businessInfo == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.businessInfo);
                }
                if (value.sticky == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, value.sticky);
                }
                if (value.stickyExpiTime == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, value.stickyExpiTime);
                }
                if (value.strategy == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, value.strategy);
                }
            }
        };
        // Removes one row per entity, matched on id only.
        this.__deletionAdapterOfInfoEntity = new EntityDeletionOrUpdateAdapter<InfoEntity>(database) {
            @Override
            public String createQuery() {
                // Backticks quote the table and column names; the single id placeholder is filled
                // by bind below.
                return "DELETE FROM `info` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InfoEntity value) {
                // id is the only value bound. An entity whose id matches no row deletes nothing
                // and counts as zero affected rows.
                statement.bindLong(1, value.id);
            }
        };
        // Updates whole rows keyed by id. Because of OR REPLACE, if the new values clash with
        // another row's unique constraint, that other row is deleted so the update can go through.
        this.__updateAdapterOfInfoEntity = new EntityDeletionOrUpdateAdapter<InfoEntity>(database) {
            @Override
            public String createQuery() {
                // The SET list repeats the insert column order, and placeholder 19 is the id in
                // the WHERE clause. Since SET id = ? receives the same id, the key itself never
                // changes through this statement.
                return "UPDATE OR REPLACE `info` SET `id` = ?,`uid` = ?,`sid` = ?,`categories` = ?,`notify` = ?,`priority` = ?,`type` = ?,`viewType` = ?,`toList` = ?,`msg` = ?,`isRead` = ?,`isShow` = ?,`deadline` = ?,`receiveTime` = ?,`businessInfo` = ?,`sticky` = ?,`stickyExpiTime` = ?,`strategy` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InfoEntity value) {
                // Positions 1 to 18 match the insert binding exactly; keep the two in step
                // whenever a column changes.
                statement.bindLong(1, value.id);
                statement.bindLong(2, value.uid);
                if (value.sid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.sid);
                }
                if (value.categories == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.categories);
                }
                if (value.notify == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.notify);
                }
                if (value.priority == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.priority);
                }
                if (value.type == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.type);
                }
                if (value.viewType == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.viewType);
                }
                if (value.toList == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, value.toList);
                }
                if (value.msg == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.msg);
                }
                if (value.isRead == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, value.isRead);
                }
                if (value.isShow == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, value.isShow);
                }
                if (value.deadline == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, value.deadline);
                }
                if (value.receiveTime == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, value.receiveTime);
                }
                if (value.businessInfo == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.businessInfo);
                }
                if (value.sticky == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, value.sticky);
                }
                if (value.stickyExpiTime == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, value.stickyExpiTime);
                }
                if (value.strategy == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, value.strategy);
                }
                // Binds the WHERE key. An entity whose id matches no row changes nothing and adds
                // 0 to the count that updateInfos returns.
                statement.bindLong(19, value.id);
            }
        };
        // Deletes every row with the given sid, however many rows share it, not just one.
        this.__preparedStmtOfDeleteBySid = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Names are unquoted here, unlike in the adapters' SQL; the single placeholder is
                // bound by deleteBySid.
                return "DELETE FROM info WHERE sid = ?";
            }
        };
    }

    /**
     * Inserts or replaces all given entities in one transaction, so either every row is written
     * or, if any insert throws, none are. An empty array begins and commits a transaction that
     * changes nothing.
     */
    @Override
    public void insertInfos(InfoEntity... infoEntities) {
        // Room's guard against running this blocking call inside a suspending (coroutine)
        // transaction; the same check opens every DAO method here.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Binds and runs the cached insert statement once per entity, in array order.
            this.__insertionAdapterOfInfoEntity.insert(infoEntities);
            // Marks the transaction for commit. It is reached only when every insert has returned,
            // so an exception skips it and endTransaction rolls back.
            this.__db.setTransactionSuccessful();
        } finally {
            // Runs on success and failure alike, committing or rolling back. Without it the
            // transaction would stay open on the connection.
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes each given entity by id within one transaction; entities whose rows are already gone
     * are passed over without error. The affected-row total from handleMultiple is not returned.
     */
    @Override
    public void deleteInfos(InfoEntity... infoEntities) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handleMultiple runs the delete once per entity, in array order, and sums the rows
            // each run affected.
            this.__deletionAdapterOfInfoEntity.handleMultiple(infoEntities);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Rewrites each entity's row by id inside one transaction and returns how many rows changed in
     * total. Example: three entities of which only two ids exist in the table yield 2.
     */
    @Override
    public int updateInfos(InfoEntity... infoEntities) {
        this.__db.assertNotSuspendingTransaction();
        // Declared before the try so the total summed inside it can be returned.
        int _total = 0;
        this.__db.beginTransaction();
        try {
            // Adds the summed affected-row counts from every entity's update.
            _total += this.__updateAdapterOfInfoEntity.handleMultiple(infoEntities);
            this.__db.setTransactionSuccessful();
            // Returning from inside the try still runs the finally, so endTransaction commits
            // after the count is computed but before the caller receives it.
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes all rows with the given sid in one transaction, through the shared compiled
     * statement rather than a new query on each call.
     */
    @Override
    public void deleteBySid(String sid) {
        this.__db.assertNotSuspendingTransaction();
        // Takes the shared statement. If another call holds it at that moment, Room compiles a
        // fresh one instead, so concurrent calls do not overwrite each other's bindings.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBySid.acquire();
        int _argIndex = 1;
        // A null sid binds NULL, and sid = NULL is never true in SQL, so deleteBySid(null) removes
        // nothing rather than removing rows with a null sid.
        if (sid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sid);
        }
        // Binding happens before the transaction begins; only the execution runs inside it.
        this.__db.beginTransaction();
        try {
            // Runs the delete; the number of removed rows it returns is not passed back to the
            // caller.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Given back after the transaction ends, even on failure, so the shared statement is
            // free for the next call. If this were skipped, the statement would stay held and
            // every later call would have to compile its own.
            this.__preparedStmtOfDeleteBySid.release(_stmt);
        }
    }

    /**
     * Returns the uid's rows that are unshown, unread, not past their deadline and have viewType
     * 2. The rows are ordered by type, then priority, then receiveTime, all ascending.
     */
    @Override
    public List<InfoEntity> queryPopupByUid(long uid) {
        // deadline/1000 is integer division from milliseconds to Unix seconds, so a deadline of
        // 1500 becomes 1 and the fraction of a second is dropped. datetime renders both sides as
        // UTC text in one fixed format, which compares in time order, and >= lets a deadline in
        // the current second pass. A NULL deadline, isShow, isRead or viewType makes its test
        // NULL, so that row is left out. When sorting ascending, SQLite puts a NULL type or
        // priority before any number.
        final String _sql = "SELECT * FROM info WHERE uid = ? and isShow = 0 and isRead = 0 and datetime(deadline/1000, 'unixepoch') >= datetime('now') and viewType = 2 order by type asc, priority asc, receiveTime asc";
        // Borrows a pooled query object sized for one argument; it must be handed back with
        // release, which the finally below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // uid is the only placeholder, bound as a long.
        _statement.bindLong(_argIndex, uid);
        this.__db.assertNotSuspendingTransaction();
        // Runs the read on __db outside any explicit transaction. false asks for the live cursor
        // rather than an in-memory copy, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        // Everything after the query sits in the try, so the cursor and pooled query are released
        // even if a column lookup or read throws.
        try {
            // Column positions are looked up by name once, before the loop, so the mapping does
            // not depend on the table's column order. A missing column throws
            // IllegalArgumentException here instead of producing a wrongly filled entity.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
            final int _cursorIndexOfToList = CursorUtil.getColumnIndexOrThrow(_cursor, "toList");
            final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
            final int _cursorIndexOfDeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "deadline");
            final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveTime");
            final int _cursorIndexOfBusinessInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "businessInfo");
            final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
            final int _cursorIndexOfStickyExpiTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyExpiTime");
            final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
            // Sized from the row count up front so the list does not grow while it is filled. An
            // empty result gives an empty list, never null.
            final List<InfoEntity> _result = new ArrayList<InfoEntity>(_cursor.getCount());
            // The cursor starts before the first row, so the loop visits each row once and does
            // not run at all on an empty cursor.
            while (_cursor.moveToNext()) {
                final InfoEntity _item;
                _item = new InfoEntity();
                // id and uid are read directly with no null check, unlike every other column.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                // Each boxed field checks isNull first, because getInt or getLong would return a
                // number for a stored NULL. The check keeps null in the entity instead of an
                // invented value.
                if (_cursor.isNull(_cursorIndexOfSid)) {
                    _item.sid = null;
                } else {
                    _item.sid = _cursor.getString(_cursorIndexOfSid);
                }
                if (_cursor.isNull(_cursorIndexOfCategories)) {
                    _item.categories = null;
                } else {
                    _item.categories = _cursor.getInt(_cursorIndexOfCategories);
                }
                if (_cursor.isNull(_cursorIndexOfNotify)) {
                    _item.notify = null;
                } else {
                    _item.notify = _cursor.getInt(_cursorIndexOfNotify);
                }
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _item.priority = null;
                } else {
                    _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _item.type = null;
                } else {
                    _item.type = _cursor.getInt(_cursorIndexOfType);
                }
                if (_cursor.isNull(_cursorIndexOfViewType)) {
                    _item.viewType = null;
                } else {
                    _item.viewType = _cursor.getInt(_cursorIndexOfViewType);
                }
                if (_cursor.isNull(_cursorIndexOfToList)) {
                    _item.toList = null;
                } else {
                    _item.toList = _cursor.getInt(_cursorIndexOfToList);
                }
                if (_cursor.isNull(_cursorIndexOfMsg)) {
                    _item.msg = null;
                } else {
                    _item.msg = _cursor.getString(_cursorIndexOfMsg);
                }
                if (_cursor.isNull(_cursorIndexOfIsRead)) {
                    _item.isRead = null;
                } else {
                    _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
                }
                if (_cursor.isNull(_cursorIndexOfIsShow)) {
                    _item.isShow = null;
                } else {
                    _item.isShow = _cursor.getInt(_cursorIndexOfIsShow);
                }
                if (_cursor.isNull(_cursorIndexOfDeadline)) {
                    _item.deadline = null;
                } else {
                    // deadline and receiveTime are read back as long, matching how they were
                    // bound, so millisecond values beyond the int range keep their value.
                    _item.deadline = _cursor.getLong(_cursorIndexOfDeadline);
                }
                if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
                    _item.receiveTime = null;
                } else {
                    _item.receiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
                }
                if (_cursor.isNull(_cursorIndexOfBusinessInfo)) {
                    _item.businessInfo = null;
                } else {
                    _item.businessInfo = _cursor.getString(_cursorIndexOfBusinessInfo);
                }
                if (_cursor.isNull(_cursorIndexOfSticky)) {
                    _item.sticky = null;
                } else {
                    _item.sticky = _cursor.getInt(_cursorIndexOfSticky);
                }
                if (_cursor.isNull(_cursorIndexOfStickyExpiTime)) {
                    _item.stickyExpiTime = null;
                } else {
                    _item.stickyExpiTime = _cursor.getLong(_cursorIndexOfStickyExpiTime);
                }
                if (_cursor.isNull(_cursorIndexOfStrategy)) {
                    _item.strategy = null;
                } else {
                    _item.strategy = _cursor.getInt(_cursorIndexOfStrategy);
                }
                // Added only after every column is set, so the list never holds a half-filled
                // entity.
                _result.add(_item);
            }
            // Rows come back in the ORDER BY order, in a new ArrayList built for this call.
            return _result;
        } finally {
            // The cursor is closed before the query is returned to the pool. Both steps run even
            // if mapping throws, so no cursor is left open and the pooled query can be reused.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row for the uid that has toList 1 and viewType 2, oldest receiveTime first.
     * Unlike the popup query, it keeps read, shown and expired rows.
     */
    @Override
    public List<InfoEntity> queryListByUid(long uid) {
        // Rows with a NULL toList or viewType fail the equality tests and are left out, while a
        // NULL receiveTime sorts ahead of all others.
        final String _sql = "SELECT * FROM info WHERE uid = ? and toList = 1 and viewType = 2 order by receiveTime asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        this.__db.assertNotSuspendingTransaction();
        // Same read path as the popup query: a live cursor, no cancellation and no explicit
        // transaction.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
            final int _cursorIndexOfToList = CursorUtil.getColumnIndexOrThrow(_cursor, "toList");
            final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
            final int _cursorIndexOfDeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "deadline");
            final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveTime");
            final int _cursorIndexOfBusinessInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "businessInfo");
            final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
            final int _cursorIndexOfStickyExpiTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyExpiTime");
            final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
            // Same mapping as the popup query: one new InfoEntity per row, filled column by
            // column.
            final List<InfoEntity> _result = new ArrayList<InfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InfoEntity _item;
                _item = new InfoEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                if (_cursor.isNull(_cursorIndexOfSid)) {
                    _item.sid = null;
                } else {
                    _item.sid = _cursor.getString(_cursorIndexOfSid);
                }
                if (_cursor.isNull(_cursorIndexOfCategories)) {
                    _item.categories = null;
                } else {
                    _item.categories = _cursor.getInt(_cursorIndexOfCategories);
                }
                if (_cursor.isNull(_cursorIndexOfNotify)) {
                    _item.notify = null;
                } else {
                    _item.notify = _cursor.getInt(_cursorIndexOfNotify);
                }
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _item.priority = null;
                } else {
                    _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _item.type = null;
                } else {
                    _item.type = _cursor.getInt(_cursorIndexOfType);
                }
                if (_cursor.isNull(_cursorIndexOfViewType)) {
                    _item.viewType = null;
                } else {
                    _item.viewType = _cursor.getInt(_cursorIndexOfViewType);
                }
                if (_cursor.isNull(_cursorIndexOfToList)) {
                    _item.toList = null;
                } else {
                    _item.toList = _cursor.getInt(_cursorIndexOfToList);
                }
                if (_cursor.isNull(_cursorIndexOfMsg)) {
                    _item.msg = null;
                } else {
                    _item.msg = _cursor.getString(_cursorIndexOfMsg);
                }
                if (_cursor.isNull(_cursorIndexOfIsRead)) {
                    _item.isRead = null;
                } else {
                    _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
                }
                if (_cursor.isNull(_cursorIndexOfIsShow)) {
                    _item.isShow = null;
                } else {
                    _item.isShow = _cursor.getInt(_cursorIndexOfIsShow);
                }
                if (_cursor.isNull(_cursorIndexOfDeadline)) {
                    _item.deadline = null;
                } else {
                    _item.deadline = _cursor.getLong(_cursorIndexOfDeadline);
                }
                if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
                    _item.receiveTime = null;
                } else {
                    _item.receiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
                }
                if (_cursor.isNull(_cursorIndexOfBusinessInfo)) {
                    _item.businessInfo = null;
                } else {
                    _item.businessInfo = _cursor.getString(_cursorIndexOfBusinessInfo);
                }
                if (_cursor.isNull(_cursorIndexOfSticky)) {
                    _item.sticky = null;
                } else {
                    _item.sticky = _cursor.getInt(_cursorIndexOfSticky);
                }
                if (_cursor.isNull(_cursorIndexOfStickyExpiTime)) {
                    _item.stickyExpiTime = null;
                } else {
                    _item.stickyExpiTime = _cursor.getLong(_cursorIndexOfStickyExpiTime);
                }
                if (_cursor.isNull(_cursorIndexOfStrategy)) {
                    _item.strategy = null;
                } else {
                    _item.strategy = _cursor.getInt(_cursorIndexOfStrategy);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the uid's unread rows that have toList 1. The query does not test viewType or
     * deadline, so it counts rows with toList 1 whatever their viewType, including some that
     * queryListByUid does not return.
     */
    @Override
    public int countUnreadInList(long uid) {
        // COUNT(1) counts matching rows and still yields one row holding 0 when none match. isRead
        // must be exactly 0, so a row with a NULL isRead is not counted.
        final String _sql = "SELECT COUNT(1) FROM info WHERE uid = ? and isRead = 0 and toList = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _result;
            // COUNT always yields one row, so moveToFirst succeeds and column 0 holds the count;
            // the else branch would return 0 only for an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // Released in the same order as the list queries: the cursor first, then the pooled
            // query.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row for the uid with no other filter and no ORDER BY, so the list's order is
     * whatever SQLite yields and callers should not depend on it.
     */
    @Override
    public List<InfoEntity> queryAllByUid(long uid) {
        final String _sql = "SELECT * FROM info WHERE uid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
            final int _cursorIndexOfToList = CursorUtil.getColumnIndexOrThrow(_cursor, "toList");
            final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
            final int _cursorIndexOfDeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "deadline");
            final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveTime");
            final int _cursorIndexOfBusinessInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "businessInfo");
            final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
            final int _cursorIndexOfStickyExpiTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyExpiTime");
            final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
            // An empty list comes back when the uid has no rows.
            final List<InfoEntity> _result = new ArrayList<InfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InfoEntity _item;
                _item = new InfoEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                if (_cursor.isNull(_cursorIndexOfSid)) {
                    _item.sid = null;
                } else {
                    _item.sid = _cursor.getString(_cursorIndexOfSid);
                }
                if (_cursor.isNull(_cursorIndexOfCategories)) {
                    _item.categories = null;
                } else {
                    _item.categories = _cursor.getInt(_cursorIndexOfCategories);
                }
                if (_cursor.isNull(_cursorIndexOfNotify)) {
                    _item.notify = null;
                } else {
                    _item.notify = _cursor.getInt(_cursorIndexOfNotify);
                }
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _item.priority = null;
                } else {
                    _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _item.type = null;
                } else {
                    _item.type = _cursor.getInt(_cursorIndexOfType);
                }
                if (_cursor.isNull(_cursorIndexOfViewType)) {
                    _item.viewType = null;
                } else {
                    _item.viewType = _cursor.getInt(_cursorIndexOfViewType);
                }
                if (_cursor.isNull(_cursorIndexOfToList)) {
                    _item.toList = null;
                } else {
                    _item.toList = _cursor.getInt(_cursorIndexOfToList);
                }
                if (_cursor.isNull(_cursorIndexOfMsg)) {
                    _item.msg = null;
                } else {
                    _item.msg = _cursor.getString(_cursorIndexOfMsg);
                }
                if (_cursor.isNull(_cursorIndexOfIsRead)) {
                    _item.isRead = null;
                } else {
                    _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
                }
                if (_cursor.isNull(_cursorIndexOfIsShow)) {
                    _item.isShow = null;
                } else {
                    _item.isShow = _cursor.getInt(_cursorIndexOfIsShow);
                }
                if (_cursor.isNull(_cursorIndexOfDeadline)) {
                    _item.deadline = null;
                } else {
                    _item.deadline = _cursor.getLong(_cursorIndexOfDeadline);
                }
                if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
                    _item.receiveTime = null;
                } else {
                    _item.receiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
                }
                if (_cursor.isNull(_cursorIndexOfBusinessInfo)) {
                    _item.businessInfo = null;
                } else {
                    _item.businessInfo = _cursor.getString(_cursorIndexOfBusinessInfo);
                }
                if (_cursor.isNull(_cursorIndexOfSticky)) {
                    _item.sticky = null;
                } else {
                    _item.sticky = _cursor.getInt(_cursorIndexOfSticky);
                }
                if (_cursor.isNull(_cursorIndexOfStickyExpiTime)) {
                    _item.stickyExpiTime = null;
                } else {
                    _item.stickyExpiTime = _cursor.getLong(_cursorIndexOfStickyExpiTime);
                }
                if (_cursor.isNull(_cursorIndexOfStrategy)) {
                    _item.strategy = null;
                } else {
                    _item.strategy = _cursor.getInt(_cursorIndexOfStrategy);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up rows by id and returns them as a list; no match gives an empty list rather than
     * null.
     */
    @Override
    public List<InfoEntity> queryById(int id) {
        final String _sql = "SELECT * FROM info WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is widened to long for binding; the value is unchanged because SQLite stores
        // integers as 64-bit.
        _statement.bindLong(_argIndex, id);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
            final int _cursorIndexOfToList = CursorUtil.getColumnIndexOrThrow(_cursor, "toList");
            final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
            final int _cursorIndexOfDeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "deadline");
            final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveTime");
            final int _cursorIndexOfBusinessInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "businessInfo");
            final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
            final int _cursorIndexOfStickyExpiTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyExpiTime");
            final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
            final List<InfoEntity> _result = new ArrayList<InfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InfoEntity _item;
                _item = new InfoEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                if (_cursor.isNull(_cursorIndexOfSid)) {
                    _item.sid = null;
                } else {
                    _item.sid = _cursor.getString(_cursorIndexOfSid);
                }
                if (_cursor.isNull(_cursorIndexOfCategories)) {
                    _item.categories = null;
                } else {
                    _item.categories = _cursor.getInt(_cursorIndexOfCategories);
                }
                if (_cursor.isNull(_cursorIndexOfNotify)) {
                    _item.notify = null;
                } else {
                    _item.notify = _cursor.getInt(_cursorIndexOfNotify);
                }
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _item.priority = null;
                } else {
                    _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _item.type = null;
                } else {
                    _item.type = _cursor.getInt(_cursorIndexOfType);
                }
                if (_cursor.isNull(_cursorIndexOfViewType)) {
                    _item.viewType = null;
                } else {
                    _item.viewType = _cursor.getInt(_cursorIndexOfViewType);
                }
                if (_cursor.isNull(_cursorIndexOfToList)) {
                    _item.toList = null;
                } else {
                    _item.toList = _cursor.getInt(_cursorIndexOfToList);
                }
                if (_cursor.isNull(_cursorIndexOfMsg)) {
                    _item.msg = null;
                } else {
                    _item.msg = _cursor.getString(_cursorIndexOfMsg);
                }
                if (_cursor.isNull(_cursorIndexOfIsRead)) {
                    _item.isRead = null;
                } else {
                    _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
                }
                if (_cursor.isNull(_cursorIndexOfIsShow)) {
                    _item.isShow = null;
                } else {
                    _item.isShow = _cursor.getInt(_cursorIndexOfIsShow);
                }
                if (_cursor.isNull(_cursorIndexOfDeadline)) {
                    _item.deadline = null;
                } else {
                    _item.deadline = _cursor.getLong(_cursorIndexOfDeadline);
                }
                if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
                    _item.receiveTime = null;
                } else {
                    _item.receiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
                }
                if (_cursor.isNull(_cursorIndexOfBusinessInfo)) {
                    _item.businessInfo = null;
                } else {
                    _item.businessInfo = _cursor.getString(_cursorIndexOfBusinessInfo);
                }
                if (_cursor.isNull(_cursorIndexOfSticky)) {
                    _item.sticky = null;
                } else {
                    _item.sticky = _cursor.getInt(_cursorIndexOfSticky);
                }
                if (_cursor.isNull(_cursorIndexOfStickyExpiTime)) {
                    _item.stickyExpiTime = null;
                } else {
                    _item.stickyExpiTime = _cursor.getLong(_cursorIndexOfStickyExpiTime);
                }
                if (_cursor.isNull(_cursorIndexOfStrategy)) {
                    _item.strategy = null;
                } else {
                    _item.strategy = _cursor.getInt(_cursorIndexOfStrategy);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all rows carrying the given sid, in no set order.
     */
    @Override
    public List<InfoEntity> queryBySid(String sid) {
        final String _sql = "SELECT * FROM info WHERE sid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null sid binds NULL, which sid = ? never matches, so queryBySid(null) returns an empty
        // list even when rows with a null sid exist.
        if (sid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sid);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
            final int _cursorIndexOfToList = CursorUtil.getColumnIndexOrThrow(_cursor, "toList");
            final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
            final int _cursorIndexOfDeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "deadline");
            final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveTime");
            final int _cursorIndexOfBusinessInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "businessInfo");
            final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
            final int _cursorIndexOfStickyExpiTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyExpiTime");
            final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
            final List<InfoEntity> _result = new ArrayList<InfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InfoEntity _item;
                _item = new InfoEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                if (_cursor.isNull(_cursorIndexOfSid)) {
                    _item.sid = null;
                } else {
                    _item.sid = _cursor.getString(_cursorIndexOfSid);
                }
                if (_cursor.isNull(_cursorIndexOfCategories)) {
                    _item.categories = null;
                } else {
                    _item.categories = _cursor.getInt(_cursorIndexOfCategories);
                }
                if (_cursor.isNull(_cursorIndexOfNotify)) {
                    _item.notify = null;
                } else {
                    _item.notify = _cursor.getInt(_cursorIndexOfNotify);
                }
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _item.priority = null;
                } else {
                    _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _item.type = null;
                } else {
                    _item.type = _cursor.getInt(_cursorIndexOfType);
                }
                if (_cursor.isNull(_cursorIndexOfViewType)) {
                    _item.viewType = null;
                } else {
                    _item.viewType = _cursor.getInt(_cursorIndexOfViewType);
                }
                if (_cursor.isNull(_cursorIndexOfToList)) {
                    _item.toList = null;
                } else {
                    _item.toList = _cursor.getInt(_cursorIndexOfToList);
                }
                if (_cursor.isNull(_cursorIndexOfMsg)) {
                    _item.msg = null;
                } else {
                    _item.msg = _cursor.getString(_cursorIndexOfMsg);
                }
                if (_cursor.isNull(_cursorIndexOfIsRead)) {
                    _item.isRead = null;
                } else {
                    _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
                }
                if (_cursor.isNull(_cursorIndexOfIsShow)) {
                    _item.isShow = null;
                } else {
                    _item.isShow = _cursor.getInt(_cursorIndexOfIsShow);
                }
                if (_cursor.isNull(_cursorIndexOfDeadline)) {
                    _item.deadline = null;
                } else {
                    _item.deadline = _cursor.getLong(_cursorIndexOfDeadline);
                }
                if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
                    _item.receiveTime = null;
                } else {
                    _item.receiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
                }
                if (_cursor.isNull(_cursorIndexOfBusinessInfo)) {
                    _item.businessInfo = null;
                } else {
                    _item.businessInfo = _cursor.getString(_cursorIndexOfBusinessInfo);
                }
                if (_cursor.isNull(_cursorIndexOfSticky)) {
                    _item.sticky = null;
                } else {
                    _item.sticky = _cursor.getInt(_cursorIndexOfSticky);
                }
                if (_cursor.isNull(_cursorIndexOfStickyExpiTime)) {
                    _item.stickyExpiTime = null;
                } else {
                    _item.stickyExpiTime = _cursor.getLong(_cursorIndexOfStickyExpiTime);
                }
                if (_cursor.isNull(_cursorIndexOfStrategy)) {
                    _item.strategy = null;
                } else {
                    _item.strategy = _cursor.getInt(_cursorIndexOfStrategy);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Works like queryPopupByUid, but tests viewType <> 0 instead of viewType = 2. It returns
     * unshown, unread and unexpired rows of every nonzero viewType, in the same type, priority,
     * receiveTime order.
     */
    @Override
    public List<InfoEntity> queryUnshownByUid(long uid) {
        // viewType <> 0 drops rows whose viewType is 0 and also rows where it is NULL, since the
        // comparison is then NULL. Example: viewType 1, 2 and 5 pass, while 0 and NULL do not. The
        // deadline test works as in the popup query.
        final String _sql = "SELECT * FROM info WHERE uid = ? and isShow = 0 and isRead = 0 and datetime(deadline/1000, 'unixepoch') >= datetime('now') and viewType <> 0 order by type asc, priority asc, receiveTime asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
            final int _cursorIndexOfToList = CursorUtil.getColumnIndexOrThrow(_cursor, "toList");
            final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
            final int _cursorIndexOfDeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "deadline");
            final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveTime");
            final int _cursorIndexOfBusinessInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "businessInfo");
            final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
            final int _cursorIndexOfStickyExpiTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyExpiTime");
            final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
            // Empty when nothing qualifies; the caller gets an empty list, not null.
            final List<InfoEntity> _result = new ArrayList<InfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InfoEntity _item;
                _item = new InfoEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                if (_cursor.isNull(_cursorIndexOfSid)) {
                    _item.sid = null;
                } else {
                    _item.sid = _cursor.getString(_cursorIndexOfSid);
                }
                if (_cursor.isNull(_cursorIndexOfCategories)) {
                    _item.categories = null;
                } else {
                    _item.categories = _cursor.getInt(_cursorIndexOfCategories);
                }
                if (_cursor.isNull(_cursorIndexOfNotify)) {
                    _item.notify = null;
                } else {
                    _item.notify = _cursor.getInt(_cursorIndexOfNotify);
                }
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _item.priority = null;
                } else {
                    _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _item.type = null;
                } else {
                    _item.type = _cursor.getInt(_cursorIndexOfType);
                }
                if (_cursor.isNull(_cursorIndexOfViewType)) {
                    _item.viewType = null;
                } else {
                    _item.viewType = _cursor.getInt(_cursorIndexOfViewType);
                }
                if (_cursor.isNull(_cursorIndexOfToList)) {
                    _item.toList = null;
                } else {
                    _item.toList = _cursor.getInt(_cursorIndexOfToList);
                }
                if (_cursor.isNull(_cursorIndexOfMsg)) {
                    _item.msg = null;
                } else {
                    _item.msg = _cursor.getString(_cursorIndexOfMsg);
                }
                if (_cursor.isNull(_cursorIndexOfIsRead)) {
                    _item.isRead = null;
                } else {
                    _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
                }
                if (_cursor.isNull(_cursorIndexOfIsShow)) {
                    _item.isShow = null;
                } else {
                    _item.isShow = _cursor.getInt(_cursorIndexOfIsShow);
                }
                if (_cursor.isNull(_cursorIndexOfDeadline)) {
                    _item.deadline = null;
                } else {
                    _item.deadline = _cursor.getLong(_cursorIndexOfDeadline);
                }
                if (_cursor.isNull(_cursorIndexOfReceiveTime)) {
                    _item.receiveTime = null;
                } else {
                    _item.receiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
                }
                if (_cursor.isNull(_cursorIndexOfBusinessInfo)) {
                    _item.businessInfo = null;
                } else {
                    _item.businessInfo = _cursor.getString(_cursorIndexOfBusinessInfo);
                }
                if (_cursor.isNull(_cursorIndexOfSticky)) {
                    _item.sticky = null;
                } else {
                    _item.sticky = _cursor.getInt(_cursorIndexOfSticky);
                }
                if (_cursor.isNull(_cursorIndexOfStickyExpiTime)) {
                    _item.stickyExpiTime = null;
                } else {
                    _item.stickyExpiTime = _cursor.getLong(_cursorIndexOfStickyExpiTime);
                }
                if (_cursor.isNull(_cursorIndexOfStrategy)) {
                    _item.strategy = null;
                } else {
                    _item.strategy = _cursor.getInt(_cursorIndexOfStrategy);
                }
                _result.add(_item);
            }
            // Holds one entity per matching row, in the ORDER BY order.
            return _result;
        } finally {
            // Runs even on a normal return. The returned entities stay usable after the cursor
            // closes because every value has already been copied into them.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reports the type-converter classes this DAO needs. The list is empty because every field
     * maps directly to a text or integer column.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
