/*
 * Holds one AppInfoDataDao and one AppListDataDao on the same database, each built from its own
 * copy of the master's config. Each copy gets its own identity scope of the requested type, so
 * cached entities belong to this session, and clear() empties only this session's caches.
 */
package com.belvitec.godTurtle.tv.app.weight.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfoData;
import com.belvitec.godTurtle.tv.mvp.model.entity.AppListData;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appInfoDataDaoConfig;
    private final DaoConfig appListDataDaoConfig;

    private final AppInfoDataDao appInfoDataDao;
    private final AppListDataDao appListDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that this session's identity scope is not shared with the master or other
        // sessions. The class must have been registered in DaoMaster, or get returns null.
        appInfoDataDaoConfig = daoConfigMap.get(AppInfoDataDao.class).clone();
        appInfoDataDaoConfig.initIdentityScope(type);

        appListDataDaoConfig = daoConfigMap.get(AppListDataDao.class).clone();
        appListDataDaoConfig.initIdentityScope(type);

        appInfoDataDao = new AppInfoDataDao(appInfoDataDaoConfig, this);
        appListDataDao = new AppListDataDao(appListDataDaoConfig, this);

        // Maps each entity class to its DAO so that generic session calls given an entity find the
        // right DAO.
        registerDao(AppInfoData.class, appInfoDataDao);
        registerDao(AppListData.class, appListDataDao);
    }

    /** Drops the entities cached in the identity scopes. */
    public void clear() {
        // Empties only the in-memory caches; database rows are untouched.
        appInfoDataDaoConfig.clearIdentityScope();
        appListDataDaoConfig.clearIdentityScope();
    }

    public AppInfoDataDao getAppInfoDataDao() {
        return appInfoDataDao;
    }

    public AppListDataDao getAppListDataDao() {
        return appListDataDao;
    }

}
