/*
 * Maps UserInfo objects to and from the USER_INFO SQLite table for greenDAO's AbstractDao, keyed
 * by the String id column. One column layout is described in several places: the Properties
 * ordinals, the column order in createTable, the bind indexes in both bindValues overloads, and
 * the cursor offsets in readKey and both readEntity methods. Adding or moving a column means
 * editing all of them together. Writes go from entity getters through bindValues into a prepared
 * statement, and reads go from a cursor through readEntity into a new or existing UserInfo. The
 * two list fields pass through the converter fields, so each list is stored in a single TEXT
 * column.
 */
package com.dralania.mokeng.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralania.mokeng.app.data.entity.KolInfo;
import com.dralania.mokeng.app.data.entity.UserInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO".
*/
public class UserInfoDao extends AbstractDao<UserInfo, String> {

    /**
     * The table name is written here without quotes, while createTable and dropTable spell it in
     * double quotes, so a rename has to touch all three.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal. readEntity reads cursor column
         * offset + ordinal, and bindValues binds parameter ordinal + 1 because statement
         * parameters count from 1. For Address, ordinal 0 is read from column offset + 0 and bound
         * at index 1.
         */
        public final static Property Address = new Property(0, String.class, "address", false, "ADDRESS");
        public final static Property Avatar = new Property(1, String.class, "avatar", false, "AVATAR");
        /**
         * Properties typed int.class back NOT NULL INTEGER columns and are always bound. The boxed
         * Integer, Double and String ones are nullable and are bound only when non-null.
         */
        public final static Property Flag = new Property(2, int.class, "flag", false, "FLAG");
        public final static Property Gender = new Property(3, Integer.class, "gender", false, "GENDER");
        /**
         * Id is the only property whose fourth argument is true, which makes ID the primary key.
         * It is a String, so the DAO's key type is String rather than a SQLite row id.
         */
        public final static Property Id = new Property(4, String.class, "id", true, "ID");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property NickName = new Property(6, String.class, "nickName", false, "NICK_NAME");
        public final static Property PushSwitch = new Property(7, int.class, "pushSwitch", false, "PUSH_SWITCH");
        public final static Property Role = new Property(8, int.class, "role", false, "ROLE");
        public final static Property TargetId = new Property(9, String.class, "targetId", false, "TARGET_ID");
        public final static Property Birthday = new Property(10, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Intro = new Property(11, String.class, "intro", false, "INTRO");
        public final static Property FollowNum = new Property(12, int.class, "followNum", false, "FOLLOW_NUM");
        public final static Property FansNum = new Property(13, int.class, "fansNum", false, "FANS_NUM");
        public final static Property IsFollow = new Property(14, int.class, "isFollow", false, "IS_FOLLOW");
        public final static Property Token = new Property(15, String.class, "token", false, "TOKEN");
        public final static Property RyToken = new Property(16, String.class, "ryToken", false, "RY_TOKEN");
        public final static Property UniqueId = new Property(17, String.class, "uniqueId", false, "UNIQUE_ID");
        public final static Property IsBand = new Property(18, int.class, "isBand", false, "IS_BAND");
        public final static Property InviteCode = new Property(19, String.class, "inviteCode", false, "INVITE_CODE");
        /**
         * The entity holds this value as a List<String>, but the column is TEXT;
         * medalUrlsConverter turns one into the other.
         */
        public final static Property MedalUrls = new Property(20, String.class, "medalUrls", false, "MEDAL_URLS");
        public final static Property VipLevel = new Property(21, int.class, "vipLevel", false, "VIP_LEVEL");
        public final static Property VipScore = new Property(22, int.class, "vipScore", false, "VIP_SCORE");
        public final static Property UseVipScore = new Property(23, int.class, "useVipScore", false, "USE_VIP_SCORE");
        public final static Property BgPicUrl = new Property(24, String.class, "bgPicUrl", false, "BG_PIC_URL");
        public final static Property Admin = new Property(25, int.class, "admin", false, "ADMIN");
        public final static Property SuperVip = new Property(26, int.class, "superVip", false, "SUPER_VIP");
        public final static Property AvatarFrame = new Property(27, String.class, "avatarFrame", false, "AVATAR_FRAME");
        /**
         * Double.class properties map to REAL columns, are bound with bindDouble and are read with
         * getDouble.
         */
        public final static Property Money = new Property(28, Double.class, "money", false, "MONEY");
        public final static Property Account = new Property(29, Double.class, "account", false, "ACCOUNT");
        public final static Property MokengCoin = new Property(30, int.class, "mokengCoin", false, "MOKENG_COIN");
        public final static Property HomeSecret = new Property(31, int.class, "homeSecret", false, "HOME_SECRET");
        public final static Property IsRegister = new Property(32, int.class, "isRegister", false, "IS_REGISTER");
        public final static Property Diamond = new Property(33, Double.class, "diamond", false, "DIAMOND");
        public final static Property IsBandAuth = new Property(34, int.class, "isBandAuth", false, "IS_BAND_AUTH");
        public final static Property OqNum = new Property(35, Double.class, "oqNum", false, "OQ_NUM");
        /**
         * This is the last ordinal, 36, so the table has 37 columns and bindValues binds up to
         * index 37.
         */
        public final static Property KolList = new Property(36, String.class, "kolList", false, "KOL_LIST");
    }

    /**
     * Both bindValues overloads and both readEntity methods use this field, so one converter
     * instance serves every read and write made through this DAO.
     */
    private final MedalConverter medalUrlsConverter = new MedalConverter();
    private final KolConverter kolListConverter = new KolConverter();

    /**
     * Builds the DAO from the table configuration alone, with no DaoSession.
     */
    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes a DaoSession to AbstractDao along with the configuration.
     */
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS and does
        // nothing if the table already exists. When it is false, an existing table makes execSQL
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order. NOT NULL appears only on ID and on the columns
        // backed by primitives, which matches the unconditional bindLong calls and the reads in
        // readEntity that have no isNull check.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"ADDRESS\" TEXT," + // 0: address
                "\"AVATAR\" TEXT," + // 1: avatar
                "\"FLAG\" INTEGER NOT NULL ," + // 2: flag
                "\"GENDER\" INTEGER," + // 3: gender
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 4: id
                "\"MOBILE\" TEXT," + // 5: mobile
                "\"NICK_NAME\" TEXT," + // 6: nickName
                "\"PUSH_SWITCH\" INTEGER NOT NULL ," + // 7: pushSwitch
                "\"ROLE\" INTEGER NOT NULL ," + // 8: role
                "\"TARGET_ID\" TEXT," + // 9: targetId
                "\"BIRTHDAY\" TEXT," + // 10: birthday
                "\"INTRO\" TEXT," + // 11: intro
                "\"FOLLOW_NUM\" INTEGER NOT NULL ," + // 12: followNum
                "\"FANS_NUM\" INTEGER NOT NULL ," + // 13: fansNum
                "\"IS_FOLLOW\" INTEGER NOT NULL ," + // 14: isFollow
                "\"TOKEN\" TEXT," + // 15: token
                "\"RY_TOKEN\" TEXT," + // 16: ryToken
                "\"UNIQUE_ID\" TEXT," + // 17: uniqueId
                "\"IS_BAND\" INTEGER NOT NULL ," + // 18: isBand
                "\"INVITE_CODE\" TEXT," + // 19: inviteCode
                "\"MEDAL_URLS\" TEXT," + // 20: medalUrls
                "\"VIP_LEVEL\" INTEGER NOT NULL ," + // 21: vipLevel
                "\"VIP_SCORE\" INTEGER NOT NULL ," + // 22: vipScore
                "\"USE_VIP_SCORE\" INTEGER NOT NULL ," + // 23: useVipScore
                "\"BG_PIC_URL\" TEXT," + // 24: bgPicUrl
                "\"ADMIN\" INTEGER NOT NULL ," + // 25: admin
                "\"SUPER_VIP\" INTEGER NOT NULL ," + // 26: superVip
                "\"AVATAR_FRAME\" TEXT," + // 27: avatarFrame
                "\"MONEY\" REAL," + // 28: money
                "\"ACCOUNT\" REAL," + // 29: account
                "\"MOKENG_COIN\" INTEGER NOT NULL ," + // 30: mokengCoin
                "\"HOME_SECRET\" INTEGER NOT NULL ," + // 31: homeSecret
                "\"IS_REGISTER\" INTEGER NOT NULL ," + // 32: isRegister
                "\"DIAMOND\" REAL," + // 33: diamond
                "\"IS_BAND_AUTH\" INTEGER NOT NULL ," + // 34: isBandAuth
                "\"OQ_NUM\" REAL," + // 35: oqNum
                "\"KOL_LIST\" TEXT);"); // 36: kolList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist makes execSQL fail. When it
        // is true, the drop is skipped without error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Copies every entity field into numbered statement parameters, using parameter index ordinal
     * + 1 and skipping nullable fields that are null.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // The statement can be reused from one entity to the next, so its bindings are cleared
        // first. A field skipped as null then binds NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(1, address);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }
        // flag is a primitive int, so it is bound without a null check, and FLAG is never written
        // as NULL.
        stmt.bindLong(3, entity.getFlag());
 
        // gender is a boxed Integer. A null value leaves parameter 4 unbound, which stores NULL,
        // and readEntity turns that NULL back into null.
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(4, gender);
        }
 
        // The primary key is skipped when null, like any other string. Because ID is NOT NULL,
        // inserting an entity with no id fails on the constraint; no key is generated.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(5, id);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }
        stmt.bindLong(8, entity.getPushSwitch());
        stmt.bindLong(9, entity.getRole());
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(10, targetId);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(11, birthday);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(12, intro);
        }
        stmt.bindLong(13, entity.getFollowNum());
        stmt.bindLong(14, entity.getFansNum());
        stmt.bindLong(15, entity.getIsFollow());
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(16, token);
        }
 
        String ryToken = entity.getRyToken();
        if (ryToken != null) {
            stmt.bindString(17, ryToken);
        }
 
        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(18, uniqueId);
        }
        stmt.bindLong(19, entity.getIsBand());
 
        String inviteCode = entity.getInviteCode();
        if (inviteCode != null) {
            stmt.bindString(20, inviteCode);
        }
 
        // medalUrlsConverter flattens the list into one string. A null list binds nothing, while
        // any non-null list is always passed through the converter.
        List<String> medalUrls = entity.getMedalUrls();
        if (medalUrls != null) {
            stmt.bindString(21, medalUrlsConverter.convertToDatabaseValue(medalUrls));
        }
        stmt.bindLong(22, entity.getVipLevel());
        stmt.bindLong(23, entity.getVipScore());
        stmt.bindLong(24, entity.getUseVipScore());
 
        String bgPicUrl = entity.getBgPicUrl();
        if (bgPicUrl != null) {
            stmt.bindString(25, bgPicUrl);
        }
        stmt.bindLong(26, entity.getAdmin());
        stmt.bindLong(27, entity.getSuperVip());
 
        String avatarFrame = entity.getAvatarFrame();
        if (avatarFrame != null) {
            stmt.bindString(28, avatarFrame);
        }
 
        // A null money is left unbound, so the column holds NULL and reads back as null rather
        // than 0.0.
        Double money = entity.getMoney();
        if (money != null) {
            stmt.bindDouble(29, money);
        }
 
        Double account = entity.getAccount();
        if (account != null) {
            stmt.bindDouble(30, account);
        }
        stmt.bindLong(31, entity.getMokengCoin());
        stmt.bindLong(32, entity.getHomeSecret());
        stmt.bindLong(33, entity.getIsRegister());
 
        Double diamond = entity.getDiamond();
        if (diamond != null) {
            stmt.bindDouble(34, diamond);
        }
        stmt.bindLong(35, entity.getIsBandAuth());
 
        Double oqNum = entity.getOqNum();
        if (oqNum != null) {
            stmt.bindDouble(36, oqNum);
        }
 
        // Index 37 is the final parameter, matching KOL_LIST at ordinal 36.
        List<KolInfo> kolList = entity.getKolList();
        if (kolList != null) {
            stmt.bindString(37, kolListConverter.convertToDatabaseValue(kolList));
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but on Android's SQLiteStatement
     * directly. The two overloads must keep the same index order and null handling, or rows
     * written through one path would differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(1, address);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }
        stmt.bindLong(3, entity.getFlag());
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(4, gender);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(5, id);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }
        stmt.bindLong(8, entity.getPushSwitch());
        stmt.bindLong(9, entity.getRole());
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(10, targetId);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(11, birthday);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(12, intro);
        }
        stmt.bindLong(13, entity.getFollowNum());
        stmt.bindLong(14, entity.getFansNum());
        stmt.bindLong(15, entity.getIsFollow());
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(16, token);
        }
 
        String ryToken = entity.getRyToken();
        if (ryToken != null) {
            stmt.bindString(17, ryToken);
        }
 
        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(18, uniqueId);
        }
        stmt.bindLong(19, entity.getIsBand());
 
        String inviteCode = entity.getInviteCode();
        if (inviteCode != null) {
            stmt.bindString(20, inviteCode);
        }
 
        List<String> medalUrls = entity.getMedalUrls();
        if (medalUrls != null) {
            stmt.bindString(21, medalUrlsConverter.convertToDatabaseValue(medalUrls));
        }
        stmt.bindLong(22, entity.getVipLevel());
        stmt.bindLong(23, entity.getVipScore());
        stmt.bindLong(24, entity.getUseVipScore());
 
        String bgPicUrl = entity.getBgPicUrl();
        if (bgPicUrl != null) {
            stmt.bindString(25, bgPicUrl);
        }
        stmt.bindLong(26, entity.getAdmin());
        stmt.bindLong(27, entity.getSuperVip());
 
        String avatarFrame = entity.getAvatarFrame();
        if (avatarFrame != null) {
            stmt.bindString(28, avatarFrame);
        }
 
        Double money = entity.getMoney();
        if (money != null) {
            stmt.bindDouble(29, money);
        }
 
        Double account = entity.getAccount();
        if (account != null) {
            stmt.bindDouble(30, account);
        }
        stmt.bindLong(31, entity.getMokengCoin());
        stmt.bindLong(32, entity.getHomeSecret());
        stmt.bindLong(33, entity.getIsRegister());
 
        Double diamond = entity.getDiamond();
        if (diamond != null) {
            stmt.bindDouble(34, diamond);
        }
        stmt.bindLong(35, entity.getIsBandAuth());
 
        Double oqNum = entity.getOqNum();
        if (oqNum != null) {
            stmt.bindDouble(36, oqNum);
        }
 
        List<KolInfo> kolList = entity.getKolList();
        if (kolList != null) {
            stmt.bindString(37, kolListConverter.convertToDatabaseValue(kolList));
        }
    }

    /**
     * ID is a TEXT primary key, not an alias for SQLite's rowid. The rowId from the insert is
     * therefore ignored, and the id the entity already carries is returned as its key.
     */
    @Override
    protected final String updateKeyAfterInsert(UserInfo entity, long rowId) {
        return entity.getId();
    }
    
    /**
     * Reads only the ID column, at offset + 4, the key's ordinal, so the key can be obtained
     * without building a UserInfo. offset is where this entity's columns start in the row; for a
     * query over this table alone it is 0.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }    

    /**
     * Builds a new UserInfo by passing all 37 columns to its constructor in ordinal order, so the
     * constructor's parameters must follow the Properties ordinals. offset lets the columns start
     * partway through a row: with offset 10, the id is read from column 14.
     */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // address
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // avatar
            cursor.getInt(offset + 2), // flag
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // gender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mobile
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickName
            cursor.getInt(offset + 7), // pushSwitch
            cursor.getInt(offset + 8), // role
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // targetId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // birthday
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // intro
            cursor.getInt(offset + 12), // followNum
            cursor.getInt(offset + 13), // fansNum
            cursor.getInt(offset + 14), // isFollow
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // token
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // ryToken
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // uniqueId
            cursor.getInt(offset + 18), // isBand
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // inviteCode
            cursor.isNull(offset + 20) ? null : medalUrlsConverter.convertToEntityProperty(cursor.getString(offset + 20)), // medalUrls
            cursor.getInt(offset + 21), // vipLevel
            cursor.getInt(offset + 22), // vipScore
            cursor.getInt(offset + 23), // useVipScore
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // bgPicUrl
            cursor.getInt(offset + 25), // admin
            cursor.getInt(offset + 26), // superVip
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // avatarFrame
            cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28), // money
            cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29), // account
            cursor.getInt(offset + 30), // mokengCoin
            cursor.getInt(offset + 31), // homeSecret
            cursor.getInt(offset + 32), // isRegister
            cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33), // diamond
            cursor.getInt(offset + 34), // isBandAuth
            cursor.isNull(offset + 35) ? null : cursor.getDouble(offset + 35), // oqNum
            cursor.isNull(offset + 36) ? null : kolListConverter.convertToEntityProperty(cursor.getString(offset + 36)) // kolList
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the current cursor row, so the instance
     * ends up matching that row. Nullable columns become null when NULL, and the others take the
     * cursor's int value.
     */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // The isNull check runs before each nullable read, so a NULL column becomes a Java null
        // instead of a value produced by the getter.
        entity.setAddress(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAvatar(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFlag(cursor.getInt(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        // The id is overwritten too, so filling this entity from a row with a different ID also
        // changes its key.
        entity.setId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNickName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPushSwitch(cursor.getInt(offset + 7));
        entity.setRole(cursor.getInt(offset + 8));
        entity.setTargetId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBirthday(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIntro(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFollowNum(cursor.getInt(offset + 12));
        entity.setFansNum(cursor.getInt(offset + 13));
        entity.setIsFollow(cursor.getInt(offset + 14));
        entity.setToken(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRyToken(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUniqueId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsBand(cursor.getInt(offset + 18));
        entity.setInviteCode(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // A NULL column gives a null list without calling the converter. Any stored text is passed
        // to convertToEntityProperty to rebuild the list.
        entity.setMedalUrls(cursor.isNull(offset + 20) ? null : medalUrlsConverter.convertToEntityProperty(cursor.getString(offset + 20)));
        entity.setVipLevel(cursor.getInt(offset + 21));
        entity.setVipScore(cursor.getInt(offset + 22));
        entity.setUseVipScore(cursor.getInt(offset + 23));
        entity.setBgPicUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setAdmin(cursor.getInt(offset + 25));
        entity.setSuperVip(cursor.getInt(offset + 26));
        entity.setAvatarFrame(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setMoney(cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28));
        entity.setAccount(cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29));
        entity.setMokengCoin(cursor.getInt(offset + 30));
        entity.setHomeSecret(cursor.getInt(offset + 31));
        entity.setIsRegister(cursor.getInt(offset + 32));
        entity.setDiamond(cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33));
        entity.setIsBandAuth(cursor.getInt(offset + 34));
        entity.setOqNum(cursor.isNull(offset + 35) ? null : cursor.getDouble(offset + 35));
        // Mirrors the medal handling: kolListConverter is called only when KOL_LIST is non-NULL.
        entity.setKolList(cursor.isNull(offset + 36) ? null : kolListConverter.convertToEntityProperty(cursor.getString(offset + 36)));
     }
    
    /**
     * Returning true tells AbstractDao that UserInfo entities may be changed in place once stored.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Accepts a null entity and returns null for it instead of throwing.
     */
    @Override
    public String getKey(UserInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reads the id directly from the argument, so unlike getKey it needs a non-null entity. An
     * entity counts as having a key as soon as its id is set.
     */
    @Override
    public boolean hasKey(UserInfo entity) {
        return entity.getId() != null;
    }

}
