/*
 * Maps Patient objects to the SQLite table PATIENT through greenDAO's AbstractDao, with a Long id
 * as the key. The Properties ordinals, the createTable columns, the bind positions (ordinal + 1)
 * and the cursor reads (offset + ordinal) all follow one column order. On insert the entity's
 * fields are bound into a statement and the assigned row id is copied back. On reads a cursor row
 * becomes a Patient. Two columns are primitives and are declared NOT NULL: sex, an int, and mime,
 * a boolean stored as 0 or 1. Both are always bound and read without a null check. The other
 * columns are TEXT or the key and may hold NULL.
 */
package com.altato.pocketassisteddoc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.altato.pocketassisteddoc.db.Patient;

// Written in the form that the greenDAO 3.2.2 generator gives.
/** 
 * DAO for table "PATIENT".
*/
public class PatientDao extends AbstractDao<Patient, Long> {

    /**
     * createTable and dropTable spell this name out again in their SQL, so a rename must change
     * all three.
     */
    public static final String TABLENAME = "PATIENT";

    /**
     * Properties of entity Patient.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used by the cursor reads, and bindValues binds at
         * that index plus one. Id is the primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        /**
         * CONTACT_ID is declared UNIQUE in createTable: two patients with the same non-null
         * contactId cannot both be stored, though several NULLs are allowed.
         */
        public final static Property ContactId = new Property(2, String.class, "contactId", false, "CONTACT_ID");
        public final static Property PatientId = new Property(3, String.class, "patientId", false, "PATIENT_ID");
        public final static Property ContactTagId = new Property(4, String.class, "contactTagId", false, "CONTACT_TAG_ID");
        public final static Property TagName = new Property(5, String.class, "tagName", false, "TAG_NAME");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property PsName = new Property(7, String.class, "psName", false, "PS_NAME");
        public final static Property Username = new Property(8, String.class, "username", false, "USERNAME");
        public final static Property HeadImage = new Property(9, String.class, "headImage", false, "HEAD_IMAGE");
        /**
         * sex is a primitive int, so it can never be null, and the column is INTEGER NOT NULL; an
         * unset sex is stored as 0.
         */
        public final static Property Sex = new Property(10, int.class, "sex", false, "SEX");
        public final static Property Age = new Property(11, String.class, "age", false, "AGE");
        public final static Property Birthday = new Property(12, String.class, "birthday", false, "BIRTHDAY");
        /**
         * mime is a primitive boolean kept in an INTEGER NOT NULL column as 1 for true and 0 for
         * false.
         */
        public final static Property Mime = new Property(13, boolean.class, "mime", false, "MIME");
    }


    /**
     * config supplies the database and the rest of what AbstractDao works with.
     */
    public PatientDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the CREATE runs without error against a database that already has
        // PATIENT.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL on SEX and MIME is what lets readEntity read them with no isNull check.
        db.execSQL("CREATE TABLE " + constraint + "\"PATIENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT ," + // 1: uid
                "\"CONTACT_ID\" TEXT UNIQUE ," + // 2: contactId
                "\"PATIENT_ID\" TEXT ," + // 3: patientId
                "\"CONTACT_TAG_ID\" TEXT ," + // 4: contactTagId
                "\"TAG_NAME\" TEXT ," + // 5: tagName
                "\"NAME\" TEXT ," + // 6: name
                "\"PS_NAME\" TEXT ," + // 7: psName
                "\"USERNAME\" TEXT ," + // 8: username
                "\"HEAD_IMAGE\" TEXT ," + // 9: headImage
                "\"SEX\" INTEGER NOT NULL ," + // 10: sex
                "\"AGE\" TEXT ," + // 11: age
                "\"BIRTHDAY\" TEXT ," + // 12: birthday
                "\"MIME\" INTEGER NOT NULL );"); // 13: mime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws when PATIENT does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATIENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Patient entity) {
        // Clearing the bindings keeps values from a previous entity out of the nullable columns,
        // which are skipped below when their field is null.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL so SQLite assigns the next AUTOINCREMENT key; a set id
        // is inserted as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(3, contactId);
        }
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(4, patientId);
        }
 
        String contactTagId = entity.getContactTagId();
        if (contactTagId != null) {
            stmt.bindString(5, contactTagId);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(6, tagName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String psName = entity.getPsName();
        if (psName != null) {
            stmt.bindString(8, psName);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(10, headImage);
        }
        // sex is bound unconditionally because the int getter cannot return null; a value such as
        // 2 goes in as 2.
        stmt.bindLong(11, entity.getSex());
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(12, age);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(13, birthday);
        }
        // The boolean becomes 1L for true and 0L for false, because SQLite has no separate boolean
        // type.
        stmt.bindLong(14, entity.getMime() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Patient entity) {
        // Same binding sequence as the DatabaseStatement overload, for Android's SQLiteStatement;
        // keep the two identical when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(3, contactId);
        }
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(4, patientId);
        }
 
        String contactTagId = entity.getContactTagId();
        if (contactTagId != null) {
            stmt.bindString(5, contactTagId);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(6, tagName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String psName = entity.getPsName();
        if (psName != null) {
            stmt.bindString(8, psName);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(10, headImage);
        }
        stmt.bindLong(11, entity.getSex());
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(12, age);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(13, birthday);
        }
        stmt.bindLong(14, entity.getMime() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at offset + 0 and returns null for NULL, so the key can be had without
        // building the whole Patient.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Patient readEntity(Cursor cursor, int offset) {
        // offset is the first column of this table in the cursor: 0 for a plain query, larger when
        // other columns come first. Sex is read with getInt and mime with getShort(...) != 0, so
        // any nonzero value, for example 1 or 2, reads as true.
        Patient entity = new Patient( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contactId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // patientId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contactTagId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tagName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // psName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // username
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // headImage
            cursor.getInt(offset + 10), // sex
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // age
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // birthday
            cursor.getShort(offset + 13) != 0 // mime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Patient entity, int offset) {
        // Refills an existing Patient in place with the same column order as the constructor call
        // above; nullable fields are set to null when their column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContactId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPatientId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContactTagId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTagName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPsName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUsername(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHeadImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSex(cursor.getInt(offset + 10));
        entity.setAge(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBirthday(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // As in the constructor call, only a stored 0 gives false here.
        entity.setMime(cursor.getShort(offset + 13) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Patient entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row; putting it on the entity lets later
        // update and delete calls reach that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Patient entity) {
        // A null entity yields a null key here, while hasKey below calls getId on its argument
        // with no null check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Patient entity) {
        // True once id is set, either by the caller or by updateKeyAfterInsert; greenDAO's save()
        // uses this to pick update over insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows update calls for Patient, which bind all fourteen columns again.
        return true;
    }
    
}
