/*
 * Caches display data for one contact per row in greenDAO, keyed by a unique contactId that can be
 * either a user uid or a conversation id. Every column besides id is a String, including flags and
 * codes, so markers are matched as text with equals, not compared as numbers. Several columns
 * carry different data depending on the kind of contact in the row.
 */
package com.altato.pocketassisteddoc.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 联系人信息缓存表：每个 contactId（用户uid或会话id）一行，用于显示名字、头像等
 */
@Entity
public class ContactUserInfo {

    /**
     * Null on a new object; greenDAO fills it in on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    //    会话另一端的uid
    private String fromId;
    //    用户uid或会话id
    @Unique
    private String contactId;
    //    头像索引
    private String headImage;
    //    名字
    private String name;
    //    性别
    private String sex;
    //    年龄
    private String age;
    //    备注名
    private String psName;
    //    科室；群聊中"-2"表示已被移出群聊
    private String department;
    //    TYPE_MINE/TYPE_OTHER/TYPE_USER/TYPE_DOCTOR/TYPE_GROUP
    private String filterType;
    //    本地头像路径
    private String headImagePath;
    //    群聊免打扰"1"；他人患者时为医生uid
    private String ext0;
    //    他人患者时为医生名字
    private String ext1;
    private String ext2;
    //    用户类型
    private String ext3;
    /**
     * A plain column here, with no unique constraint, unlike contactId.
     */
    private String patientId;

    /**
     * All sixteen arguments are positional and fifteen are Strings, so swapping two of them still
     * compiles but stores values in the wrong columns; the order follows the field declarations.
     */
    public ContactUserInfo(Long id, String fromId, String contactId, String headImage,
            String name, String sex, String age, String psName, String department,
            String filterType, String headImagePath, String ext0, String ext1, String ext2,
            String ext3, String patientId) {
        this.id = id;
        this.fromId = fromId;
        this.contactId = contactId;
        this.headImage = headImage;
        this.name = name;
        this.sex = sex;
        this.age = age;
        this.psName = psName;
        this.department = department;
        this.filterType = filterType;
        this.headImagePath = headImagePath;
        this.ext0 = ext0;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.patientId = patientId;
    }

    public ContactUserInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFromId() {
        return this.fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        // Changing contactId to one that another row already holds breaks the unique index when
        // the row is saved.
        this.contactId = contactId;
    }

    public String getHeadImage() {
        return this.headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return this.age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPsName() {
        return this.psName;
    }

    public void setPsName(String psName) {
        this.psName = psName;
    }

    public String getDepartment() {
        return this.department;
    }

    /**
     * In a group row the text -2 is read as the removed marker rather than a department, so
     * compare it with equals on the String.
     */
    public void setDepartment(String department) {
        this.department = department;
    }

    public String getFilterType() {
        return this.filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getHeadImagePath() {
        return this.headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public String getExt0() {
        return this.ext0;
    }

    /**
     * What this column means depends on whether the row is a group or another doctor's patient, so
     * set it only with the kind of row in mind.
     */
    public void setExt0(String ext0) {
        this.ext0 = ext0;
    }

    public String getExt1() {
        return this.ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return this.ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return this.ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
