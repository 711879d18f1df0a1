/*
 * Maps User objects to the USER SQLite table for greenDAO, keyed by the caller number string
 * instead of a row id. createTable and dropTable manage the seven-column schema, bindValues writes
 * fields in column order, and readEntity and readKey rebuild users from cursor rows starting at an
 * offset. The Properties ordinals 0 to 6 match the SQL column order, the bind indexes 1 to 7 and
 * the cursor offsets 0 to 6.
 */
package com.pelvano.student.mobile.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Key type String: callerNumber is the primary key, so insertOrReplace replaces the row of the
 * same caller and update finds the row by it.
 */
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * This is the only primary-key property, and its String type sets the DAO's key type.
         */
        public final static Property CallerNumber = new Property(0, String.class, "callerNumber", true, "CALLER_NUMBER");
        public final static Property ImgUrl = new Property(1, String.class, "imgUrl", false, "IMG_URL");
        public final static Property NameCn = new Property(2, String.class, "nameCn", false, "NAME_CN");
        public final static Property BelongcallerNumber = new Property(3, String.class, "belongcallerNumber", false, "BELONGCALLER_NUMBER");
        /**
         * This is an Integer in Java, stored in an SQLite INTEGER column; it is bound with
         * bindLong and read back with getInt.
         */
        public final static Property MsgNumber = new Property(4, Integer.class, "msgNumber", false, "MSG_NUMBER");
        public final static Property LastMsg = new Property(5, String.class, "lastMsg", false, "LAST_MSG");
        public final static Property LastSaveTime = new Property(6, Long.class, "lastSaveTime", false, "LAST_SAVE_TIME");
    };


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CALLER_NUMBER is TEXT PRIMARY KEY NOT NULL, so it is not the rowid, and no two users can
        // share a caller number.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'CALLER_NUMBER' TEXT PRIMARY KEY NOT NULL," + // 0: callerNumber
                "'IMG_URL' TEXT," + // 1: imgUrl
                "'NAME_CN' TEXT," + // 2: nameCn
                "'BELONGCALLER_NUMBER' TEXT," + // 3: belongcallerNumber
                "'MSG_NUMBER' INTEGER," + // 4: msgNumber
                "'LAST_MSG' TEXT," + // 5: lastMsg
                "'LAST_SAVE_TIME' INTEGER);"); // 6: lastSaveTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement is reused between users; clearing it keeps a null field from inheriting
        // the previous user's value and stores it as NULL.
        stmt.clearBindings();
 
        // A null caller number leaves parameter 1 unbound, and the NOT NULL column then makes the
        // insert fail, so callerNumber must be set before saving.
        String callerNumber = entity.getCallerNumber();
        if (callerNumber != null) {
            stmt.bindString(1, callerNumber);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(2, imgUrl);
        }
 
        String nameCn = entity.getNameCn();
        if (nameCn != null) {
            stmt.bindString(3, nameCn);
        }
 
        String belongcallerNumber = entity.getBelongcallerNumber();
        if (belongcallerNumber != null) {
            stmt.bindString(4, belongcallerNumber);
        }
 
        Integer msgNumber = entity.getMsgNumber();
        if (msgNumber != null) {
            // bindLong takes a long, so the Integer is unboxed and widened; a null count stays
            // unbound and reads back as null.
            stmt.bindLong(5, msgNumber);
        }
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(6, lastMsg);
        }
 
        Long lastSaveTime = entity.getLastSaveTime();
        if (lastSaveTime != null) {
            stmt.bindLong(7, lastSaveTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the first column at offset, and it is null only if that column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Reads seven columns, from offset to offset+6, in the order of the User constructor
        // arguments; each NULL column becomes a null field.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // callerNumber
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imgUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nameCn
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // belongcallerNumber
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // msgNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastMsg
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // lastSaveTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setCallerNumber(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setImgUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNameCn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBelongcallerNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsgNumber(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLastMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastSaveTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(User entity, long rowId) {
        // The SQLite rowId is ignored because the key is the caller number the entity already
        // carries, so nothing is written back into the entity.
        return entity.getCallerNumber();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getCallerNumber();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows greenDAO to update a user row found by its caller number.
        return true;
    }
    
}
