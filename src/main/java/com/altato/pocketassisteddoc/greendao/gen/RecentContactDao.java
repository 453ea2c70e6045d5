/*
 * Maps RecentContact objects to rows of the RECENT_CONTACT SQLite table for greenDAO's
 * AbstractDao, which calls these overrides when it inserts, updates, loads or queries entities.
 * createTable and dropTable manage the schema. The two bindValues overloads write the fourteen
 * fields into a prepared statement, and readKey and the two readEntity methods rebuild or refill
 * an entity from a cursor row. The Properties ordinals, the CREATE TABLE column order, the bind
 * positions and the cursor indexes all follow one order and must be edited together. After an
 * insert, updateKeyAfterInsert writes the new row id back into the entity, which is what hasKey
 * and getKey then report.
 */
package com.altato.pocketassisteddoc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.altato.pocketassisteddoc.db.RecentContact;

// Written in the form that the greenDAO 3.2.2 generator gives.
/** 
 * DAO for table "RECENT_CONTACT".
*/
public class RecentContactDao extends AbstractDao<RecentContact, Long> {

    public static final String TABLENAME = "RECENT_CONTACT";

    /**
     * Properties of entity RecentContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's index in createTable and in the cursor reads, and the bind
         * parameter is the ordinal plus one. QueryBuilder conditions use the column name given as
         * the last argument, so it must match the CREATE TABLE text.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        public final static Property FromId = new Property(2, String.class, "fromId", false, "FROM_ID");
        public final static Property Outline = new Property(3, String.class, "outline", false, "OUTLINE");
        public final static Property CreatTime = new Property(4, String.class, "creatTime", false, "CREAT_TIME");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        /**
         * Msg_count is the only non-key property with a primitive type, which is why its column is
         * NOT NULL.
         */
        public final static Property Msg_count = new Property(6, int.class, "msg_count", false, "MSG_COUNT");
        public final static Property FilterType = new Property(7, String.class, "filterType", false, "FILTER_TYPE");
        public final static Property IsStick = new Property(8, String.class, "isStick", false, "IS_STICK");
        public final static Property IsRead = new Property(9, String.class, "isRead", false, "IS_READ");
        public final static Property Draft = new Property(10, String.class, "draft", false, "DRAFT");
        public final static Property Ignore = new Property(11, String.class, "ignore", false, "IGNORE");
        public final static Property ExcUid = new Property(12, String.class, "excUid", false, "EXC_UID");
        public final static Property ExcUid2 = new Property(13, String.class, "excUid2", false, "EXC_UID2");
    }


    public RecentContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONTACT_ID is UNIQUE, so a second row with the same non-null contactId violates the
        // constraint, while multiple NULLs are allowed. Fields such as IS_STICK, IS_READ and
        // IGNORE are TEXT columns holding whatever strings the entity carries, and nothing in this
        // class interprets them.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTACT_ID\" TEXT UNIQUE ," + // 1: contactId
                "\"FROM_ID\" TEXT ," + // 2: fromId
                "\"OUTLINE\" TEXT ," + // 3: outline
                "\"CREAT_TIME\" TEXT ," + // 4: creatTime
                "\"TYPE\" TEXT ," + // 5: type
                "\"MSG_COUNT\" INTEGER NOT NULL ," + // 6: msg_count
                "\"FILTER_TYPE\" TEXT ," + // 7: filterType
                "\"IS_STICK\" TEXT ," + // 8: isStick
                "\"IS_READ\" TEXT ," + // 9: isRead
                "\"DRAFT\" TEXT ," + // 10: draft
                "\"IGNORE\" TEXT ," + // 11: ignore
                "\"EXC_UID\" TEXT ," + // 12: excUid
                "\"EXC_UID2\" TEXT );"); // 13: excUid2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentContact entity) {
        // clearBindings resets all fourteen parameters to NULL first. Each null field below is
        // skipped and stays NULL, so a reused statement never carries a value over from the
        // previous entity, and a null id lets SQLite assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(3, fromId);
        }
 
        String outline = entity.getOutline();
        if (outline != null) {
            stmt.bindString(4, outline);
        }
 
        String creatTime = entity.getCreatTime();
        if (creatTime != null) {
            stmt.bindString(5, creatTime);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        // msg_count is an int and is always bound, with no null check. Its ordinal is 6, so it
        // goes to parameter 7.
        stmt.bindLong(7, entity.getMsg_count());
 
        String filterType = entity.getFilterType();
        if (filterType != null) {
            stmt.bindString(8, filterType);
        }
 
        String isStick = entity.getIsStick();
        if (isStick != null) {
            stmt.bindString(9, isStick);
        }
 
        String isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindString(10, isRead);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(11, draft);
        }
 
        String ignore = entity.getIgnore();
        if (ignore != null) {
            stmt.bindString(12, ignore);
        }
 
        String excUid = entity.getExcUid();
        if (excUid != null) {
            stmt.bindString(13, excUid);
        }
 
        String excUid2 = entity.getExcUid2();
        if (excUid2 != null) {
            // excUid2 has ordinal 13 and is the last parameter, 14, matching the fourteen columns
            // in createTable.
            stmt.bindString(14, excUid2);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentContact entity) {
        // Same bindings as the DatabaseStatement overload but on Android's SQLiteStatement, and
        // the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(3, fromId);
        }
 
        String outline = entity.getOutline();
        if (outline != null) {
            stmt.bindString(4, outline);
        }
 
        String creatTime = entity.getCreatTime();
        if (creatTime != null) {
            stmt.bindString(5, creatTime);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        stmt.bindLong(7, entity.getMsg_count());
 
        String filterType = entity.getFilterType();
        if (filterType != null) {
            stmt.bindString(8, filterType);
        }
 
        String isStick = entity.getIsStick();
        if (isStick != null) {
            stmt.bindString(9, isStick);
        }
 
        String isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindString(10, isRead);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(11, draft);
        }
 
        String ignore = entity.getIgnore();
        if (ignore != null) {
            stmt.bindString(12, ignore);
        }
 
        String excUid = entity.getExcUid();
        if (excUid != null) {
            stmt.bindString(13, excUid);
        }
 
        String excUid2 = entity.getExcUid2();
        if (excUid2 != null) {
            stmt.bindString(14, excUid2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset, the index where this entity's columns begin in the
        // cursor, which is 0 for a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecentContact readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, and the cursor index is offset
        // plus the ordinal. If this entity's columns begin at index 5 of a wider row, msg_count is
        // read from column 11.
        RecentContact entity = new RecentContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // outline
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // creatTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.getInt(offset + 6), // msg_count
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // filterType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // isStick
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isRead
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // draft
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ignore
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // excUid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // excUid2
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecentContact entity, int offset) {
        // Overwrites every field of an existing entity, including setting null for NULL columns,
        // so nothing from its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOutline(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // The NOT NULL column lets this read skip the null check.
        entity.setMsg_count(cursor.getInt(offset + 6));
        entity.setFilterType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsStick(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsRead(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDraft(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIgnore(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExcUid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExcUid2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RecentContact entity, long rowId) {
        // Stores the id SQLite assigned, so hasKey then returns true and later updates or deletes
        // address this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecentContact entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecentContact entity) {
        // entity must not be null. A true result means the entity already has a row id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write keys back into entities, as
        // updateKeyAfterInsert does.
        return true;
    }
    
}
