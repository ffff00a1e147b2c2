package com.dralania.mokeng.app.dao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * Owns the app's single greenDAO database ("mokeng.db"): init(context) opens it once through
 * DaoMaster.DevOpenHelper and keeps one DaoSession for the whole process.
 */
public class DaoManager {
    private static final String DB_NAME = "mokeng.db";
    private static volatile DaoManager instance;

    private DaoMaster.DevOpenHelper helper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    /** Opens the database; later calls do nothing. */
    public synchronized void init(Context context) {
        if (daoSession != null) return;
        helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        Database db = helper.getWritableDb();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * The session; throws IllegalStateException before init(context), which MyAppLifecycle runs at
     * start-up.
     */
    public DaoSession getDaoSession() {
        DaoSession session = daoSession;
        if (session == null) {
            throw new IllegalStateException("DaoManager.init(context) has not been called");
        }
        return session;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    /** Closes the database and forgets the session; init(context) opens it again. */
    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        daoMaster = null;
        daoSession = null;
    }
}
