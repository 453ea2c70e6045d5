/*
 * Maps UpdateChats objects to rows of the UPDATE_CHATS SQLite table for greenDAO's AbstractDao,
 * which invokes these overrides for inserts, updates, loads and queries. createTable and dropTable
 * manage the schema. The bindValues overloads write fifteen fields into a prepared statement by
 * position, and readKey and the readEntity pair rebuild or refill entities from cursor rows. Apart
 * from the key, every column is TEXT and nullable, so each field may round-trip as null. The
 * Properties ordinals, CREATE TABLE order, bind positions and cursor indexes share one column
 * order and must be changed together. updateKeyAfterInsert copies the new row id into the entity
 * after insertion.
 */
package com.altato.pocketassisteddoc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.altato.pocketassisteddoc.db.UpdateChats;

// Written in the form that the greenDAO 3.2.2 generator gives.
/** 
 * DAO for table "UPDATE_CHATS".
*/
public class UpdateChatsDao extends AbstractDao<UpdateChats, Long> {

    public static final String TABLENAME = "UPDATE_CHATS";

    /**
     * Properties of entity UpdateChats.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is both the column's index in the cursor reads and its place in createTable,
         * and bind positions are the ordinal plus one. QueryBuilder conditions refer to the column
         * name in the last argument, which must match the CREATE TABLE text.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property ChatId = new Property(2, String.class, "chatId", false, "CHAT_ID");
        public final static Property ContactId = new Property(3, String.class, "contactId", false, "CONTACT_ID");
        public final static Property CreateTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Priority = new Property(5, String.class, "priority", false, "PRIORITY");
        public final static Property FromId = new Property(6, String.class, "fromId", false, "FROM_ID");
        public final static Property ContentType = new Property(7, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Outline = new Property(9, String.class, "outline", false, "OUTLINE");
        public final static Property ImageOrVoiceRes = new Property(10, String.class, "imageOrVoiceRes", false, "IMAGE_OR_VOICE_RES");
        public final static Property ImageOrVoicePath = new Property(11, String.class, "imageOrVoicePath", false, "IMAGE_OR_VOICE_PATH");
        /**
         * Length is a String, so LENGTH is stored as TEXT. Sorting or comparing on it in SQL
         * follows text rules, not numeric ones.
         */
        public final static Property Length = new Property(12, String.class, "length", false, "LENGTH");
        public final static Property Md5 = new Property(13, String.class, "md5", false, "MD5");
        public final static Property IsSuccess = new Property(14, String.class, "isSuccess", false, "IS_SUCCESS");
    }


    public UpdateChatsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_ID is UNIQUE, so inserting another row with the same non-null messageId violates
        // the constraint, while NULL message ids may repeat. No other column carries a constraint
        // besides the AUTOINCREMENT key.
        db.execSQL("CREATE TABLE " + constraint + "\"UPDATE_CHATS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" TEXT UNIQUE ," + // 1: messageId
                "\"CHAT_ID\" TEXT ," + // 2: chatId
                "\"CONTACT_ID\" TEXT ," + // 3: contactId
                "\"CREATE_TIME\" TEXT ," + // 4: createTime
                "\"PRIORITY\" TEXT ," + // 5: priority
                "\"FROM_ID\" TEXT ," + // 6: fromId
                "\"CONTENT_TYPE\" TEXT ," + // 7: contentType
                "\"CONTENT\" TEXT ," + // 8: content
                "\"OUTLINE\" TEXT ," + // 9: outline
                "\"IMAGE_OR_VOICE_RES\" TEXT ," + // 10: imageOrVoiceRes
                "\"IMAGE_OR_VOICE_PATH\" TEXT ," + // 11: imageOrVoicePath
                "\"LENGTH\" TEXT ," + // 12: length
                "\"MD5\" TEXT ," + // 13: md5
                "\"IS_SUCCESS\" TEXT );"); // 14: isSuccess
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPDATE_CHATS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpdateChats entity) {
        // clearBindings sets all fifteen parameters to NULL. Each null field below is simply
        // skipped, so a null id lets SQLite assign a fresh key and no value leaks in from a
        // previously bound entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // All fields except id are Strings and are bound only when non-null, because no column
        // here is NOT NULL.
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(3, chatId);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(4, contactId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
 
        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(6, priority);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(7, fromId);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(8, contentType);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String outline = entity.getOutline();
        if (outline != null) {
            stmt.bindString(10, outline);
        }
 
        String imageOrVoiceRes = entity.getImageOrVoiceRes();
        if (imageOrVoiceRes != null) {
            stmt.bindString(11, imageOrVoiceRes);
        }
 
        String imageOrVoicePath = entity.getImageOrVoicePath();
        if (imageOrVoicePath != null) {
            stmt.bindString(12, imageOrVoicePath);
        }
 
        String length = entity.getLength();
        if (length != null) {
            stmt.bindString(13, length);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(14, md5);
        }
 
        String isSuccess = entity.getIsSuccess();
        if (isSuccess != null) {
            // isSuccess has ordinal 14 and binds to the last parameter, 15.
            stmt.bindString(15, isSuccess);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UpdateChats entity) {
        // Same positions as the DatabaseStatement overload but on Android's SQLiteStatement. A
        // change to one must be repeated in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(3, chatId);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(4, contactId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
 
        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(6, priority);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(7, fromId);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(8, contentType);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String outline = entity.getOutline();
        if (outline != null) {
            stmt.bindString(10, outline);
        }
 
        String imageOrVoiceRes = entity.getImageOrVoiceRes();
        if (imageOrVoiceRes != null) {
            stmt.bindString(11, imageOrVoiceRes);
        }
 
        String imageOrVoicePath = entity.getImageOrVoicePath();
        if (imageOrVoicePath != null) {
            stmt.bindString(12, imageOrVoicePath);
        }
 
        String length = entity.getLength();
        if (length != null) {
            stmt.bindString(13, length);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(14, md5);
        }
 
        String isSuccess = entity.getIsSuccess();
        if (isSuccess != null) {
            stmt.bindString(15, isSuccess);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from offset, the cursor index where this entity's columns begin, which is
        // 0 when querying this table alone.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UpdateChats readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, and each column is read at
        // offset plus its ordinal. If this entity's columns start at index 3 of a joined row, md5
        // with ordinal 13 comes from column 16.
        UpdateChats entity = new UpdateChats( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chatId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contactId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // priority
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fromId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // contentType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // outline
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imageOrVoiceRes
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imageOrVoicePath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // length
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // md5
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // isSuccess
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UpdateChats entity, int offset) {
        // Refills an existing entity in place, overwriting every field and setting null wherever
        // the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContactId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPriority(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContentType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOutline(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImageOrVoiceRes(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImageOrVoicePath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLength(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMd5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsSuccess(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UpdateChats entity, long rowId) {
        // Stores the id SQLite assigned, so hasKey then returns true and updates or deletes find
        // this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UpdateChats entity) {
        // Gives null for a null entity as well as for one that has not been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UpdateChats entity) {
        // entity must not be null here. A non-null id means the entity is already stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class set keys on entities, as updateKeyAfterInsert does
        // after an insert.
        return true;
    }
    
}
