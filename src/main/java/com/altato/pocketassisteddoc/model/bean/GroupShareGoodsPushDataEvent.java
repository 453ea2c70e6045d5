/*
 * Carries one share choice from the picker to its receiver. Two sets of fields sit side by side,
 * each with its own flag: pushData and the contact fields for one person, and pushDataGroup and
 * the *Group fields for a group chat. webShopShareInfo goes with either set. Nothing in the class
 * links a flag to its fields or stops both flags being set, so the sender sets one flag with its
 * fields, and the receiver checks the flags to know which fields are filled.
 */
package com.altato.pocketassisteddoc.model.bean;

/**
 * Posted when the user picks where to share goods: pushData with a single contact (uid, name,
 * contactId ...), pushDataGroup with a group chat (the *Group fields).
 */
public class GroupShareGoodsPushDataEvent {

    /**
     * Defaults to false, so an event sent without setPushData(true) does not count as a share to
     * one contact, even if uid and the other contact fields are set.
     */
    private boolean pushData;
    private String uid;
    private String name;
    private String headIml;
    private String contactId;
    private String sex;
    /**
     * age is kept as text, like sex and type, so the receiver shows it as it is and does no date
     * arithmetic.
     */
    private String age;
    /**
     * "0" patient, "1" doctor.
     */
    private String type;

    /**
     * Also defaults to false; a group share needs setPushDataGroup(true) together with at least
     * contactIdGroup.
     */
    private boolean pushDataGroup;
    private String contactIdGroup;
    private String contactIdGroupName;
    private String headImlGroup;
    private String createUidGroup;
    private String masterUidGroup;

    /**
     * Shared by both modes: the goods details stay the same whichever kind of target the user
     * picked.
     */
    private WebShopShareInfo webShopShareInfo;

    public boolean isPushData() {
        return pushData;
    }

    public void setPushData(boolean pushData) {
        this.pushData = pushData;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadIml() {
        return headIml;
    }

    public void setHeadIml(String headIml) {
        this.headIml = headIml;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isPushDataGroup() {
        return pushDataGroup;
    }

    public void setPushDataGroup(boolean pushDataGroup) {
        this.pushDataGroup = pushDataGroup;
    }

    public String getContactIdGroup() {
        return contactIdGroup;
    }

    public void setContactIdGroup(String contactIdGroup) {
        this.contactIdGroup = contactIdGroup;
    }

    public String getContactIdGroupName() {
        return contactIdGroupName;
    }

    public void setContactIdGroupName(String contactIdGroupName) {
        this.contactIdGroupName = contactIdGroupName;
    }

    public String getHeadImlGroup() {
        return headImlGroup;
    }

    public void setHeadImlGroup(String headImlGroup) {
        this.headImlGroup = headImlGroup;
    }

    public String getCreateUidGroup() {
        return createUidGroup;
    }

    public void setCreateUidGroup(String createUidGroup) {
        this.createUidGroup = createUidGroup;
    }

    public String getMasterUidGroup() {
        return masterUidGroup;
    }

    public void setMasterUidGroup(String masterUidGroup) {
        this.masterUidGroup = masterUidGroup;
    }

    public WebShopShareInfo getWebShopShareInfo() {
        return webShopShareInfo;
    }

    public void setWebShopShareInfo(WebShopShareInfo webShopShareInfo) {
        this.webShopShareInfo = webShopShareInfo;
    }
}
