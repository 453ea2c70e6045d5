/*
 * Stores one patient per conversation in greenDAO, and builds rows from two server beans: one for
 * the doctor's own patients and one for other doctors' patients. The mime flag records which
 * constructor made the row and decides how contactTagId and tagName are read. contactId is unique,
 * so the same conversation cannot appear twice, even once from each source. getDisplayName picks
 * the remark name when one is set.
 */
package com.altato.pocketassisteddoc.db;

import android.text.TextUtils;

import com.altato.pocketassisteddoc.model.bean.OtherPatientList;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 患者表：mime 为 true 时是自己的患者（contactTagId/tagName 为患者分组），
 * 否则是其他医生的患者（contactTagId/tagName 为该医生的 uid/名字）
 */
@Entity
public class Patient {

    /**
     * Null after both bean constructors, so greenDAO assigns it on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    //    患者uid
    private String uid;
    //    医生和患者的会话id
    @Unique
    private String contactId;
    private String patientId;
    private String contactTagId;
    private String tagName;
    private String name;
    //    备注名
    private String psName;
    private String username;
    private String headImage;
    //    1男；2女
    private int sex;
    private String age;
    private String birthday;
    //    是否是自己的患者
    private boolean mime;

    /**
     * 自己的患者
     */
    @Keep
    public Patient(PatientGroup.Obj.PatientUser user, String tagName, String contactTagId) {
        // Reads every field from the bean except id and username, which stay null.
        this.uid = user.getUid();
        this.contactId = user.getContactId();
        this.patientId = user.getPatientId();
        this.contactTagId = contactTagId;
        this.tagName = tagName;
        this.name = user.getName();
        this.psName = user.getPsName();
        this.headImage = user.getHeadImage();
        // An empty or null sex becomes 0, otherwise the text is parsed: 2 gives 2, while a
        // non-numeric value such as M throws NumberFormatException.
        this.sex = TextUtils.isEmpty(user.getSex()) ? 0 : Integer.parseInt(user.getSex());
        this.age = user.getAge();
        this.birthday = user.getBirthday();
        this.mime = true;
    }

    /**
     * 其他医生的患者
     */
    @Keep
    public Patient(OtherPatientList.ObjBean.PatientBean patient, String doctorName, String doctorUid) {
        // birthday is not read on this path, so birthday, username and id stay null.
        this.uid = patient.getUid();
        this.contactId = patient.getContactId();
        this.patientId = patient.getPatientId();
        // Rows of other doctors' patients are grouped by doctor through the same contactTagId
        // column that holds patient groups for the doctor's own patients.
        this.contactTagId = doctorUid;
        this.tagName = doctorName;
        this.name = patient.getName();
        this.psName = patient.getPsName();
        this.headImage = patient.getHeadImage();
        this.sex = patient.getSex();
        this.age = patient.getAge();
        this.mime = false;
    }

    /**
     * Full positional constructor in field order; several adjacent String arguments can be swapped
     * without a compile error.
     */
    public Patient(Long id, String uid, String contactId, String patientId,
            String contactTagId, String tagName, String name, String psName, String username,
            String headImage, int sex, String age, String birthday, boolean mime) {
        this.id = id;
        this.uid = uid;
        this.contactId = contactId;
        this.patientId = patientId;
        this.contactTagId = contactTagId;
        this.tagName = tagName;
        this.name = name;
        this.psName = psName;
        this.username = username;
        this.headImage = headImage;
        this.sex = sex;
        this.age = age;
        this.birthday = birthday;
        this.mime = mime;
    }

    public Patient() {
    }

    /**
     * 有备注名时显示备注名
     */
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and empty alike: psName null or "" returns name, psName
        // "Aunt" returns "Aunt".
        return TextUtils.isEmpty(psName) ? name : psName;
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

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        // A contactId that another row already holds breaks the unique index when the row is
        // saved.
        this.contactId = contactId;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getContactTagId() {
        return this.contactTagId;
    }

    public void setContactTagId(String contactTagId) {
        this.contactTagId = contactTagId;
    }

    public String getTagName() {
        return this.tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPsName() {
        return this.psName;
    }

    public void setPsName(String psName) {
        this.psName = psName;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImage() {
        return this.headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getSex() {
        return this.sex;
    }

    /**
     * Takes the number directly, so no parsing happens on this path.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return this.age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean getMime() {
        return this.mime;
    }

    public void setMime(boolean mime) {
        this.mime = mime;
    }
}
