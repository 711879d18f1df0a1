/*
 * Maps Message objects to the MESSAGE table for greenDAO. Properties gives each column an ordinal
 * that is both its cursor offset and, plus one, its statement bind index. bindValues writes an
 * entity into a statement, the readEntity methods read one back, and createTable and dropTable
 * manage the table. The table has no primary key, so the key type is Void and every key method
 * returns null.
 */
package com.pelvano.student.mobile.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class MessageDao extends AbstractDao<Message, Void> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal. readEntity reads this column at offset + 0,
         * and bindValues binds it at index 1, since SQLite bind indexes start at 1.
         */
        public final static Property ImgUrl = new Property(0, String.class, "imgUrl", false, "IMG_URL");
        public final static Property CallerNumber = new Property(1, String.class, "callerNumber", false, "CALLER_NUMBER");
        public final static Property BelongcallerNumber = new Property(2, String.class, "belongcallerNumber", false, "BELONGCALLER_NUMBER");
        public final static Property MsgDetail = new Property(3, String.class, "msgDetail", false, "MSG_DETAIL");
        public final static Property IsCome = new Property(4, Boolean.class, "isCome", false, "IS_COME");
        public final static Property SaveTime = new Property(5, Long.class, "saveTime", false, "SAVE_TIME");
    };


    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes itself so that the DAO belongs to that session.
     */
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS 'MESSAGE', so
        // calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column carries a key or unique constraint, so identical messages can be stored as
        // separate rows.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" + //
                "'IMG_URL' TEXT," + // 0: imgUrl
                "'CALLER_NUMBER' TEXT," + // 1: callerNumber
                "'BELONGCALLER_NUMBER' TEXT," + // 2: belongcallerNumber
                "'MSG_DETAIL' TEXT," + // 3: msgDetail
                "'IS_COME' INTEGER," + // 4: isCome
                "'SAVE_TIME' INTEGER);"); // 5: saveTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // The statement is reused across rows. Clearing first makes a null field bind NULL instead
        // of keeping the previous entity's value.
        stmt.clearBindings();
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(1, imgUrl);
        }
 
        String callerNumber = entity.getCallerNumber();
        if (callerNumber != null) {
            stmt.bindString(2, callerNumber);
        }
 
        String belongcallerNumber = entity.getBelongcallerNumber();
        if (belongcallerNumber != null) {
            stmt.bindString(3, belongcallerNumber);
        }
 
        String msgDetail = entity.getMsgDetail();
        if (msgDetail != null) {
            stmt.bindString(4, msgDetail);
        }
 
        Boolean isCome = entity.getIsCome();
        if (isCome != null) {
            // Stores true as 1 and false as 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(5, isCome ? 1l: 0l);
        }
 
        Long saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindLong(6, saveTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Returns null for every row because the table has no key column.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor, which is 0 for a plain
        // query on MESSAGE. Each NULL column becomes a null field.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // imgUrl
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // callerNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // belongcallerNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgDetail
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isCome
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // saveTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Overwrites every field of the given entity, setting a field to null when its column is
        // NULL.
        entity.setImgUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCallerNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBelongcallerNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgDetail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsCome(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setSaveTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Message entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Message entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
