/*
 * Holds one patient row for the index list, filled through setters. The index list reads and
 * writes the row's index text through getFieldIndexBy and setFieldIndexBy. Both methods pick the
 * same field: psName when it is not empty, otherwise name. A pinyin value passed to
 * setFieldPinyinIndexBy is not stored.
 */
package com.altato.pocketassisteddoc.model.bean;

import android.text.TextUtils;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * One patient row of the my-patients index list; it is indexed by the remark name when there is
 * one, else by the real name.
 */
public class MyPatientFragBean implements IndexableEntity {

    private String uid;
    private String contactId;
    private String name;
    private String psName;
    private String headImage;
    private String sex;
    private String age;
    private String patientId;
    private String birthday;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPsName() {
        return psName;
    }

    public void setPsName(String psName) {
        this.psName = psName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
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

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String getFieldIndexBy() {
        // TextUtils.isEmpty is true for both null and "", so psName "" with name "A" gives "A",
        // while psName "B" gives "B" whatever the name is.
        return TextUtils.isEmpty(psName) ? name : psName;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // This uses the same test as getFieldIndexBy, so the value written back always replaces
        // the field that was read. With psName empty, only name changes and psName stays empty.
        if (TextUtils.isEmpty(psName)) {
            name = indexField;
        } else {
            psName = indexField;
        }
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }
}
