/*
 * Represents one group chat for an indexable list that is split into sections. The eleven string
 * fields mirror the group record, and IndexableEntity ties the list index to groupName. Every
 * value arrives through the all-arguments constructor, and setFieldIndexBy, which rewrites
 * groupName, is the only way to change one afterwards.
 */
package com.altato.pocketassisteddoc.model.bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * One group chat of the user, as listed by selectGroupByUid or rebuilt from the local GroupChat
 * table; the indexable list groups it by groupName.
 */
public class ContactGroup implements IndexableEntity {

    private String contactId;
    private String createTime;
    private String modifyTime;
    private String groupName;
    private String headImage;
    private String createUid;
    private String masterUid;
    private String memberCount;
    private String count;
    private String status;
    private String ignore;

    /**
     * All eleven parameters are strings, so passing two in the wrong order still compiles; callers
     * must follow the field order, for example memberCount, then count, then status.
     */
    public ContactGroup(String contactId, String createTime, String modifyTime, String groupName, String headImage, String createUid, String masterUid, String memberCount, String count, String status, String ignore) {
        this.contactId = contactId;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.groupName = groupName;
        this.headImage = headImage;
        this.createUid = createUid;
        this.masterUid = masterUid;
        this.memberCount = memberCount;
        this.count = count;
        this.status = status;
        this.ignore = ignore;
    }

    public String getContactId() {
        return contactId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getCreateUid() {
        return createUid;
    }

    public String getMasterUid() {
        return masterUid;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public String getCount() {
        return count;
    }

    public String getStatus() {
        return status;
    }

    public String getIgnore() {
        return ignore;
    }

    /**
     * The list reads groupName to choose the index section for each group.
     */
    @Override
    public String getFieldIndexBy() {
        return groupName;
    }

    /**
     * Replaces groupName itself, so whatever the list writes back is also what getGroupName
     * returns afterwards.
     */
    @Override
    public void setFieldIndexBy(String indexField) {
        this.groupName = indexField;
    }

    /**
     * The pinyin value is not stored; the bean keeps only groupName.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }
}
