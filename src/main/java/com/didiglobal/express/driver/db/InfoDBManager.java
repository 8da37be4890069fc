/*
 * Wraps a Room AppDatabase, stored under the app's files directory, behind a lazily created
 * singleton. It exposes insert, update, delete, lookup and flag-change calls for the info table
 * through InfoDao. Every method calls the DAO on the calling thread, and the builder doesn't
 * enable main-thread queries, so Room rejects calls made on the main thread. Rows are keyed by the
 * generated id, but deletion, sid lookup and read marking match on sid. markShown and markAsRead
 * read a row, change its flags in memory and write it back with updateInfos.
 */
package com.didiglobal.express.driver.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;

import java.util.List;

/**
 * Info的数据库管理类
 */
public class InfoDBManager {

    public static final String LOG_TAG = "ExpressDriver_InfoDBManager";

    public static InfoDBManager instance;

    public AppDatabase database;

    /**
     * Synchronized so that two threads racing on the first call can't both build a database
     * handle.
     */
    public static synchronized InfoDBManager getInstance() {
        if (instance == null) {
            instance = new InfoDBManager();
        }
        return instance;
    }

    public InfoDBManager() {
        // The name given to Room is an absolute path, so the file lives in filesDir/databases/
        // rather than in Room's default database directory.
        String databaseAbsolutePath = DriverApplication.getInstance().getFilesDir().getAbsolutePath() + "/databases/";
        database = Room.databaseBuilder(DriverApplication.getInstance(), AppDatabase.class, databaseAbsolutePath + AppDatabase.DATABASE_NAME)
                .addCallback(new RoomDatabase.Callback() {

                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        // onCreate fires only when the file doesn't exist yet, while onOpen fires
                        // on every open. Room opens lazily on the first DAO call, not in this
                        // constructor.
                        LogService.getInstance().infoWithTag(LOG_TAG, "db created, path: " + db.getPath());
                    }

                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        LogService.getInstance().infoWithTag(LOG_TAG, "db opened, path: " + db.getPath());
                    }
                })
                .build();
    }


    public void insertInfo(InfoEntity info) {
        if (info == null) {
            LogService.getInstance().warnWithTag(LOG_TAG, "ignore insert info, info is null");
            return;
        }
        // With the REPLACE strategy, a row with the same id is overwritten, and an id of 0 lets
        // Room generate one. insertInfos returns nothing, so the log shows info.id as passed in (0
        // for a new row), not the generated key.
        database.infoDao().insertInfos(info);
        LogService.getInstance().infoWithTag(LOG_TAG, "Info " + info.id + " has been inserted");
    }


    public void updateInfo(InfoEntity info) {
        if (info == null) {
            LogService.getInstance().warnWithTag(LOG_TAG, "ignore update info, info is null");
            return;
        }

        if (TextUtils.isEmpty(info.id + "")) {
            LogService.getInstance().warnWithTag(LOG_TAG, "ignore update info, info.id is empty");
            return;
        }

        database.infoDao().updateInfos(info);
        LogService.getInstance().infoWithTag(LOG_TAG, "Info " + info.id + " has been updated");
    }


    public void deleteInfo(InfoEntity info) {
        if (info == null) {
            LogService.getInstance().warnWithTag(LOG_TAG, "ignore delete info, info is null");
            return;
        }

        // Removes every row whose sid matches, not only this entity's row. A null sid matches
        // nothing, because sid = NULL is never true in SQL.
        database.infoDao().deleteBySid(info.sid);
        LogService.getInstance().infoWithTag(LOG_TAG, "Info " + info.sid + " has been deleted");
    }


    public List<InfoEntity> getPopupInfos(long uid) {
        return database.infoDao().queryPopupByUid(uid);
    }


    public List<InfoEntity> getVisibleInfos(long uid) {
        try {
            // Any exception from the query, including Room's main-thread check, is swallowed and
            // null is returned, so callers must handle null as well as an empty list.
            return database.infoDao().queryUnshownByUid(uid);
        } catch (Exception e) {
            return null;
        }
    }


    public InfoEntity getInfoBySid(String sid) {
        List<InfoEntity> list = database.infoDao().queryBySid(sid);
        // When several rows share the sid, the first one SQLite returns is used; the query sets no
        // order.
        return list.isEmpty() ? null : list.get(0);
    }


    public List<InfoEntity> getInfosByUid(long uid) {
        return database.infoDao().queryAllByUid(uid);
    }


    public void markShown(int id) {
        List<InfoEntity> list =  database.infoDao().queryById(id);
        InfoEntity entity = list.isEmpty() ? null : list.get(0);
        if (entity == null) {
            LogService.getInstance().warnWithTag(LOG_TAG, "updateInfoAsShown info is null");
            return;
        }
        // Only isShow changes and isRead is left as is. The row therefore leaves the popup and
        // visible queries but still counts in getUnreadCount when toList is 1.
        entity.isShow = 1;
        database.infoDao().updateInfos(entity);
    }

    public void markAsRead(String infoId) {
        // infoId is matched against the sid column, not against the generated id that markShown
        // takes.
        List<InfoEntity> list =  database.infoDao().queryBySid(infoId);
        InfoEntity entity = list.isEmpty() ? null : list.get(0);
        if (entity == null) {
            LogService.getInstance().warnWithTag(LOG_TAG, "updateInfoAsRead info is null");
            return;
        }
        entity.isShow = 1;
        // Setting both flags drops the row from the popup query, the visible query and the unread
        // count.
        entity.isRead = 1;
        database.infoDao().updateInfos(entity);
    }


    public long getUnreadCount(long uid) {
        // The DAO's int count is widened to long.
        return database.infoDao().countUnreadInList(uid);
    }

}
