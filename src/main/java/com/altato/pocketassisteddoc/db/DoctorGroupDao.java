/*
 * Holds one doctor tag group row (tag id, name, owning uid, head image, member count) plus a
 * UI-only selected flag, and lets it be shown in an indexed list and passed between Android
 * components. Identity for equals and hashCode is the tag id alone. The list index reads and
 * writes tagName, so the index key and the displayed name are one value. Parceling writes and
 * reads the eight fields in one fixed order, so both sides must change together.
 */
package com.altato.pocketassisteddoc.db;

import android.os.Parcel;
import android.os.Parcelable;

import me.yokeyword.indexablerv.IndexableEntity;

public class DoctorGroupDao implements IndexableEntity, Parcelable {

    /**
     * Rebuilds instances from a Parcel through the protected Parcel constructor; Android looks up
     * this public static field by the name CREATOR, so it must keep that name.
     */
    public static final Parcelable.Creator<DoctorGroupDao> CREATOR = new Parcelable.Creator<DoctorGroupDao>() {
        @Override
        public DoctorGroupDao createFromParcel(Parcel source) {
            return new DoctorGroupDao(source);
        }

        @Override
        public DoctorGroupDao[] newArray(int size) {
            return new DoctorGroupDao[size];
        }
    };
    /**
     * 本地自增id
     */
    private Long id;
    /**
     * 记录id
     */
    private String recordId;
    /**
     * 医生标签id
     */
    private String doctorTagId;
    /**
     * 用户uid，拥有哪个用户index下的消息
     */
    private String uid;
    /**
     * 标签名
     */
    private String tagName;
    /**
     * 医生头像索引
     */
    private String headImage;
    /**
     * 关于标签的好友数
     */
    private String num;
    /**
     * 是否选中
     */
    private boolean selected;

    /**
     * Takes the seven stored columns; selected is not a parameter and starts false.
     */
    public DoctorGroupDao(Long id, String recordId, String doctorTagId,
            String uid, String tagName, String headImage, String num) {
        this.id = id;
        this.recordId = recordId;
        this.doctorTagId = doctorTagId;
        this.uid = uid;
        this.tagName = tagName;
        this.headImage = headImage;
        this.num = num;
    }

    /**
     * Two groups are equal when their doctorTagId strings match, ignoring every other field; for
     * example two objects with tag id "7" but different tagName or num are equal, and two objects
     * whose tag ids are both null are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DoctorGroupDao dataEntity = (DoctorGroupDao) o;

        return doctorTagId != null ? doctorTagId.equals(dataEntity.doctorTagId) : dataEntity.doctorTagId == null;
    }

    /**
     * Hashes only doctorTagId and returns 0 when it is null, which keeps it consistent with equals
     * so hash sets and maps treat groups with the same tag id as one.
     */
    @Override
    public int hashCode() {
        return doctorTagId != null ? doctorTagId.hashCode() : 0;
    }

    public DoctorGroupDao() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRecordId() {
        return this.recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDoctorTagId() {
        return this.doctorTagId;
    }

    public void setDoctorTagId(String doctorTagId) {
        this.doctorTagId = doctorTagId;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTagName() {
        return this.tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getHeadImage() {
        return this.headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getNum() {
        return this.num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getFieldIndexBy() {
        return tagName;
    }

    /**
     * Writes into tagName, so any value set here replaces the name returned by getTagName.
     */
    @Override
    public void setFieldIndexBy(String indexField) {
        this.tagName = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id goes through writeValue so a null Long survives the round trip; selected is stored as one
     * byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.recordId);
        dest.writeString(this.doctorTagId);
        dest.writeString(this.uid);
        dest.writeString(this.tagName);
        dest.writeString(this.headImage);
        dest.writeString(this.num);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping any two reads would put strings
     * into the wrong fields without raising an error.
     */
    protected DoctorGroupDao(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.recordId = in.readString();
        this.doctorTagId = in.readString();
        this.uid = in.readString();
        this.tagName = in.readString();
        this.headImage = in.readString();
        this.num = in.readString();
        this.selected = in.readByte() != 0;
    }
}
