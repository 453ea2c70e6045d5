/*
 * Maps ContactDao objects to the CONTACT_DAO table for greenDAO's AbstractDao. Properties fixes
 * each field's ordinal and column name, createTable and dropTable run the DDL, bindValues writes
 * an entity into a prepared statement by position, and readKey and the readEntity methods turn a
 * cursor row back into an object. The ordinals in Properties, the column order in CREATE TABLE,
 * the bind indices (each one higher, since SQL parameters start at 1) and the cursor offsets must
 * all stay in the same order. After an insert the new row id is copied into the entity so later
 * updates and deletes reach that row.
 */
package com.altato.pocketassisteddoc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.altato.pocketassisteddoc.db.ContactDao;

// Written in the form that the greenDAO 3.2.2 generator gives.
/** 
 * DAO for table "CONTACT_DAO".
*/
public class ContactDaoDao extends AbstractDao<ContactDao, Long> {

    /**
     * Table name that must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CONTACT_DAO";

    /**
     * Properties of entity ContactDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key, kept in the _id column; the other
         * properties take ordinals 1 to 9, which equal their cursor offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        public final static Property Age = new Property(2, String.class, "age", false, "AGE");
        /**
         * UID is the column declared UNIQUE in createTable, so two contacts sharing one uid cannot
         * both be inserted.
         */
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Sex = new Property(5, String.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
        public final static Property T_doctor_department = new Property(7, String.class, "t_doctor_department", false, "T_DOCTOR_DEPARTMENT");
        public final static Property HeadImage = new Property(8, String.class, "headImage", false, "HEAD_IMAGE");
        public final static Property T_contact_psName = new Property(9, String.class, "t_contact_psName", false, "T_CONTACT_PS_NAME");
    }


    public ContactDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table is already there; with
        // false a second call throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means SQLite never hands out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_DAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTACT_ID\" TEXT ," + // 1: contactId
                "\"AGE\" TEXT ," + // 2: age
                "\"UID\" TEXT UNIQUE ," + // 3: uid
                "\"NAME\" TEXT ," + // 4: name
                "\"SEX\" TEXT ," + // 5: sex
                "\"BIRTHDAY\" TEXT ," + // 6: birthday
                "\"T_DOCTOR_DEPARTMENT\" TEXT ," + // 7: t_doctor_department
                "\"HEAD_IMAGE\" TEXT ," + // 8: headImage
                "\"T_CONTACT_PS_NAME\" TEXT );"); // 9: t_contact_psName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists true lets this run on a database that never had the table without an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactDao entity) {
        // The statement is reused between entities, and a null field skips its bind; clearing
        // first makes that field go in as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite chooses the next key itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(3, age);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }
 
        String t_doctor_department = entity.getT_doctor_department();
        if (t_doctor_department != null) {
            stmt.bindString(8, t_doctor_department);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(9, headImage);
        }
 
        String t_contact_psName = entity.getT_contact_psName();
        if (t_contact_psName != null) {
            stmt.bindString(10, t_contact_psName);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version but for Android's SQLiteStatement; a column
     * change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactDao entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(3, age);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }
 
        String t_doctor_department = entity.getT_doctor_department();
        if (t_doctor_department != null) {
            stmt.bindString(8, t_doctor_department);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(9, headImage);
        }
 
        String t_contact_psName = entity.getT_contact_psName();
        if (t_contact_psName != null) {
            stmt.bindString(10, t_contact_psName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column; offset lets this entity's columns start later in the cursor,
        // so with offset 3 the id comes from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ContactDao readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull so SQL NULL becomes Java null rather than whatever
        // getLong or getString return for it; the constructor arguments run in offset order 0 to
        // 9.
        ContactDao entity = new ContactDao( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // age
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // birthday
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // t_doctor_department
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // headImage
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // t_contact_psName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContactDao entity, int offset) {
        // Overwrites every field of an existing object from the row, including setting fields back
        // to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAge(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setT_doctor_department(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHeadImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setT_contact_psName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ContactDao entity, long rowId) {
        // Copies the new row id into the entity, so a later update or delete of this same object
        // addresses the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ContactDao entity) {
        // Accepts a null entity and returns null; an unsaved entity also returns null because its
        // id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactDao entity) {
        // Unlike getKey this reads the id directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on objects of this type.
        return true;
    }
    
}
