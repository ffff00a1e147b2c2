package com.dralania.mokeng.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralania.mokeng.app.data.entity.newversion.GameConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GAME_CONFIG".
*/
public class GameConfigDao extends AbstractDao<GameConfig, Long> {

    public static final String TABLENAME = "GAME_CONFIG";

    /**
     * Properties of entity GameConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Type is the primary key: one row per building type (0 main castle, 1 thief, 2
         * demolition, 3 bouncer, 4 hospital, 5 scout), which is what load(type) looks up.
         */
        public final static Property Type = new Property(0, long.class, "type", true, "TYPE");
        public final static Property TrainConfig = new Property(1, String.class, "trainConfig", false, "TRAIN_CONFIG");
        public final static Property BuildConfig = new Property(2, String.class, "buildConfig", false, "BUILD_CONFIG");
    }


    public GameConfigDao(DaoConfig config) {
        super(config);
    }
    
    public GameConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The config strings are non-null on the entity, so their columns are NOT NULL too.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_CONFIG\" (" + //
                "\"TYPE\" INTEGER PRIMARY KEY NOT NULL ," + // 0: type
                "\"TRAIN_CONFIG\" TEXT NOT NULL ," + // 1: trainConfig
                "\"BUILD_CONFIG\" TEXT NOT NULL );"); // 2: buildConfig
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameConfig entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getType());
        stmt.bindString(2, entity.getTrainConfig());
        stmt.bindString(3, entity.getBuildConfig());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GameConfig entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getType());
        stmt.bindString(2, entity.getTrainConfig());
        stmt.bindString(3, entity.getBuildConfig());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public GameConfig readEntity(Cursor cursor, int offset) {
        GameConfig entity = new GameConfig( //
            cursor.getLong(offset + 0), // type
            cursor.getString(offset + 1), // trainConfig
            cursor.getString(offset + 2) // buildConfig
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GameConfig entity, int offset) {
        entity.setType(cursor.getLong(offset + 0));
        entity.setTrainConfig(cursor.getString(offset + 1));
        entity.setBuildConfig(cursor.getString(offset + 2));
     }
    
    /** The row id of an INTEGER PRIMARY KEY table is the key itself. */
    @Override
    protected final Long updateKeyAfterInsert(GameConfig entity, long rowId) {
        entity.setType(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GameConfig entity) {
        if(entity != null) {
            return entity.getType();
        } else {
            return null;
        }
    }

    /** A primitive key is always present, so the question does not apply. */
    @Override
    public boolean hasKey(GameConfig entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
