/*
 * Holds one doctor team and its members under obj: doctorTag gives the team id, owner uid, record
 * id and name, and user lists the profile of each member. Here recordId is an int, while
 * DoctorGroup.DoctorTag keeps recordId as a string, so comparing the two needs a conversion, for
 * example String.valueOf(7) against "7".
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of selectDT: one doctor team and its members.
 */
public class DoctorTagAndMembers extends BaseResponse {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private DoctorTagBean doctorTag;
        private List<UserBean> user;

        public DoctorTagBean getDoctorTag() {
            return doctorTag;
        }

        public List<UserBean> getUser() {
            return user;
        }

        public static class DoctorTagBean {
            private String doctorTagId;
            private String uid;
            /**
             * An int, so a reply that omits it reads as 0.
             */
            private int recordId;
            private String tagName;

            public String getDoctorTagId() {
                return doctorTagId;
            }

            public String getUid() {
                return uid;
            }

            public int getRecordId() {
                return recordId;
            }

            public String getTagName() {
                return tagName;
            }
        }

        public static class UserBean {
            private String uid;
            private String name;
            private String sex;
            /**
             * Text, so a caller must parse it before any date use and must allow for null.
             */
            private String birthday;
            private String headImage;
            /**
             * 0 when the member entry omits it.
             */
            private int userType;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getSex() {
                return sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getHeadImage() {
                return headImage;
            }

            public int getUserType() {
                return userType;
            }
        }
    }
}
