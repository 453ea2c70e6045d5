/*
 * Carries the parsed reply that lists the members of the caller's groups. getObj() yields a
 * wrapper whose getUserInfo() gives one entry per user, with uid, name, head image, sex and user
 * type. Every member is a read-only getter that returns the value it holds.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of selectGroupAllByUid: every user of every group the caller is in.
 */
public class AllGroupUserInfo extends BaseResponse {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<UserInfoBean> userInfo;

        public List<UserInfoBean> getUserInfo() {
            // Returns the list itself, so any change a caller makes to it is seen by every other
            // holder of this reply.
            return userInfo;
        }

        public static class UserInfoBean {
            private String uid;
            private String name;
            private String headImage;
            private String sex;
            private int userType;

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

            public int getUserType() {
                return userType;
            }
        }
    }
}
