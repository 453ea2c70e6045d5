/*
 * Holds one recent conversation as an immutable record: every value is set once through the
 * constructor, and there are no setters. fromId and type are stored but have no getter, so only
 * the constructor ever sees them. The six that do have getters are what readers of a saved list
 * get back.
 */
package com.altato.pocketassisteddoc.model.bean;

/**
 * One recent conversation as saved to and read back from the server (saveMsgList / getMsgList).
 */
public class ListoryRecentContact {

    private String contactId;
    private String fromId;
    private long time;
    private String content;
    private int type;
    private int unreadCount;
    private int top;
    private int ignore;

    /**
     * All eight values are positional, and unreadCount, top and ignore are adjacent ints, so
     * passing them in the wrong order compiles without complaint and silently swaps the settings.
     */
    public ListoryRecentContact(String contactId, String fromId, long time, String content, int type, int unreadCount, int top, int ignore) {
        this.contactId = contactId;
        this.fromId = fromId;
        this.time = time;
        this.content = content;
        this.type = type;
        this.unreadCount = unreadCount;
        this.top = top;
        this.ignore = ignore;
    }

    public String getContactId() {
        return contactId;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getTop() {
        return top;
    }

    public int getIgnore() {
        return ignore;
    }
}
