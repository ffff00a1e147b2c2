/*
 * Stores message records (room, user, nick name, avatar, text, type and a custom payload) in an
 * eight-column SQLite table keyed by an auto-incremented row id, for greenDAO's AbstractDao.
 * Writes go through the bindValues pair, which binds fields in column order and turns the
 * CustomMessage object into text with customMessageConverter. Reads go through readEntity, which
 * turns that text back into an object. After an insert, updateKeyAfterInsert copies the id SQLite
 * chose into the entity, so later updates and deletes of that object address the same row.
 */
package com.dralania.mokeng.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralania.mokeng.app.socket.SocketInfo;
import com.dralania.mokeng.app.socket.SocketInfo.CustomMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SOCKET_INFO".
*/
public class SocketInfoDao extends AbstractDao<SocketInfo, Long> {

    public static final String TABLENAME = "SOCKET_INFO";

    /**
     * Properties of entity SocketInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the SQLite row id (column "_id"); a null id on insert lets SQLite assign the next
         * one, which is then written back to the entity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChatRoomId = new Property(1, String.class, "chatRoomId", false, "CHAT_ROOM_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Message = new Property(5, String.class, "message", false, "MESSAGE");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        /**
         * Held as a CustomMessage object on the entity but stored as one JSON TEXT column through
         * customMessageConverter.
         */
        public final static Property CustomMessage = new Property(7, String.class, "customMessage", false, "CUSTOM_MESSAGE");
    }

    /**
     * One converter instance serves every write and read of CUSTOM_MESSAGE, so both directions
     * must agree on the stored text format.
     */
    private final CustomMessageConverter customMessageConverter = new CustomMessageConverter();

    public SocketInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SocketInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row; TYPE and CUSTOM_MESSAGE
        // are NOT NULL, so every insert must supply both.
        db.execSQL("CREATE TABLE " + constraint + "\"SOCKET_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHAT_ROOM_ID\" TEXT," + // 1: chatRoomId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"MESSAGE\" TEXT," + // 5: message
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"CUSTOM_MESSAGE\" TEXT NOT NULL );"); // 7: customMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOCKET_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SocketInfo entity) {
        // greenDAO may reuse a prepared statement, so clearing first makes each nullable field
        // skipped below bind NULL instead of the last entity's value.
        stmt.clearBindings();
 
        // A set id targets that exact row, as with insertOrReplace; a null id is left unbound.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String chatRoomId = entity.getChatRoomId();
        if (chatRoomId != null) {
            stmt.bindString(2, chatRoomId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }
        // type is a primitive int, so it is always bound and always meets the NOT NULL rule on
        // TYPE.
        stmt.bindLong(7, entity.getType());
        // The converter's result must not be null, because bindString accepts no null and
        // CUSTOM_MESSAGE is NOT NULL.
        stmt.bindString(8, customMessageConverter.convertToDatabaseValue(entity.getCustomMessage()));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SocketInfo entity) {
        // Mirror of the DatabaseStatement overload for the raw Android statement; any column
        // change must be made in both with the same positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String chatRoomId = entity.getChatRoomId();
        if (chatRoomId != null) {
            stmt.bindString(2, chatRoomId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindString(8, customMessageConverter.convertToDatabaseValue(entity.getCustomMessage()));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check turns a NULL _id into null, because getLong alone would return 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SocketInfo readEntity(Cursor cursor, int offset) {
        // type and customMessage are read without an isNull check because their columns are NOT
        // NULL; the stored text goes back through the same converter used when binding.
        SocketInfo entity = new SocketInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chatRoomId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // message
            cursor.getInt(offset + 6), // type
            customMessageConverter.convertToEntityProperty(cursor.getString(offset + 7)) // customMessage
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SocketInfo entity, int offset) {
        // Refreshes an existing instance in place, in the same column order as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatRoomId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        // Decodes the stored text back into a CustomMessage object with the same converter that
        // encoded it.
        entity.setCustomMessage(customMessageConverter.convertToEntityProperty(cursor.getString(offset + 7)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SocketInfo entity, long rowId) {
        // Example: an entity inserted with a null id gets rowId 42 from SQLite; 42 is written into
        // the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SocketInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SocketInfo entity) {
        // Only a non-null id counts as a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
