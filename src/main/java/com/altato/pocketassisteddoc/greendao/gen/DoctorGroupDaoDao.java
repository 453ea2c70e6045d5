/*
 * Maps DoctorGroupDao objects to the DOCTOR_GROUP_DAO table, a seven-column table keyed by an
 * auto-incremented _id with a unique DOCTOR_TAG_ID. Properties assigns ordinals and column names,
 * createTable and dropTable run the DDL, bindValues writes entity fields into a statement, and
 * readKey and readEntity read a cursor row back. Ordinals 0 to 6, the CREATE TABLE column order,
 * bind indices 1 to 7 and cursor offsets 0 to 6 must stay aligned. After insert the row id is set
 * on the entity.
 */
package com.altato.pocketassisteddoc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.altato.pocketassisteddoc.db.DoctorGroupDao;

// Written in the form that the greenDAO 3.2.2 generator gives.
/** 
 * DAO for table "DOCTOR_GROUP_DAO".
*/
public class DoctorGroupDaoDao extends AbstractDao<DoctorGroupDao, Long> {

    /**
     * Has to match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DOCTOR_GROUP_DAO";

    /**
     * Properties of entity DoctorGroupDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag ties id to the _id column that readKey and
         * updateKeyAfterInsert use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecordId = new Property(1, String.class, "recordId", false, "RECORD_ID");
        /**
         * DOCTOR_TAG_ID is declared UNIQUE in createTable, so inserting a second row with the same
         * doctorTagId fails.
         */
        public final static Property DoctorTagId = new Property(2, String.class, "doctorTagId", false, "DOCTOR_TAG_ID");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property TagName = new Property(4, String.class, "tagName", false, "TAG_NAME");
        public final static Property HeadImage = new Property(5, String.class, "headImage", false, "HEAD_IMAGE");
        /**
         * Num is a String column, so a count stored here must be parsed before comparing
         * numerically; "10" sorts before "9" as text.
         */
        public final static Property Num = new Property(6, String.class, "num", false, "NUM");
    }


    public DoctorGroupDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes repeat calls harmless; false throws if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"DOCTOR_GROUP_DAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_ID\" TEXT ," + // 1: recordId
                "\"DOCTOR_TAG_ID\" TEXT UNIQUE ," + // 2: doctorTagId
                "\"UID\" TEXT ," + // 3: uid
                "\"TAG_NAME\" TEXT ," + // 4: tagName
                "\"HEAD_IMAGE\" TEXT ," + // 5: headImage
                "\"NUM\" TEXT );"); // 6: num
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true avoids an error when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOCTOR_GROUP_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DoctorGroupDao entity) {
        // The statement is reused across entities, and a null field skips its bind; clearing first
        // makes that field NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound parameter 1 stays NULL, and SQLite then picks the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(2, recordId);
        }
 
        String doctorTagId = entity.getDoctorTagId();
        if (doctorTagId != null) {
            stmt.bindString(3, doctorTagId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(5, tagName);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(6, headImage);
        }
 
        String num = entity.getNum();
        if (num != null) {
            stmt.bindString(7, num);
        }
    }

    /**
     * Same bindings for Android's SQLiteStatement; keep the indices identical to the
     * DatabaseStatement version.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DoctorGroupDao entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(2, recordId);
        }
 
        String doctorTagId = entity.getDoctorTagId();
        if (doctorTagId != null) {
            stmt.bindString(3, doctorTagId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(5, tagName);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(6, headImage);
        }
 
        String num = entity.getNum();
        if (num != null) {
            stmt.bindString(7, num);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key; offset shifts where this entity's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DoctorGroupDao readEntity(Cursor cursor, int offset) {
        // isNull checks turn SQL NULL into Java null; the seven arguments follow offsets 0 to 6 in
        // constructor order.
        DoctorGroupDao entity = new DoctorGroupDao( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // recordId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // doctorTagId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tagName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headImage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // num
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DoctorGroupDao entity, int offset) {
        // Overwrites all seven fields of the given object, setting to null any whose column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDoctorTagId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTagName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DoctorGroupDao entity, long rowId) {
        // Writes the new row id into the entity so later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DoctorGroupDao entity) {
        // Returns null for a null entity as well as for an unsaved one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DoctorGroupDao entity) {
        // Reads the id directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows update calls for this entity type.
        return true;
    }
    
}
