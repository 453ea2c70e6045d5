/*
 * Pairs one phone-book entry with the registered user behind it, if there is one. Through
 * IndexableEntity, the indexable list library groups entries by name. The constructor fixes name,
 * number, contact state, head image and user type. The other user details are filled in afterwards
 * through setters.
 */
package com.altato.pocketassisteddoc.model.bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * One phone-book entry; inContact means the user is already a contact. The indexable list groups it
 * by name.
 */
public class PhoneContact implements IndexableEntity {

    private String name;
    private String phoneNum;
    private boolean inContact;
    private String headImage;
    /**
     * "2" doctor, "1" patient.
     */
    private String userType;
    private String uid;
    private String sex;
    private String birthday;
    private String createTime;
    private String modifyTime;
    private String patientId;

    /**
     * Only these five values are set here. uid, sex, birthday, the two times and patientId stay
     * null until their setters are called.
     */
    public PhoneContact(String name, String phoneNum, boolean inContact, String headImage, String userType) {
        this.name = name;
        this.phoneNum = phoneNum;
        this.inContact = inContact;
        this.headImage = headImage;
        this.userType = userType;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public boolean isInContact() {
        return inContact;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public String getFieldIndexBy() {
        // name doubles as the field the list library indexes on.
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Whatever the library passes in replaces name, so getName returns that value afterwards.
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }
}
