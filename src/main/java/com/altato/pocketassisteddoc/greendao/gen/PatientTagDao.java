/*
 * Maps PatientTag objects to rows of the PATIENT_TAG SQLite table for greenDAO's AbstractDao,
 * which calls these overrides during inserts, updates, loads and queries. createTable and
 * dropTable manage the schema. bindValues copies an entity's fields into a prepared statement by
 * 1-based parameter position, and readKey and the two readEntity methods turn a cursor row back
 * into an object. One column order is shared by the Properties ordinals, the CREATE TABLE text,
 * the bind positions and the cursor indexes, so all four must change together. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity.
 */
package com.altato.pocketassisteddoc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.altato.pocketassisteddoc.db.PatientTag;

// Written in the form that the greenDAO 3.2.2 generator gives.
/** 
 * DAO for table "PATIENT_TAG".
*/
public class PatientTagDao extends AbstractDao<PatientTag, Long> {

    public static final String TABLENAME = "PATIENT_TAG";

    /**
     * Properties of entity PatientTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and in the cursor reads, and its
         * bind position is the ordinal plus one. For example, Count has ordinal 3, is bound at
         * parameter 4 and is read from offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TagName = new Property(1, String.class, "tagName", false, "TAG_NAME");
        public final static Property TagId = new Property(2, String.class, "tagId", false, "TAG_ID");
        public final static Property Count = new Property(3, int.class, "count", false, "COUNT");
        public final static Property Mine = new Property(4, boolean.class, "mine", false, "MINE");
    }


    public PatientTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TAG_ID is UNIQUE, so inserting a second row with the same non-null tagId violates the
        // constraint, while SQLite still allows several rows whose TAG_ID is NULL. COUNT and MINE
        // are NOT NULL because their fields are primitives and are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"PATIENT_TAG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TAG_NAME\" TEXT ," + // 1: tagName
                "\"TAG_ID\" TEXT UNIQUE ," + // 2: tagId
                "\"COUNT\" INTEGER NOT NULL ," + // 3: count
                "\"MINE\" INTEGER NOT NULL );"); // 4: mine
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATIENT_TAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PatientTag entity) {
        // clearBindings resets every parameter to NULL. A null id therefore inserts NULL into the
        // AUTOINCREMENT key so SQLite picks a new row id, and a null tagName or tagId stays NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(2, tagName);
        }
 
        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(3, tagId);
        }
        stmt.bindLong(4, entity.getCount());
        // The boolean is stored as 1 or 0 in the INTEGER column.
        stmt.bindLong(5, entity.getMine() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PatientTag entity) {
        // Repeats the DatabaseStatement overload on Android's SQLiteStatement, and both overloads
        // must use the same positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(2, tagName);
        }
 
        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(3, tagId);
        }
        stmt.bindLong(4, entity.getCount());
        stmt.bindLong(5, entity.getMine() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is the cursor index where this entity's columns begin,
        // which is 0 for a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PatientTag readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order. Any non-zero MINE value reads
        // back as true.
        PatientTag entity = new PatientTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tagName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tagId
            cursor.getInt(offset + 3), // count
            cursor.getShort(offset + 4) != 0 // mine
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PatientTag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTagName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTagId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.getInt(offset + 3));
        entity.setMine(cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PatientTag entity, long rowId) {
        // Stores the id SQLite assigned, so hasKey then returns true and later updates or deletes
        // target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PatientTag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PatientTag entity) {
        // entity must not be null here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
