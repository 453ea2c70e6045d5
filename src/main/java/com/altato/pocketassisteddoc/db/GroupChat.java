/*
 * Holds one group conversation per row in greenDAO, with contactId as the unique key. Every column
 * besides id is a String, times and counts included, so nothing here parses or checks them;
 * callers that compare or add these values must convert them first.
 */
package com.altato.pocketassisteddoc.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 群聊表
 */
@Entity
public class GroupChat {

    /**
     * Null on a new object; greenDAO assigns it on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    //    群会话id
    @Unique
    private String contactId;
    /**
     * createTime and modifyTime are kept as given; compared as Strings they order by text, not by
     * time, unless their format makes the two agree.
     */
    private String createTime;
    private String modifyTime;
    //    群名
    private String groupName;
    //    群头像
    private String headImage;
    //    创建者uid
    private String createUid;
    //    群主uid
    private String masterUid;
    /**
     * memberCount and count are separate columns, and this class keeps no link between them.
     */
    private String memberCount;
    private String count;
    /**
     * Kept as raw text; no values are defined in this class.
     */
    private String status;
    //    免打扰
    private String ignore;
    //    备用
    private String ext0;
    private String ext1;

    /**
     * Fourteen positional arguments, thirteen of them Strings, in field order; swapping two
     * Strings compiles but fills the wrong columns.
     */
    public GroupChat(Long id, String contactId, String createTime, String modifyTime,
            String groupName, String headImage, String createUid, String masterUid,
            String memberCount, String count, String status, String ignore, String ext0,
            String ext1) {
        this.id = id;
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
        this.ext0 = ext0;
        this.ext1 = ext1;
    }

    public GroupChat() {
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

    /**
     * A contactId that another row already holds breaks the unique index when the row is saved.
     */
    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHeadImage() {
        return this.headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getCreateUid() {
        return this.createUid;
    }

    public void setCreateUid(String createUid) {
        this.createUid = createUid;
    }

    public String getMasterUid() {
        return this.masterUid;
    }

    public void setMasterUid(String masterUid) {
        this.masterUid = masterUid;
    }

    public String getMemberCount() {
        return this.memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getCount() {
        return this.count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIgnore() {
        return this.ignore;
    }

    /**
     * Stored as text, so a check on it must compare Strings.
     */
    public void setIgnore(String ignore) {
        this.ignore = ignore;
    }

    public String getExt0() {
        return this.ext0;
    }

    public void setExt0(String ext0) {
        this.ext0 = ext0;
    }

    public String getExt1() {
        return this.ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }
}
