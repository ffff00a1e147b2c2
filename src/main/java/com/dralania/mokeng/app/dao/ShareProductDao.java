/*
 * Maps ShareProduct entities onto a two-column SQLite table keyed by the product id as text, for
 * greenDAO's AbstractDao. greenDAO calls createTable and dropTable when building the schema, the
 * bindValues pair when writing a row, and readKey and readEntity when turning cursor rows back
 * into entities. All of them share one column layout: index 0 (bind position 1) is the key and
 * index 1 (bind position 2) is the invite code.
 */
package com.dralania.mokeng.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralania.mokeng.app.data.entity.newversion.ShareProduct;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SHARE_PRODUCT".
*/
public class ShareProductDao extends AbstractDao<ShareProduct, String> {

    public static final String TABLENAME = "SHARE_PRODUCT";

    /**
     * Properties of entity ShareProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The shared product's id is the key, so insertOrReplace keeps one invite code per product
         * (the latest share wins).
         */
        public final static Property ProtoId = new Property(0, String.class, "protoId", true, "PROTO_ID");
        public final static Property InCode = new Property(1, String.class, "inCode", false, "IN_CODE");
    }


    public ShareProductDao(DaoConfig config) {
        super(config);
    }
    
    public ShareProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHARE_PRODUCT\" (" + //
                "\"PROTO_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: protoId
                "\"IN_CODE\" TEXT);"); // 1: inCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHARE_PRODUCT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShareProduct entity) {
        // greenDAO may reuse a prepared statement for several entities, so clearing first makes
        // any field skipped below bind NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        // A null protoId leaves the key unbound, so the insert fails on NOT NULL.
        String protoId = entity.getProtoId();
        if (protoId != null) {
            stmt.bindString(1, protoId);
        }
 
        // A null inCode stays unbound and is stored as NULL, which the IN_CODE column allows.
        String inCode = entity.getInCode();
        if (inCode != null) {
            stmt.bindString(2, inCode);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the raw Android statement; both
     * overloads must keep identical positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShareProduct entity) {
        stmt.clearBindings();
 
        String protoId = entity.getProtoId();
        if (protoId != null) {
            stmt.bindString(1, protoId);
        }
 
        String inCode = entity.getInCode();
        if (inCode != null) {
            stmt.bindString(2, inCode);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code can read a
        // row whose columns follow another table's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ShareProduct readEntity(Cursor cursor, int offset) {
        ShareProduct entity = new ShareProduct( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // protoId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // inCode
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance in place, using the same column order as the
     * constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, ShareProduct entity, int offset) {
        entity.setProtoId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setInCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** The key is the text protoId, not the SQLite rowid. */
    @Override
    protected final String updateKeyAfterInsert(ShareProduct entity, long rowId) {
        // rowId is ignored, so the entity keeps the key it already carried.
        return entity.getProtoId();
    }
    
    @Override
    public String getKey(ShareProduct entity) {
        if(entity != null) {
            return entity.getProtoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShareProduct entity) {
        // A null protoId counts as having no key.
        return entity.getProtoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
