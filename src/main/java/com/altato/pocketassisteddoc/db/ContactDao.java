/*
 * Stores a friend contact as a greenDAO row, and also lets it travel between components as a
 * Parcelable and appear in an indexable list keyed by name. The ten fields given to the full
 * constructor are the stored columns. The @Transient fields hold list state such as type and
 * selection; they are not saved to the database, though they do go into the parcel. Two instances
 * count as the same contact exactly when their uid values match, whatever the other fields hold.
 */
package com.altato.pocketassisteddoc.db;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.annotation.Unique;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 联系人（好友）表；equals 与 hashCode 只比较 uid
 */
@Entity
public class ContactDao implements IndexableEntity, Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<ContactDao> CREATOR = new Parcelable.Creator<ContactDao>() {
        @Override
        public ContactDao createFromParcel(Parcel source) {
            return new ContactDao(source);
        }

        @Override
        public ContactDao[] newArray(int size) {
            return new ContactDao[size];
        }
    };

    /**
     * Left null on a new object so greenDAO assigns the next key on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    //    会话id
    private String contactId;
    //    年龄
    private String age;
    //    好友uid
    @Unique
    private String uid;
    //    名字
    private String name;
    //    性别
    private String sex;
    //    生日
    private String birthday;
    //    医生所属科室
    private String t_doctor_department;
    //    头像索引
    private String headImage;
    //    备注名
    private String t_contact_psName;

    /**
     * 0医生；1患者；3群组
     */
    @Transient
    private int type;
    /**
     * 是否选中
     */
    @Transient
    private boolean selected;
    /**
     * 是否已是群成员
     */
    @Transient
    private boolean groupMenber;
    /**
     * 是否可以改变选中状态
     */
    @Transient
    private boolean canChange = true;
    /**
     * Not a column, but still written to and read from the parcel as its last value.
     */
    @Transient
    private String patientId;

    /**
     * Sets only the stored columns; transient fields keep their defaults, so canChange is true and
     * type is 0.
     */
    public ContactDao(Long id, String contactId, String age, String uid, String name,
            String sex, String birthday, String t_doctor_department, String headImage,
            String t_contact_psName) {
        this.id = id;
        this.contactId = contactId;
        this.age = age;
        this.uid = uid;
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.t_doctor_department = t_doctor_department;
        this.headImage = headImage;
        this.t_contact_psName = t_contact_psName;
    }

    public ContactDao() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so a subclass instance never equals a ContactDao.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ContactDao that = (ContactDao) o;
        // Only uid decides equality: two contacts with different names but uid 1001 are equal, and
        // two with null uid are equal too.
        return uid != null ? uid.equals(that.uid) : that.uid == null;
    }

    @Override
    public int hashCode() {
        // Matches equals; changing uid on an object already in a HashSet or used as a HashMap key
        // leaves it in the wrong bucket.
        return uid != null ? uid.hashCode() : 0;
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

    public String getAge() {
        return this.age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getHeadImage() {
        return this.headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getT_contact_psName() {
        return this.t_contact_psName;
    }

    public void setT_contact_psName(String t_contact_psName) {
        this.t_contact_psName = t_contact_psName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isGroupMenber() {
        return groupMenber;
    }

    public void setGroupMenber(boolean groupMenber) {
        this.groupMenber = groupMenber;
    }

    public boolean isCanChange() {
        return canChange;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public String getFieldIndexBy() {
        // The index field is the stored name itself; no separate index copy exists.
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Writes straight into name, so anything that sets the index field changes the contact's
        // stored name too.
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id as null, where unboxing it for writeLong would throw. The
        // write order here must match the reads in the Parcel constructor field by field.
        dest.writeValue(this.id);
        dest.writeString(this.contactId);
        dest.writeString(this.age);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.birthday);
        dest.writeString(this.t_doctor_department);
        dest.writeString(this.headImage);
        dest.writeString(this.t_contact_psName);
        dest.writeInt(this.type);
        // Booleans are written as bytes 1 and 0.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.groupMenber ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canChange ? (byte) 1 : (byte) 0);
        dest.writeString(this.patientId);
    }

    protected ContactDao(Parcel in) {
        // readValue returns the boxed Long or null, mirroring writeValue above.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.contactId = in.readString();
        this.age = in.readString();
        this.uid = in.readString();
        this.name = in.readString();
        this.sex = in.readString();
        this.birthday = in.readString();
        this.t_doctor_department = in.readString();
        this.headImage = in.readString();
        this.t_contact_psName = in.readString();
        this.type = in.readInt();
        // Any non-zero byte reads back as true.
        this.selected = in.readByte() != 0;
        this.groupMenber = in.readByte() != 0;
        this.canChange = in.readByte() != 0;
        this.patientId = in.readString();
    }
}
