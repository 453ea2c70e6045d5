/*
 * Plain data holder for one row of the recent conversations list: the peer id, who started the
 * exchange, a preview line, time, message type, unread count and per-conversation flags such as
 * stick, read, draft and mute. Apart from the Long id and the int unread count, all values are
 * Strings, so flags are compared as text. The pair excUid and excUid2 identifies the two sides of
 * a conversation in a fixed order.
 */
package com.altato.pocketassisteddoc.db;

/**
 * 最近会话表
 */
public class RecentContact {
    /*******************************t_doctor_info t_patient_info**********************************/
    private Long id;

    //    uid
    private String contactId;

    //    查询条件的另一端，记录发起方。
    //    0说明Uid为发起方
    //    1说明Uid2为发起方
    private String fromId;
    //    概述
    private String outline;
    //    时间
    private String creatTime;

    //    1文字
    private String type;

    //    多少条消息未读
    private int msg_count;

    //    用于过滤列表
    //    查询条件是要跟当前登录的用户条件一致
    private String filterType;

    //    是否置顶
    private String isStick;

    //    是否已读
    private String isRead;

    //    草稿
    private String draft;

    //    免打扰
    private String ignore;

    /*******************************t_doctor_info only**********************************/
    //   他人的uid,必须排序放置,较小uid--》excUid
    private String excUid;

    //   他人的uid,较大uid--》excUid2
    private String excUid2;

    /**
     * Arguments follow field order; msg_count is a primitive int, so it can never be null and an
     * unset count is 0.
     */
    public RecentContact(Long id, String contactId, String fromId, String outline,
            String creatTime, String type, int msg_count, String filterType, String isStick,
            String isRead, String draft, String ignore, String excUid, String excUid2) {
        this.id = id;
        this.contactId = contactId;
        this.fromId = fromId;
        this.outline = outline;
        this.creatTime = creatTime;
        this.type = type;
        this.msg_count = msg_count;
        this.filterType = filterType;
        this.isStick = isStick;
        this.isRead = isRead;
        this.draft = draft;
        this.ignore = ignore;
        this.excUid = excUid;
        this.excUid2 = excUid2;
    }

    /**
     * Leaves every reference field null and msg_count at 0.
     */
    public RecentContact() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getFromId() {
        return this.fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getOutline() {
        return this.outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getCreatTime() {
        return this.creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMsg_count() {
        return this.msg_count;
    }

    /**
     * Accepts any int, including negatives; keeping the count at zero or above is up to the
     * caller.
     */
    public void setMsg_count(int msg_count) {
        this.msg_count = msg_count;
    }

    public String getFilterType() {
        return this.filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getIsStick() {
        return this.isStick;
    }

    public void setIsStick(String isStick) {
        this.isStick = isStick;
    }

    public String getIsRead() {
        return this.isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getDraft() {
        return this.draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    /**
     * ignore holds the do-not-disturb flag as text; the getter returns it unchanged, or null if it
     * was never set.
     */
    public String getIgnore() {
        return this.ignore;
    }

    public void setIgnore(String ignore) {
        this.ignore = ignore;
    }

    public String getExcUid() {
        return this.excUid;
    }

    /**
     * Neither setter checks the ordering between excUid and excUid2, so callers must store the
     * smaller uid here and the larger one through setExcUid2, or the same two users could produce
     * two different pairs.
     */
    public void setExcUid(String excUid) {
        this.excUid = excUid;
    }

    public String getExcUid2() {
        return this.excUid2;
    }

    public void setExcUid2(String excUid2) {
        this.excUid2 = excUid2;
    }

}
