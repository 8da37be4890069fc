/*
 * Maps DownloadDbInfo objects to rows of DOWNLOAD_DB_INFO for greenDAO. createTable and dropTable
 * manage the table. The two bindValues methods write an entity's fields into statement slots 1 to
 * 8 in column order, and the readEntity methods read them back from a cursor starting at the given
 * offset. The id column is the key: after an insert, updateKeyAfterInsert stores the row id SQLite
 * assigned back into the entity.
 */
package com.didichuxing.download.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_DB_INFO".
 */
public class DownloadDbInfoDao extends AbstractDao<DownloadDbInfo, Long> {

    public static final String TABLENAME = "DOWNLOAD_DB_INFO";

    /**
     * Properties of entity DownloadDbInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: readEntity reads it at offset plus that
         * number, and bindValues binds it at that number plus one. The true flag marks id as the
         * primary key, stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Start = new Property(2, long.class, "start", false, "START");
        public final static Property Progress = new Property(3, long.class, "progress", false, "PROGRESS");
        public final static Property FileSize = new Property(4, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Size = new Property(5, long.class, "size", false, "SIZE");
        public final static Property End = new Property(6, long.class, "end", false, "END");
        public final static Property ThreadId = new Property(7, int.class, "threadId", false, "THREAD_ID");
    }

    public DownloadDbInfoDao(DaoConfig config) {
        super(config);
    }

    public DownloadDbInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only URL may hold NULL, since the other columns are NOT NULL like the entity's primitive
        // fields. AUTOINCREMENT on _id gives a new key to any insert whose id slot is left
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_DB_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"START\" INTEGER NOT NULL ," + // 2: start
                "\"PROGRESS\" INTEGER NOT NULL ," + // 3: progress
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 4: fileSize
                "\"SIZE\" INTEGER NOT NULL ," + // 5: size
                "\"END\" INTEGER NOT NULL ," + // 6: end
                "\"THREAD_ID\" INTEGER NOT NULL );"); // 7: threadId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_DB_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadDbInfo entity) {
        // Clears bindings first because the statement may be reused. A null id or url is skipped
        // below, and without this its slot would keep the previous entity's value instead of
        // binding NULL.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            // A new entity has no id, so slot 1 stays unbound and SQLite assigns the AUTOINCREMENT
            // key.
            stmt.bindLong(1, id);
        }
        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.start);
        stmt.bindLong(4, entity.progress);
        stmt.bindLong(5, entity.fileSize);
        stmt.bindLong(6, entity.size);
        stmt.bindLong(7, entity.end);
        // threadId is an int, widened to long for binding; readEntity reads it back with getInt.
        stmt.bindLong(8, entity.threadId);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadDbInfo entity) {
        // Binds the same values as the DatabaseStatement form above, for a plain Android
        // statement. Both must keep the same slot order as the columns in createTable.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.start);
        stmt.bindLong(4, entity.progress);
        stmt.bindLong(5, entity.fileSize);
        stmt.bindLong(6, entity.size);
        stmt.bindLong(7, entity.end);
        stmt.bindLong(8, entity.threadId);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadDbInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches the column order. With offset 0,
        // the row (5, "u", 0, 40, 1000, 500, 499, 0) gives id 5, url "u", start 0, progress 40,
        // fileSize 1000, size 500, end 499, threadId 0.
        return new DownloadDbInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.getLong(offset + 2), // start
                cursor.getLong(offset + 3), // progress
                cursor.getLong(offset + 4), // fileSize
                cursor.getLong(offset + 5), // size
                cursor.getLong(offset + 6), // end
                cursor.getInt(offset + 7) // threadId
        );
    }

    @Override
    public void readEntity(Cursor cursor, DownloadDbInfo entity, int offset) {
        // Refreshes an existing entity in place, reading the same column positions as the
        // constructor form above.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.start = cursor.getLong(offset + 2);
        entity.progress = cursor.getLong(offset + 3);
        entity.fileSize = cursor.getLong(offset + 4);
        entity.size = cursor.getLong(offset + 5);
        entity.end = cursor.getLong(offset + 6);
        entity.threadId = cursor.getInt(offset + 7);
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadDbInfo entity, long rowId) {
        // Stores the assigned row id in the object, so hasKey reports true for it from then on.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DownloadDbInfo entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(DownloadDbInfo entity) {
        // Unlike getKey, this does not accept a null entity.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this entity by key, not only insert and
        // delete them.
        return true;
    }
}
