/*
 * Holds a reply made of a list of drug records and a map of their creators, both read through
 * getters only. DrugsBean can be written to and rebuilt from a Parcel so that one record can be
 * passed whole to another screen. The constructor and writeToParcel must keep the same field
 * order. drugCreater is the one value the app sets itself, through its setter, and it travels in
 * the Parcel with the server's fields.
 */
package com.altato.pocketassisteddoc.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reply of queryDrugRecord: the drug records of a patient and, keyed by uid, the users who created
 * them.
 */
public class DrugRecordBean extends BaseResponse {

    private List<DrugsBean> drugs;
    /**
     * A record's createUid is the key to use here; a uid missing from the map gives null from get.
     */
    private Map<String, UsersBean> users;

    public List<DrugsBean> getDrugs() {
        return drugs;
    }

    public Map<String, UsersBean> getUsers() {
        return users;
    }

    /**
     * One drug record; the list hands it to the detail screen in a Bundle.
     */
    public static class DrugsBean implements Parcelable {
        private String drugLogId;
        private String patientId;
        private String createUid;
        private long createTime;
        private String drugDetail;
        /**
         * Image key to image url.
         */
        private HashMap<String, String> images;
        /**
         * Label of who created the record, set by the list; not sent by the server.
         */
        private String drugCreater;

        /**
         * A Parcel stores values without names, so each read has to match the write at the same
         * position; swapping two reads would put values in the wrong fields or misread a long as a
         * string.
         */
        protected DrugsBean(Parcel in) {
            // Same order as writeToParcel.
            drugLogId = in.readString();
            patientId = in.readString();
            createUid = in.readString();
            createTime = in.readLong();
            drugDetail = in.readString();
            // readSerializable returns a plain Serializable, so the cast to HashMap is unchecked;
            // it holds because writeToParcel writes this same HashMap field.
            images = (HashMap<String, String>) in.readSerializable();
            // Reading drugCreater last keeps the list's creator label on the rebuilt copy, so the
            // detail screen does not have to work it out again.
            drugCreater = in.readString();
        }

        /**
         * Android looks up this static CREATOR to rebuild DrugsBean objects and arrays from a
         * Parcel; without it, a Parcelable cannot be read back.
         */
        public static final Creator<DrugsBean> CREATOR = new Creator<DrugsBean>() {
            @Override
            public DrugsBean createFromParcel(Parcel in) {
                return new DrugsBean(in);
            }

            @Override
            public DrugsBean[] newArray(int size) {
                return new DrugsBean[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 tells Android that no file descriptors are written into the Parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(drugLogId);
            dest.writeString(patientId);
            dest.writeString(createUid);
            dest.writeLong(createTime);
            dest.writeString(drugDetail);
            // The map is written as one Serializable object, which is what lets the constructor
            // read it back and cast it.
            dest.writeSerializable(images);
            dest.writeString(drugCreater);
        }

        public String getDrugLogId() {
            return drugLogId;
        }

        public String getPatientId() {
            return patientId;
        }

        public String getCreateUid() {
            return createUid;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDrugDetail() {
            return drugDetail;
        }

        public HashMap<String, String> getImages() {
            return images;
        }

        public String getDrugCreater() {
            return drugCreater;
        }

        public void setDrugCreater(String drugCreater) {
            this.drugCreater = drugCreater;
        }
    }

    public static class UsersBean {
        private String uid;
        private String name;
        private int userType;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public int getUserType() {
            return userType;
        }
    }
}
