/*
 * Holds the users found by a name search. Each one is wrapped in an Info that carries a single
 * UserInfo with identity, head image, sex, user type, creation time and patient id.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of searchUser: the users whose name matches.
 */
public class SearchAndAddUserBean extends BaseResponse {

    private List<Info> obj;

    public List<Info> getObj() {
        return obj;
    }

    public static class Info {
        /**
         * Callers reach a user two levels deep: getObj().get(i).getUserInfo().
         */
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public static class UserInfo {
            private String uid;
            private String name;
            private String headImage;
            private int sex;
            /**
             * An int here, unlike the text userType in User and PhoneContact, so comparisons must
             * use the number rather than a string.
             */
            private int userType;
            private long createTime;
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

            public int getSex() {
                return sex;
            }

            public int getUserType() {
                return userType;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getPatientId() {
                return patientId;
            }
        }
    }
}
