/*
 * Holds one archive record of a patient together with screen-side state, and moves it between
 * components as a Parcelable. The server values (ids, times, type, status) are fixed by the
 * ten-argument constructor. name, added and checked have setters, so a list screen can label
 * entries, mark those the patient already has and track which are ticked. The Parcel constructor
 * and writeToParcel share one field order, with the two flags stored as bytes.
 */
package com.altato.pocketassisteddoc.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One other archive of a patient (archiveType 1 = 围产档案). name, added and checked are for the
 * screens only; the server does not send them.
 */
public class Perinatal implements Parcelable {

    private int recordId;
    private String patientId;
    private long createTime;
    private long modifyTime;
    private String createUid;
    private int archiveType;
    private int status;
    private String name;
    private boolean added;
    private boolean checked;

    /**
     * Every field is set here, including the three screen-only ones, so callers must supply them;
     * there is no shorter constructor.
     */
    public Perinatal(int recordId, String patientId, long createTime, long modifyTime, String createUid, int archiveType, int status, String name, boolean added, boolean checked) {
        this.recordId = recordId;
        this.patientId = patientId;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.createUid = createUid;
        this.archiveType = archiveType;
        this.status = status;
        this.name = name;
        this.added = added;
        this.checked = checked;
    }

    protected Perinatal(Parcel in) {
        // Same order as writeToParcel.
        recordId = in.readInt();
        patientId = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        createUid = in.readString();
        archiveType = in.readInt();
        status = in.readInt();
        name = in.readString();
        // Each boolean travels as one byte. Any non-zero byte reads as true, which matches the 1
        // written for true and the 0 for false.
        added = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    public static final Creator<Perinatal> CREATOR = new Creator<Perinatal>() {
        @Override
        public Perinatal createFromParcel(Parcel in) {
            return new Perinatal(in);
        }

        @Override
        public Perinatal[] newArray(int size) {
            return new Perinatal[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor reads. A new field must be added at the
        // same position on both sides.
        dest.writeInt(recordId);
        dest.writeString(patientId);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(createUid);
        dest.writeInt(archiveType);
        dest.writeInt(status);
        dest.writeString(name);
        dest.writeByte((byte) (added ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public int getRecordId() {
        return recordId;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getCreateUid() {
        return createUid;
    }

    public int getArchiveType() {
        return archiveType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
