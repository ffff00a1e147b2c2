/*
 * greenDAO schema entry point at version 27, covering five tables: user info, game config, share
 * product, use time and socket info. The constructor registers each DAO class, so newSession can
 * pass the config map to a DaoSession, which clones it per session. The open helpers create all
 * tables on first open. DevOpenHelper handles upgrades by dropping every table and recreating
 * them, which loses all stored rows. newDevSession chains a DevOpenHelper, a DaoMaster and a new
 * session for a given database name.
 */
package com.dralania.mokeng.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the helpers and to the base master. Raising it makes an existing database run
     * onUpgrade, and under DevOpenHelper that wipes data: for example, a file at version 26 opened
     * here drops and recreates all five tables.
     */
    public static final int SCHEMA_VERSION = 27;

    /**
     * When ifNotExists is true, each create tolerates an existing table; onCreate passes false
     * because it runs on an empty database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserInfoDao.createTable(db, ifNotExists);
        GameConfigDao.createTable(db, ifNotExists);
        ShareProductDao.createTable(db, ifNotExists);
        UseTimeDao.createTable(db, ifNotExists);
        SocketInfoDao.createTable(db, ifNotExists);
    }

    /**
     * When ifExists is true, the drop succeeds even if a table is absent, which the dev upgrade
     * path relies on.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        UserInfoDao.dropTable(db, ifExists);
        GameConfigDao.dropTable(db, ifExists);
        ShareProductDao.dropTable(db, ifExists);
        UseTimeDao.dropTable(db, ifExists);
        SocketInfoDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opens a writable database through DevOpenHelper, so any schema version change on this
        // path discards stored data.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps a raw SQLite database in greenDAO's standard adapter and delegates to the Database
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(GameConfigDao.class);
        registerDaoClass(ShareProductDao.class);
        registerDaoClass(UseTimeDao.class);
        registerDaoClass(SocketInfoDao.class);
    }

    public DaoSession newSession() {
        // Uses Session identity scope: within one session, a given row key loads as the same
        // entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Creates every table on first open but adds no upgrade logic of its own; DevOpenHelper
     * supplies the dropping upgrade.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

}
