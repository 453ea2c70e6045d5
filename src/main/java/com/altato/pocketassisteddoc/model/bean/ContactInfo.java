/*
 * Holds one conversation reply under obj. A contact block gives the conversation id, the owning
 * doctor's uid and psName, and a list holds the users taking part. User birthdays are text here,
 * not the Long used by DoctorUser.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of selectOneContact: one conversation and the users in it.
 */
public class ContactInfo extends BaseResponse {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private ContactBean contact;
        private List<UserInfoBean> userInfo;

        public ContactBean getContact() {
            return contact;
        }

        public List<UserInfoBean> getUserInfo() {
            return userInfo;
        }

        public static class ContactBean {
            private String contactId;
            /**
             * Uid of the doctor the conversation belongs to.
             */
            private String excUid;
            private String psName;

            public String getContactId() {
                return contactId;
            }

            /**
             * Matching this against the uid of each UserInfoBean picks out the owning doctor among
             * the users.
             */
            public String getExcUid() {
                return excUid;
            }

            public String getPsName() {
                return psName;
            }
        }

        /**
         * One participant; unlike the AllGroupUserInfo entry, it also carries birthday and
         * patientId.
         */
        public static class UserInfoBean {
            private String uid;
            private String name;
            private String headImage;
            private String sex;
            /**
             * Epoch ms as text, or empty.
             */
            private String birthday;
            /**
             * An int, so an entry that omits it reads as 0.
             */
            private int userType;
            private String patientId;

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

            /**
             * Check for null or empty before calling Long.parseLong, since either makes it throw;
             * for example, "" gives NumberFormatException.
             */
            public String getBirthday() {
                return birthday;
            }

            public int getUserType() {
                return userType;
            }

            public String getPatientId() {
                return patientId;
            }
        }
    }
}
