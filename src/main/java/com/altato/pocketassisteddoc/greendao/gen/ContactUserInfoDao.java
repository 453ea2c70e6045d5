/*
 * Maps ContactUserInfo objects to the CONTACT_USER_INFO table, a sixteen-column table whose
 * CONTACT_ID is unique. The static Properties list gives each field an ordinal and a column name,
 * createTable and dropTable issue the DDL, bindValues pushes an entity's fields into a statement,
 * and readKey and readEntity pull a cursor row back into an object. Ordinals 0 to 15, the column
 * order in CREATE TABLE, bind indices 1 to 16 and cursor offsets 0 to 15 describe the same
 * sequence and must change together. On insert the generated row id is written back into the
 * entity.
 */
package com.altato.pocketassisteddoc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.altato.pocketassisteddoc.db.ContactUserInfo;

// Written in the form that the greenDAO 3.2.2 generator gives.
/** 
 * DAO for table "CONTACT_USER_INFO".
*/
public class ContactUserInfoDao extends AbstractDao<ContactUserInfo, Long> {

    /**
     * Must stay equal to the quoted table name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "CONTACT_USER_INFO";

    /**
     * Properties of entity ContactUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag map id to the _id column, which is also the key this
         * DAO reads and writes.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FromId = new Property(1, String.class, "fromId", false, "FROM_ID");
        /**
         * CONTACT_ID carries the UNIQUE constraint, so at most one row can exist per contactId,
         * while other contact data may repeat freely.
         */
        public final static Property ContactId = new Property(2, String.class, "contactId", false, "CONTACT_ID");
        public final static Property HeadImage = new Property(3, String.class, "headImage", false, "HEAD_IMAGE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Sex = new Property(5, String.class, "sex", false, "SEX");
        public final static Property Age = new Property(6, String.class, "age", false, "AGE");
        public final static Property PsName = new Property(7, String.class, "psName", false, "PS_NAME");
        public final static Property Department = new Property(8, String.class, "department", false, "DEPARTMENT");
        public final static Property FilterType = new Property(9, String.class, "filterType", false, "FILTER_TYPE");
        public final static Property HeadImagePath = new Property(10, String.class, "headImagePath", false, "HEAD_IMAGE_PATH");
        /**
         * Ext0 through Ext3 are plain text columns at ordinals 11 to 14, bound and read exactly
         * like the named ones.
         */
        public final static Property Ext0 = new Property(11, String.class, "ext0", false, "EXT0");
        public final static Property Ext1 = new Property(12, String.class, "ext1", false, "EXT1");
        public final static Property Ext2 = new Property(13, String.class, "ext2", false, "EXT2");
        public final static Property Ext3 = new Property(14, String.class, "ext3", false, "EXT3");
        /**
         * PatientId is the last ordinal, 15, so it binds to parameter 16 and reads from offset +
         * 15.
         */
        public final static Property PatientId = new Property(15, String.class, "patientId", false, "PATIENT_ID");
    }


    /**
     * The config describes this table's columns, and the session links this DAO to the others
     * opened on the same database.
     */
    public ContactUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns a repeat call into a no-op; false makes it throw when the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but _id is TEXT, so age and the other values are stored and compared as
        // strings.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FROM_ID\" TEXT ," + // 1: fromId
                "\"CONTACT_ID\" TEXT UNIQUE ," + // 2: contactId
                "\"HEAD_IMAGE\" TEXT ," + // 3: headImage
                "\"NAME\" TEXT ," + // 4: name
                "\"SEX\" TEXT ," + // 5: sex
                "\"AGE\" TEXT ," + // 6: age
                "\"PS_NAME\" TEXT ," + // 7: psName
                "\"DEPARTMENT\" TEXT ," + // 8: department
                "\"FILTER_TYPE\" TEXT ," + // 9: filterType
                "\"HEAD_IMAGE_PATH\" TEXT ," + // 10: headImagePath
                "\"EXT0\" TEXT ," + // 11: ext0
                "\"EXT1\" TEXT ," + // 12: ext1
                "\"EXT2\" TEXT ," + // 13: ext2
                "\"EXT3\" TEXT ," + // 14: ext3
                "\"PATIENT_ID\" TEXT );"); // 15: patientId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true keeps the drop from throwing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactUserInfo entity) {
        // Clearing is needed because the statement is reused and a null field skips its bind;
        // without it that parameter would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound for a null id lets SQLite assign the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(2, fromId);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(3, contactId);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(4, headImage);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(7, age);
        }
 
        String psName = entity.getPsName();
        if (psName != null) {
            stmt.bindString(8, psName);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(9, department);
        }
 
        String filterType = entity.getFilterType();
        if (filterType != null) {
            stmt.bindString(10, filterType);
        }
 
        String headImagePath = entity.getHeadImagePath();
        if (headImagePath != null) {
            stmt.bindString(11, headImagePath);
        }
 
        String ext0 = entity.getExt0();
        if (ext0 != null) {
            stmt.bindString(12, ext0);
        }
 
        String ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindString(13, ext1);
        }
 
        String ext2 = entity.getExt2();
        if (ext2 != null) {
            stmt.bindString(14, ext2);
        }
 
        String ext3 = entity.getExt3();
        if (ext3 != null) {
            stmt.bindString(15, ext3);
        }
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            // patientId is the sixteenth bound value, one above its ordinal 15, since SQL
            // parameters count from 1.
            stmt.bindString(16, patientId);
        }
    }

    /**
     * Mirror of the DatabaseStatement version for Android's own SQLiteStatement; the indices and
     * null checks must match it column for column.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactUserInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(2, fromId);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(3, contactId);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(4, headImage);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(7, age);
        }
 
        String psName = entity.getPsName();
        if (psName != null) {
            stmt.bindString(8, psName);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(9, department);
        }
 
        String filterType = entity.getFilterType();
        if (filterType != null) {
            stmt.bindString(10, filterType);
        }
 
        String headImagePath = entity.getHeadImagePath();
        if (headImagePath != null) {
            stmt.bindString(11, headImagePath);
        }
 
        String ext0 = entity.getExt0();
        if (ext0 != null) {
            stmt.bindString(12, ext0);
        }
 
        String ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindString(13, ext1);
        }
 
        String ext2 = entity.getExt2();
        if (ext2 != null) {
            stmt.bindString(14, ext2);
        }
 
        String ext3 = entity.getExt3();
        if (ext3 != null) {
            stmt.bindString(15, ext3);
        }
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(16, patientId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a nonzero offset means this entity's columns start later in
        // the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ContactUserInfo readEntity(Cursor cursor, int offset) {
        // Every column is tested with isNull so SQL NULL arrives as Java null; the sixteen
        // constructor arguments follow offsets 0 to 15, and adding a column means extending this
        // list, the binds, the DDL and Properties in step.
        ContactUserInfo entity = new ContactUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contactId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headImage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // age
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // psName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // department
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // filterType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // headImagePath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ext0
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ext1
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ext2
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ext3
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // patientId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContactUserInfo entity, int offset) {
        // Refreshes an existing object in place, setting each field from the row and clearing to
        // null any field whose column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContactId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPsName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDepartment(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFilterType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHeadImagePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExt0(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExt1(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExt2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExt3(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPatientId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ContactUserInfo entity, long rowId) {
        // Stores the new row id on the entity, so later updates and deletes of this same object
        // target the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ContactUserInfo entity) {
        // Returns null both for a null entity and for one whose id has not been assigned yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactUserInfo entity) {
        // Reads the id directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on objects of this type.
        return true;
    }
    
}
