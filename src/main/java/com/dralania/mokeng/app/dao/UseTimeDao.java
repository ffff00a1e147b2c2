package com.dralania.mokeng.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralania.mokeng.app.data.entity.newversion.UseTime;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USE_TIME".
 *
 * UseTime currently declares no fields and no key (nothing in the sources reads or writes it), so
 * the table holds only an SQLite row id that is not mapped onto the entity. Add the entity's
 * fields here as columns once it has some.
*/
public class UseTimeDao extends AbstractDao<UseTime, Void> {

    public static final String TABLENAME = "USE_TIME";

    /**
     * Properties of entity UseTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /** The row id; SQLite assigns it on insert since nothing is bound to it. */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
    }


    public UseTimeDao(DaoConfig config) {
        super(config);
    }
    
    public UseTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USE_TIME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: rowId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USE_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UseTime entity) {
        stmt.clearBindings();
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UseTime entity) {
        stmt.clearBindings();
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public UseTime readEntity(Cursor cursor, int offset) {
        UseTime entity = new UseTime();
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UseTime entity, int offset) {
     }
    
    @Override
    protected final Void updateKeyAfterInsert(UseTime entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(UseTime entity) {
        return null;
    }

    @Override
    public boolean hasKey(UseTime entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
