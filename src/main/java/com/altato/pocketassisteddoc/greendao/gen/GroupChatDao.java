/*
 * Maps GroupChat objects to rows of the SQLite table GROUP_CHAT through greenDAO's AbstractDao,
 * keyed by a Long id. One column order is shared by four places: the Properties ordinals, the
 * column list in createTable, the bind positions in both bindValues overloads (ordinal + 1) and
 * the cursor reads in readKey and readEntity (offset + ordinal). Changing any one of them means
 * changing all of them. On a write, the entity's fields are bound into a statement, and after an
 * insert updateKeyAfterInsert copies the new row id back into the entity. On a read, a cursor row
 * becomes a GroupChat. Every column except _id is TEXT, and a null field is stored as SQL NULL and
 * read back as null.
 */
package com.altato.pocketassisteddoc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.altato.pocketassisteddoc.db.GroupChat;

// Written in the form that the greenDAO 3.2.2 generator gives.
/** 
 * DAO for table "GROUP_CHAT".
*/
public class GroupChatDao extends AbstractDao<GroupChat, Long> {

    /**
     * createTable and dropTable write this name out as a literal in their SQL, so renaming the
     * table means editing all three places.
     */
    public static final String TABLENAME = "GROUP_CHAT";

    /**
     * Properties of entity GroupChat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index: readEntity reads it at offset + index, and
         * bindValues binds it at index + 1 because statement parameters count from 1. Id is the
         * only property marked as primary key, and it maps to the column _id, not ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CONTACT_ID is the one column declared UNIQUE in createTable, so a second row with the
         * same non-null contactId is rejected. SQLite still accepts any number of rows whose
         * CONTACT_ID is NULL.
         */
        public final static Property ContactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        public final static Property CreateTime = new Property(2, String.class, "createTime", false, "CREATE_TIME");
        public final static Property ModifyTime = new Property(3, String.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property GroupName = new Property(4, String.class, "groupName", false, "GROUP_NAME");
        public final static Property HeadImage = new Property(5, String.class, "headImage", false, "HEAD_IMAGE");
        public final static Property CreateUid = new Property(6, String.class, "createUid", false, "CREATE_UID");
        public final static Property MasterUid = new Property(7, String.class, "masterUid", false, "MASTER_UID");
        public final static Property MemberCount = new Property(8, String.class, "memberCount", false, "MEMBER_COUNT");
        public final static Property Count = new Property(9, String.class, "count", false, "COUNT");
        public final static Property Status = new Property(10, String.class, "status", false, "STATUS");
        public final static Property Ignore = new Property(11, String.class, "ignore", false, "IGNORE");
        public final static Property Ext0 = new Property(12, String.class, "ext0", false, "EXT0");
        public final static Property Ext1 = new Property(13, String.class, "ext1", false, "EXT1");
    }


    /**
     * Everything else AbstractDao needs, such as the database this DAO writes to, comes from
     * config.
     */
    public GroupChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has GROUP_CHAT does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a NULL id gets a new row id
        // from SQLite, higher than any id this table has used before, even deleted ones.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CHAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTACT_ID\" TEXT UNIQUE ," + // 1: contactId
                "\"CREATE_TIME\" TEXT ," + // 2: createTime
                "\"MODIFY_TIME\" TEXT ," + // 3: modifyTime
                "\"GROUP_NAME\" TEXT ," + // 4: groupName
                "\"HEAD_IMAGE\" TEXT ," + // 5: headImage
                "\"CREATE_UID\" TEXT ," + // 6: createUid
                "\"MASTER_UID\" TEXT ," + // 7: masterUid
                "\"MEMBER_COUNT\" TEXT ," + // 8: memberCount
                "\"COUNT\" TEXT ," + // 9: count
                "\"STATUS\" TEXT ," + // 10: status
                "\"IGNORE\" TEXT ," + // 11: ignore
                "\"EXT0\" TEXT ," + // 12: ext0
                "\"EXT1\" TEXT );"); // 13: ext1
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws when GROUP_CHAT is absent, so pass true when the table
        // may never have been created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CHAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupChat entity) {
        // Bindings are cleared first because a statement can be reused for several entities. Any
        // field skipped below for being null is then written as SQL NULL, not as the value left
        // over from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL so that AUTOINCREMENT assigns the key. A non-null id
        // is inserted as given, and a plain insert fails if another row already has that _id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            // Every bind index here is the Properties ordinal plus 1. For example, ContactId has
            // ordinal 1 and binds at 2, and Ext1 has ordinal 13 and binds at 14.
            stmt.bindString(2, contactId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }
 
        String modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindString(4, modifyTime);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(5, groupName);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(6, headImage);
        }
 
        String createUid = entity.getCreateUid();
        if (createUid != null) {
            stmt.bindString(7, createUid);
        }
 
        String masterUid = entity.getMasterUid();
        if (masterUid != null) {
            stmt.bindString(8, masterUid);
        }
 
        String memberCount = entity.getMemberCount();
        if (memberCount != null) {
            stmt.bindString(9, memberCount);
        }
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(10, count);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }
 
        String ignore = entity.getIgnore();
        if (ignore != null) {
            stmt.bindString(12, ignore);
        }
 
        String ext0 = entity.getExt0();
        if (ext0 != null) {
            stmt.bindString(13, ext0);
        }
 
        String ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindString(14, ext1);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupChat entity) {
        // These are the same bindings as the DatabaseStatement overload, written against Android's
        // SQLiteStatement. Keep the two in step, or rows written through one path will differ from
        // rows written through the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }
 
        String modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindString(4, modifyTime);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(5, groupName);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(6, headImage);
        }
 
        String createUid = entity.getCreateUid();
        if (createUid != null) {
            stmt.bindString(7, createUid);
        }
 
        String masterUid = entity.getMasterUid();
        if (masterUid != null) {
            stmt.bindString(8, masterUid);
        }
 
        String memberCount = entity.getMemberCount();
        if (memberCount != null) {
            stmt.bindString(9, memberCount);
        }
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(10, count);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }
 
        String ignore = entity.getIgnore();
        if (ignore != null) {
            stmt.bindString(12, ignore);
        }
 
        String ext0 = entity.getExt0();
        if (ext0 != null) {
            stmt.bindString(13, ext0);
        }
 
        String ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindString(14, ext1);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the _id column at offset + 0 is read, so the key is available without building a
        // whole GroupChat. A NULL _id comes back as null, not as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupChat readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row: 0 for a plain query on
        // GROUP_CHAT, more when other columns come first. With offset 3, for example, contactId is
        // read from cursor column 4 and ext1 from column 16.
        GroupChat entity = new GroupChat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // modifyTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headImage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createUid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // masterUid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // memberCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // count
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ignore
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ext0
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // ext1
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupChat entity, int offset) {
        // Fills an existing object in place instead of creating one, using the same column order
        // as the constructor call above. Every field is overwritten, so a NULL column clears the
        // field even if it held a value before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModifyTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateUid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMasterUid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMemberCount(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCount(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIgnore(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExt0(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExt1(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupChat entity, long rowId) {
        // rowId is the id SQLite gave the inserted row. Storing it in the entity lets later update
        // or delete calls find that row, and the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupChat entity) {
        // A null entity gives a null key here, whereas hasKey below calls getId on its argument
        // without any null check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupChat entity) {
        // True once the entity has an id, whether the caller set it or updateKeyAfterInsert did;
        // greenDAO's save() uses this to choose between an update and an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for GroupChat, which bind every column again through
        // bindValues.
        return true;
    }
    
}
