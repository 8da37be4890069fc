/*
 * Stores download segment records for the DownloadDao interface in the greenDAO database
 * upgrade_download.db, copying fields between DownloadInfo and the DownloadDbInfo entity in both
 * directions. Every public method locks on the instance and swallows exceptions, so a failure
 * shows only as no effect or, in get, as a null result. save chooses between insert and update by
 * whether the record already carries a database id.
 */
package com.didichuxing.download.greendao;

import android.content.Context;

import com.didichuxing.download.engine.db.DownloadDao;
import com.didichuxing.download.engine.db.DownloadInfo;
import com.didichuxing.upgrade.util.UpLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

//缺省dao,使用green dao做到实现

public class GreenDownloadDao implements DownloadDao {

    public static final String TAG = "UpgradeSDK_GreenDao";
    /**
     * Set once by the constructor, which opens the database for writing on the calling thread.
     */
    public DownloadDbInfoDao dao;

    public GreenDownloadDao(Context context) {
        DatabaseOpenHelper helper = new DaoMaster.DevOpenHelper(context, "upgrade_download.db", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        dao = daoSession.getDownloadDbInfoDao();
    }

    @Override
    public synchronized void delete(DownloadInfo info) {
        try {
            DownloadDbInfo dbInfo = new DownloadDbInfo();
            dbInfo.end = info.end;
            dbInfo.fileSize = info.fileSize;
            dbInfo.start = info.start;
            dbInfo.threadId = info.threadId;
            dbInfo.progress = info.progress;
            dbInfo.url = info.url;
            dbInfo.id = info.id;

            // greenDAO deletes by the entity key, so the copied id selects the row; the other
            // copied fields do not change which row is removed.
            dao.delete(dbInfo);
        } catch (Exception e) {
        }

    }

    @Override
    public synchronized void save(DownloadInfo info) {
        try {
            DownloadDbInfo dbInfo = new DownloadDbInfo();
            dbInfo.end = info.end;
            dbInfo.fileSize = info.fileSize;
            dbInfo.start = info.start;
            dbInfo.threadId = info.threadId;
            dbInfo.progress = info.progress;
            dbInfo.url = info.url;
            dbInfo.size = info.size;
            // A record with no id has never been stored, so insert writes it and puts the new key
            // back into info; otherwise the row with that id is overwritten.
            if (info.id == null) {
                //没有id的应该插入
                insert(info);
            } else {
                dbInfo.id = info.id;
                dao.update(dbInfo);
            }
            UpLogger.log(TAG, "更新数据库中的数据" + info);
        } catch (Exception e) {
        }

    }

    /**
     * 插入数据库中没有的数据
     *
     * @param info
     */
    public final synchronized void insert(DownloadInfo info) {
        try {
            DownloadDbInfo dbInfo = new DownloadDbInfo();
            dbInfo.end = info.end;
            dbInfo.fileSize = info.fileSize;
            dbInfo.start = info.start;
            dbInfo.threadId = info.threadId;
            dbInfo.progress = info.progress;
            dbInfo.url = info.url;
            dbInfo.size = info.size;
            // The id is cleared so the database assigns a fresh key, and storing that key in
            // info.id makes the next save an update. On failure info.id stays as it was.
            dbInfo.id = null;
            info.id = dao.insert(dbInfo);
        } catch (Exception e) {

        }
    }

    @Override
    public synchronized List<DownloadInfo> get(String url) {
        try {
            List<DownloadInfo> list = new ArrayList<>();
            // Matches rows whose url equals the argument; no rows gives an empty list and a failed
            // query gives null.
            List<DownloadDbInfo> items = dao.queryBuilder()
                    .where(DownloadDbInfoDao.Properties.Url.eq(url))
                    .build()
                    .list();

            for (DownloadDbInfo item : items) {
                DownloadInfo info = new DownloadInfo();
                info.progress = item.progress;
                info.start = item.start;
                info.end = item.end;
                info.threadId = item.threadId;
                info.fileSize = item.fileSize;
                info.size = item.size;
                info.url = item.url;
                info.id = item.id;
                list.add(info);
            }
            return list;
        } catch (Exception e) {
        }
        return null;
    }
}
