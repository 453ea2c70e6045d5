/*
 * Lists the registered users found among a batch of phone numbers, one Obj per match. Every field
 * of Obj is text, sex and times included, which lines up with the text fields and setters of
 * PhoneContact. A match is tied back to a local entry through the hashed mobile value, not the
 * plain number.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of searchInMobileBook: the registered users among the phone numbers sent.
 */
public class UserAddressBook extends BaseResponse {

    private List<Obj> obj;

    public List<Obj> getObj() {
        return obj;
    }

    public static class Obj {
        private String uid;
        private String name;
        private String headImage;
        /**
         * Text here, unlike the int sex in User and SearchAndAddUserBean.
         */
        private String sex;
        /**
         * "2" doctor, "1" patient.
         */
        private String userType;
        private String birthday;
        private String createTime;
        private String modifyTime;
        private String patientId;
        /**
         * MD5 of the mobile number, so it is compared with the MD5 of each local number.
         */
        private String mobile;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getSex() {
            return sex;
        }

        public String getUserType() {
            return userType;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public String getPatientId() {
            return patientId;
        }

        /**
         * String equals is case-sensitive, so the hex letters of the local hash must use the same
         * case as this value for a match.
         */
        public String getMobile() {
            return mobile;
        }
    }
}
