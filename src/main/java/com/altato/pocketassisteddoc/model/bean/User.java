/*
 * Wraps a single user profile in obj, a shape shared by several user calls. Most values are text,
 * including birthday and userType, while sex is an int. The setters on Obj let code build or
 * adjust a profile locally, not only read one from a reply.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of the user calls (findUserInfoById, searchOnlyUser, headImage, contactReqInsert); obj is
 * null when searchOnlyUser finds nobody.
 */
public class User extends BaseResponse {

    private Obj obj;

    public Obj getObj() {
        return obj;
    }

    public static class Obj {
        private String uid;
        private String name;
        private String username;
        private String headImage;
        /**
         * An int here, whereas UserAddressBook.Obj keeps sex as text.
         */
        private int sex;
        /**
         * Epoch ms as text.
         */
        private String birthday;
        /**
         * "2" doctor, "1" patient.
         */
        private String userType;
        private String patientId;
        private String mobile;
        private String createTime;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUsername(String username) {
            this.username = username;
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

        /**
         * Returns the raw text. Turning it into a number needs a parse such as Long.parseLong,
         * which throws on null or empty text.
         */
        public String getBirthday() {
            return birthday;
        }

        /**
         * Compare with "2" or "1" using equals, since the value is a String.
         */
        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getPatientId() {
            return patientId;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
