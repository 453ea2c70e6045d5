/*
 * Gathers one person's profile from four sources into a single shape that can be put in a Bundle
 * through Parcelable: a group member, another patient entry, a local database Patient, or a
 * relative reply. Sources that hold sex, age or birthday as text go through toInt and toLong, so
 * unparsable values become 0 and the copy still succeeds. The Parcel constructor and writeToParcel
 * must list the eleven fields in the same order. getDisplayName and getStringSex turn the stored
 * values into screen text.
 */
package com.altato.pocketassisteddoc.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.altato.pocketassisteddoc.db.Patient;

/**
 * A patient (or a relative of one) as the personal-info screens show it; it travels in a Bundle.
 * sex is 1 male or 2 female; type is the userType.
 */
public class PatientPerson implements Parcelable {

    private String uid;
    private String contactId;
    private String name;
    private String psName;
    private String headImage;
    private int sex;
    private int age;
    private long birthday;
    private String patientId;
    private String allergy;
    /**
     * None of the four source constructors sets this, so it stays 0 unless setType is called
     * before the object is parceled.
     */
    private int type;

    public PatientPerson() {
    }

    /**
     * Sex, age and birthday arrive as text here and go through toInt/toLong. Allergy and type keep
     * their defaults of null and 0.
     */
    public PatientPerson(PatientGroup.Obj.PatientUser u) {
        this.uid = u.getUid();
        this.contactId = u.getContactId();
        this.name = u.getName();
        this.psName = u.getPsName();
        this.headImage = u.getHeadImage();
        this.sex = toInt(u.getSex());
        this.age = toInt(u.getAge());
        this.birthday = toLong(u.getBirthday());
        this.patientId = u.getPatientId();
    }

    /**
     * Birthday is not copied from this source, so it stays 0. Sex is already a number, while age
     * still needs toInt.
     */
    public PatientPerson(OtherPatientList.ObjBean.PatientBean b) {
        this.uid = b.getUid();
        this.contactId = b.getContactId();
        this.name = b.getName();
        this.psName = b.getPsName();
        this.headImage = b.getHeadImage();
        this.sex = b.getSex();
        this.age = toInt(b.getAge());
        this.patientId = b.getPatientId();
    }

    /**
     * Allergy is not copied from the database row and stays null.
     */
    public PatientPerson(Patient p) {
        this.uid = p.getUid();
        this.contactId = p.getContactId();
        this.name = p.getName();
        this.psName = p.getPsName();
        this.headImage = p.getHeadImage();
        this.sex = p.getSex();
        this.age = toInt(p.getAge());
        this.birthday = toLong(p.getBirthday());
        this.patientId = p.getPatientId();
    }

    /**
     * Of the four source constructors, only this one fills allergy. Every numeric value is already
     * typed here, so nothing is parsed.
     */
    public PatientPerson(Relative.ObjBean o) {
        this.uid = o.getUid();
        this.contactId = o.getContactId();
        this.name = o.getName();
        this.psName = o.getPsName();
        this.headImage = o.getHeadImage();
        this.sex = o.getSex();
        this.age = o.getAge();
        this.birthday = o.getBirthday();
        this.patientId = o.getPatientId();
        this.allergy = o.getAllergy();
    }

    /**
     * Numbers kept as text; null, empty or non-numeric text counts as 0.
     */
    private static int toInt(String s) {
        try {
            // Text outside the int range also throws, so "3000000000" gives 0, while "42" gives
            // 42.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Follows the same rule as toInt but for long values: "1500" gives 1500, and null or "" gives
     * 0.
     */
    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Text fields come back through readString, so a null that writeToParcel wrote is read back as
     * null.
     */
    protected PatientPerson(Parcel in) {
        // Same order as writeToParcel.
        uid = in.readString();
        contactId = in.readString();
        name = in.readString();
        psName = in.readString();
        headImage = in.readString();
        sex = in.readInt();
        age = in.readInt();
        birthday = in.readLong();
        patientId = in.readString();
        allergy = in.readString();
        type = in.readInt();
    }

    /**
     * Android uses this to rebuild PatientPerson instances from a Parcel, for example when a
     * Bundle extra is read back.
     */
    public static final Creator<PatientPerson> CREATOR = new Creator<PatientPerson>() {
        @Override
        public PatientPerson createFromParcel(Parcel in) {
            return new PatientPerson(in);
        }

        @Override
        public PatientPerson[] newArray(int size) {
            return new PatientPerson[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel layout. A field added here must be read at the same
        // position in the Parcel constructor, or every later field is read shifted.
        dest.writeString(uid);
        dest.writeString(contactId);
        dest.writeString(name);
        dest.writeString(psName);
        dest.writeString(headImage);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeLong(birthday);
        dest.writeString(patientId);
        dest.writeString(allergy);
        dest.writeInt(type);
    }

    /**
     * The remark name when there is one, else the real name.
     */
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, so a psName of "" falls back to name. If
        // both are empty, the result is name as it stands.
        return TextUtils.isEmpty(psName) ? name : psName;
    }

    /**
     * "男" for 1, "女" for 2, else empty.
     */
    public String getStringSex() {
        // A sex of 0, which toInt produces for unparsable input, gives the empty string.
        return sex == 1 ? "男" : (sex == 2 ? "女" : "");
    }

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getAllergy() {
        return allergy;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    public void setType(int type) {
        this.type = type;
    }
}
