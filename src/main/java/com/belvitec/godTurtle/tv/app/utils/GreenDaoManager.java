package com.belvitec.godTurtle.tv.app.utils;

import com.belvitec.godTurtle.tv.BaseApplication;
import com.belvitec.godTurtle.tv.app.weight.db.DaoSession;
import com.belvitec.godTurtle.tv.app.weight.db.database.DbHelper;

/**
 * Hands out the app's greenDAO session. The database is opened through DbHelper on first use,
 * with the application as context.
 */
public class GreenDaoManager {

    private static GreenDaoManager mInstance;

    public static synchronized GreenDaoManager getInstance() {
        if (mInstance == null) {
            mInstance = new GreenDaoManager();
        }
        return mInstance;
    }

    public synchronized DaoSession getDaoSession() {
        DbHelper helper = DbHelper.Companion.getInstance();
        if (helper.getDaoSession() == null) {
            helper.init(BaseApplication.Companion.getMInstance());
        }
        return helper.getDaoSession();
    }
}
