/*
 * Holds one reply as read-only data: obj wraps a single master Member and a list of doctor
 * Members, and each Member carries identity and profile values. There are getters only, and
 * nothing in these classes assigns a field, so every value is whatever deserialization supplied.
 * Any level, whether obj, master or the doctors list, may be null when the reply leaves it out.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of selectDPByContactId: the owning doctor and the doctors of a doctor-patient
 * conversation.
 */
public class DoctorsInDP extends BaseResponse {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private Member master;
        private List<Member> doctors;

        public Member getMaster() {
            return master;
        }

        public List<Member> getDoctors() {
            return doctors;
        }

        public static class Member {
            private String uid;
            private String name;
            private String sex;
            private String birthday;
            private String headImage;
            /**
             * userType is a number while sex and birthday stay text, unlike GroupMembers.Member,
             * which keeps sex and birthday as numbers.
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
