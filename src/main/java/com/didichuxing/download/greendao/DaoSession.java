/*
 * Session of the download database. It builds its one DAO from a copy of the passed config and
 * registers it, so generic session calls for DownloadDbInfo reach that DAO. clear() empties that
 * DAO's identity scope.
 */
package com.didichuxing.download.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the download database: holds the DownloadDbInfoDao.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadDbInfoDaoConfig;

    private final DownloadDbInfoDao downloadDbInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope set up next belongs to this session's
        // copy, not to the entry in the passed map.
        downloadDbInfoDaoConfig = daoConfigMap.get(DownloadDbInfoDao.class).clone();
        downloadDbInfoDaoConfig.initIdentityScope(type);

        downloadDbInfoDao = new DownloadDbInfoDao(downloadDbInfoDaoConfig, this);

        registerDao(DownloadDbInfo.class, downloadDbInfoDao);
    }

    public void clear() {
        downloadDbInfoDaoConfig.clearIdentityScope();
    }

    public DownloadDbInfoDao getDownloadDbInfoDao() {
        return downloadDbInfoDao;
    }
}
