/*
 * Maps District objects to the DISTRICT SQLite table for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes an entity's fields into statements, and readKey and the
 * readEntity forms rebuild objects from cursor rows. Column positions are shared by the Properties
 * ordinals, the SQL column order, the bind indexes (ordinal plus one) and the cursor offsets, so
 * all four must change together.
 */
package com.pelvano.student.mobile.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DISTRICT. The key is the row id, taken from the server's id.
 */
public class DistrictDao extends AbstractDao<District, Long> {

    public static final String TABLENAME = "DISTRICT";

    /**
     * Properties of entity District.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CID = new Property(1, String.class, "CID", false, "CID");
        public final static Property DistrictName = new Property(2, String.class, "districtName", false, "DISTRICT_NAME");
    };


    public DistrictDao(DaoConfig config) {
        super(config);
    }
    
    public DistrictDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' is INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid, so a row
        // inserted with a null id gets a new number there.
        db.execSQL("CREATE TABLE " + constraint + "'DISTRICT' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'CID' TEXT," + // 1: CID
                "'DISTRICT_NAME' TEXT);"); // 2: districtName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DISTRICT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, District entity) {
        // The statement is reused between entities; clearing it first leaves any null field
        // unbound, so that field is stored as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String CID = entity.getCID();
        if (CID != null) {
            stmt.bindString(2, CID);
        }
 
        String districtName = entity.getDistrictName();
        if (districtName != null) {
            stmt.bindString(3, districtName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public District readEntity(Cursor cursor, int offset) {
        // Reads columns at offset, offset+1 and offset+2; offset is nonzero when the district
        // columns follow other columns in a joined row.
        District entity = new District( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // CID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // districtName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, District entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDistrictName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(District entity, long rowId) {
        // Writes SQLite's row id back into the entity. For example, a District inserted with a
        // null id that SQLite numbers 7 afterwards returns 7 from getId().
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(District entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets greenDAO update rows of this table by their key.
        return true;
    }
    
}
