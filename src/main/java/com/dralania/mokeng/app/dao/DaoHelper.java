package com.dralania.mokeng.app.dao;

import android.content.Context;

/**
 * Context-taking access to the app database: getInstance(context) makes sure DaoManager has opened
 * "mokeng.db" (it normally has, from MyAppLifecycle) and getDaoSession() returns its session.
 */
public class DaoHelper {
    private static volatile DaoHelper instance;

    private DaoHelper() {
    }

    public static DaoHelper getInstance(Context context) {
        DaoManager.getInstance().init(context);
        if (instance == null) {
            synchronized (DaoHelper.class) {
                if (instance == null) {
                    instance = new DaoHelper();
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return DaoManager.getInstance().getDaoSession();
    }
}
