package com.dralania.mokeng.app.dao;

/** Static access to the app's DaoSession, delegating to DaoManager (opened at start-up). */
public final class DbHelper {
    private DbHelper() {
    }

    public static DaoSession getDaoSession() {
        return DaoManager.getInstance().getDaoSession();
    }
}
