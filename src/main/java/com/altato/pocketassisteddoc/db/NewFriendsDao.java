/*
 * Plain data holder for one entry in the new friends list, combining the other user's profile
 * (uid, head image, name, sex, birthday), a doctor's departments, the pending contact request and
 * a doctor tag record id. Every field is a String except the Long id, so coded values such as the
 * sex flag or contactType are compared as text, for example "3", not as numbers. The comment bars
 * above the fields name the table each group comes from. The DaoSession in this package registers
 * this class with NewFriendsDaoDao, which maps it to storage.
 */
package com.altato.pocketassisteddoc.db;

/**
 * 新的朋友表
 */
public class NewFriendsDao {

    /**
     * 用户类型
     */
    private String userType;

    /*******************************t_doctor_info t_patient_info**********************************/
    private Long id;

    //    用户uid
    private String uid;

    //    头像索引
    private String headImage;

    //    用户昵称或名字
    private String name;

    //    0男生；1女生
    private String sex;

    //    生日，格式为yyyyMMdd
    private String birthday;

    /*******************************t_doctor_info only**********************************/
    //   医生所属科室，空格分隔
    private String t_doctor_department;

    /*******************************t_contact_req**********************************/
    //   唯一标识，邀请包含
    private String t_contact_req_reqId;

    //   1邀请；2回复；3通过；4忽略；5拒绝；6删除
    private String t_contact_req_contactType;

    //   属于自己的标签id
    private String t_contact_req_doctorTagId;

    //    邀请备注或回复
    private String t_contact_req_ps;

    //    邀请是否已经处理好，0未处理好，1处理完成
    private String t_contact_req_finish;

    /*******************************t_doctor_tag**********************************/
    //   记录id
    private String t_doctor_tag_recordId;

    /**
     * Arguments follow field order from id to t_doctor_tag_recordId; userType is not among them,
     * so objects built here have a null userType until setUserType is called.
     */
    public NewFriendsDao(Long id, String uid, String headImage, String name, String sex,
            String birthday, String t_doctor_department, String t_contact_req_reqId,
            String t_contact_req_contactType, String t_contact_req_doctorTagId,
            String t_contact_req_ps, String t_contact_req_finish,
            String t_doctor_tag_recordId) {
        this.id = id;
        this.uid = uid;
        this.headImage = headImage;
        this.name = name;
        this.sex = sex;
        // Kept as an unparsed yyyyMMdd string; nothing in this class checks its format or length.
        this.birthday = birthday;
        // Splitting this value on spaces yields the individual departments.
        this.t_doctor_department = t_doctor_department;
        this.t_contact_req_reqId = t_contact_req_reqId;
        // Stored as text, so a check for the passed state must compare with the string "3"; an int
        // comparison cannot be made on this field.
        this.t_contact_req_contactType = t_contact_req_contactType;
        this.t_contact_req_doctorTagId = t_contact_req_doctorTagId;
        this.t_contact_req_ps = t_contact_req_ps;
        // "0" marks an unfinished request and "1" a finished one; any other value, including null,
        // is neither.
        this.t_contact_req_finish = t_contact_req_finish;
        this.t_doctor_tag_recordId = t_doctor_tag_recordId;
    }

    /**
     * No-argument constructor leaves every field null, for code that fills the object through
     * setters.
     */
    public NewFriendsDao() {
    }

    /**
     * userType is set only through this pair of methods, never through the all-args constructor.
     */
    public String getUserType() {
        return this.userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getT_doctor_department() {
        return this.t_doctor_department;
    }

    public void setT_doctor_department(String t_doctor_department) {
        this.t_doctor_department = t_doctor_department;
    }

    public String getT_contact_req_reqId() {
        return this.t_contact_req_reqId;
    }

    public void setT_contact_req_reqId(String t_contact_req_reqId) {
        this.t_contact_req_reqId = t_contact_req_reqId;
    }

    public String getT_contact_req_contactType() {
        return this.t_contact_req_contactType;
    }

    public void setT_contact_req_contactType(String t_contact_req_contactType) {
        this.t_contact_req_contactType = t_contact_req_contactType;
    }

    public String getT_contact_req_doctorTagId() {
        return this.t_contact_req_doctorTagId;
    }

    public void setT_contact_req_doctorTagId(String t_contact_req_doctorTagId) {
        this.t_contact_req_doctorTagId = t_contact_req_doctorTagId;
    }

    public String getT_contact_req_ps() {
        return this.t_contact_req_ps;
    }

    public void setT_contact_req_ps(String t_contact_req_ps) {
        this.t_contact_req_ps = t_contact_req_ps;
    }

    public String getT_contact_req_finish() {
        return this.t_contact_req_finish;
    }

    public void setT_contact_req_finish(String t_contact_req_finish) {
        this.t_contact_req_finish = t_contact_req_finish;
    }

    public String getT_doctor_tag_recordId() {
        return this.t_doctor_tag_recordId;
    }

    public void setT_doctor_tag_recordId(String t_doctor_tag_recordId) {
        this.t_doctor_tag_recordId = t_doctor_tag_recordId;
    }
}
