/*
 * Holds a reply whose obj is the list of members of one group chat, read through getters only.
 * Each Member mixes text identity values with numeric sex, birthday and userType. Nothing here
 * assigns a field.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of selectMemberByContactId: the members of one group chat.
 */
public class GroupMembers extends BaseResponse {

    private List<Member> obj;

    public List<Member> getObj() {
        return obj;
    }

    public static class Member {
        private String uid;
        private String name;
        private String headImage;
        /**
         * sex is an int and birthday a long, whereas DoctorsInDP.Member keeps both as text, so
         * code that shows members from both replies has to convert one of them.
         */
        private int sex;
        private long birthday;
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

        public int getSex() {
            return sex;
        }

        public long getBirthday() {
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
