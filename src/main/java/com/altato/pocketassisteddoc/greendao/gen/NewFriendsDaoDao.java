/*
 * Stores NewFriendsDao objects in the SQLite table NEW_FRIENDS_DAO through greenDAO's AbstractDao,
 * keyed by a Long id that SQLite can assign. The Properties ordinals, the column list in
 * createTable, the bind positions in the two bindValues overloads and the cursor reads in readKey
 * and both readEntity methods all follow one column order. The binds are shifted by one and the
 * reads by a caller-given offset. Writes go from entity fields through bindValues into a
 * statement, and after an insert the new row id is put back into the entity. Reads turn one cursor
 * row into an entity, either a new one or an existing one filled in place. The twelve columns
 * after _id are all TEXT and may hold NULL.
 */
package com.altato.pocketassisteddoc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.altato.pocketassisteddoc.db.NewFriendsDao;

// Written in the form that the greenDAO 3.2.2 generator gives.
/** 
 * DAO for table "NEW_FRIENDS_DAO".
*/
public class NewFriendsDaoDao extends AbstractDao<NewFriendsDao, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so a rename has to touch all three
     * places.
     */
    public static final String TABLENAME = "NEW_FRIENDS_DAO";

    /**
     * Properties of entity NewFriendsDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property pairs a field name with its column name and its index, and QueryBuilder
         * conditions built from these objects use the column name in SQL. Id is the only primary
         * key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property HeadImage = new Property(2, String.class, "headImage", false, "HEAD_IMAGE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
        public final static Property T_doctor_department = new Property(6, String.class, "t_doctor_department", false, "T_DOCTOR_DEPARTMENT");
        /**
         * Column names are the field names in upper case, with an underscore before each capital,
         * so t_contact_req_reqId becomes T_CONTACT_REQ_REQ_ID. Raw SQL has to use that form, not
         * the field name.
         */
        public final static Property T_contact_req_reqId = new Property(7, String.class, "t_contact_req_reqId", false, "T_CONTACT_REQ_REQ_ID");
        public final static Property T_contact_req_contactType = new Property(8, String.class, "t_contact_req_contactType", false, "T_CONTACT_REQ_CONTACT_TYPE");
        public final static Property T_contact_req_doctorTagId = new Property(9, String.class, "t_contact_req_doctorTagId", false, "T_CONTACT_REQ_DOCTOR_TAG_ID");
        public final static Property T_contact_req_ps = new Property(10, String.class, "t_contact_req_ps", false, "T_CONTACT_REQ_PS");
        public final static Property T_contact_req_finish = new Property(11, String.class, "t_contact_req_finish", false, "T_CONTACT_REQ_FINISH");
        public final static Property T_doctor_tag_recordId = new Property(12, String.class, "t_doctor_tag_recordId", false, "T_DOCTOR_TAG_RECORD_ID");
    }


    /**
     * The database and the rest of what AbstractDao needs come from config.
     */
    public NewFriendsDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already holds
        // NEW_FRIENDS_DAO is a no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a constraint. Nothing makes UID unique, so the same uid can be stored in
        // many rows, and a lookup by uid can return more than one entity.
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_FRIENDS_DAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT ," + // 1: uid
                "\"HEAD_IMAGE\" TEXT ," + // 2: headImage
                "\"NAME\" TEXT ," + // 3: name
                "\"SEX\" TEXT ," + // 4: sex
                "\"BIRTHDAY\" TEXT ," + // 5: birthday
                "\"T_DOCTOR_DEPARTMENT\" TEXT ," + // 6: t_doctor_department
                "\"T_CONTACT_REQ_REQ_ID\" TEXT ," + // 7: t_contact_req_reqId
                "\"T_CONTACT_REQ_CONTACT_TYPE\" TEXT ," + // 8: t_contact_req_contactType
                "\"T_CONTACT_REQ_DOCTOR_TAG_ID\" TEXT ," + // 9: t_contact_req_doctorTagId
                "\"T_CONTACT_REQ_PS\" TEXT ," + // 10: t_contact_req_ps
                "\"T_CONTACT_REQ_FINISH\" TEXT ," + // 11: t_contact_req_finish
                "\"T_DOCTOR_TAG_RECORD_ID\" TEXT );"); // 12: t_doctor_tag_recordId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; without it, dropping a table that does
        // not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_FRIENDS_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewFriendsDao entity) {
        // Clearing first matters because the statement can be reused: a field skipped below for
        // being null is then written as SQL NULL and not as the previous entity's value.
        stmt.clearBindings();
 
        // If id is null, parameter 1 stays NULL and SQLite's AUTOINCREMENT picks the key. If it is
        // set, that exact _id is inserted, and a plain insert fails if the id is already taken.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each bind position is the Properties ordinal plus one. For example, Uid (ordinal 1)
        // binds at 2 and T_doctor_tag_recordId (ordinal 12) binds at 13, the last of the thirteen
        // parameters.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(3, headImage);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
 
        String t_doctor_department = entity.getT_doctor_department();
        if (t_doctor_department != null) {
            stmt.bindString(7, t_doctor_department);
        }
 
        String t_contact_req_reqId = entity.getT_contact_req_reqId();
        if (t_contact_req_reqId != null) {
            stmt.bindString(8, t_contact_req_reqId);
        }
 
        String t_contact_req_contactType = entity.getT_contact_req_contactType();
        if (t_contact_req_contactType != null) {
            stmt.bindString(9, t_contact_req_contactType);
        }
 
        String t_contact_req_doctorTagId = entity.getT_contact_req_doctorTagId();
        if (t_contact_req_doctorTagId != null) {
            stmt.bindString(10, t_contact_req_doctorTagId);
        }
 
        String t_contact_req_ps = entity.getT_contact_req_ps();
        if (t_contact_req_ps != null) {
            stmt.bindString(11, t_contact_req_ps);
        }
 
        String t_contact_req_finish = entity.getT_contact_req_finish();
        if (t_contact_req_finish != null) {
            stmt.bindString(12, t_contact_req_finish);
        }
 
        String t_doctor_tag_recordId = entity.getT_doctor_tag_recordId();
        if (t_doctor_tag_recordId != null) {
            // Adding a column means a new Property, a new column in createTable, a new bind here
            // and in the SQLiteStatement overload, and a new read in both readEntity methods, all
            // at the same index.
            stmt.bindString(13, t_doctor_tag_recordId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewFriendsDao entity) {
        // This duplicates the DatabaseStatement overload for Android's SQLiteStatement; an edit to
        // one binding must be copied to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(3, headImage);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
 
        String t_doctor_department = entity.getT_doctor_department();
        if (t_doctor_department != null) {
            stmt.bindString(7, t_doctor_department);
        }
 
        String t_contact_req_reqId = entity.getT_contact_req_reqId();
        if (t_contact_req_reqId != null) {
            stmt.bindString(8, t_contact_req_reqId);
        }
 
        String t_contact_req_contactType = entity.getT_contact_req_contactType();
        if (t_contact_req_contactType != null) {
            stmt.bindString(9, t_contact_req_contactType);
        }
 
        String t_contact_req_doctorTagId = entity.getT_contact_req_doctorTagId();
        if (t_contact_req_doctorTagId != null) {
            stmt.bindString(10, t_contact_req_doctorTagId);
        }
 
        String t_contact_req_ps = entity.getT_contact_req_ps();
        if (t_contact_req_ps != null) {
            stmt.bindString(11, t_contact_req_ps);
        }
 
        String t_contact_req_finish = entity.getT_contact_req_finish();
        if (t_contact_req_finish != null) {
            stmt.bindString(12, t_contact_req_finish);
        }
 
        String t_doctor_tag_recordId = entity.getT_doctor_tag_recordId();
        if (t_doctor_tag_recordId != null) {
            stmt.bindString(13, t_doctor_tag_recordId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset + 0 and returns null when it is NULL, so no entity
        // has to be built to learn the id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NewFriendsDao readEntity(Cursor cursor, int offset) {
        // The cursor columns for this table start at offset. With offset 0, uid is column 1; with
        // offset 5, as when five columns of another table come first, uid is column 6. Each value
        // is checked with isNull so that a NULL column becomes a null field.
        NewFriendsDao entity = new NewFriendsDao( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headImage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // birthday
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // t_doctor_department
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // t_contact_req_reqId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // t_contact_req_contactType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // t_contact_req_doctorTagId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // t_contact_req_ps
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // t_contact_req_finish
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // t_doctor_tag_recordId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewFriendsDao entity, int offset) {
        // Overwrites every field of an entity that already exists, in the same order as the
        // constructor call above; a NULL column sets the matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setT_doctor_department(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setT_contact_req_reqId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setT_contact_req_contactType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setT_contact_req_doctorTagId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setT_contact_req_ps(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setT_contact_req_finish(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setT_doctor_tag_recordId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NewFriendsDao entity, long rowId) {
        // Called with the row id of the insert that just ran. Setting it on the entity lets later
        // update and delete calls reach that row, and the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewFriendsDao entity) {
        // Returns null for a null entity instead of throwing; hasKey below does not check its
        // argument for null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewFriendsDao entity) {
        // An entity counts as stored once its id is non-null; greenDAO's save() relies on this to
        // choose update over insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true permits update calls for NewFriendsDao, which rebind every column through
        // bindValues.
        return true;
    }
    
}
