/*
 * Lists current doctor profiles. Unlike the wrapped replies, obj is the list itself, so getObj()
 * returns the entries directly.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of queryDoctors: the current profile of each doctor asked for.
 */
public class Doctors extends BaseResponse {

    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String uid;
        private String name;
        private String headImage;
        /**
         * department is the only doctor-specific field; the rest are profile fields also found on
         * ContactInfo users.
         */
        private String department;
        private String sex;
        /**
         * Epoch ms as text, or empty.
         */
        private String birthday;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getDepartment() {
            return department;
        }

        public String getSex() {
            return sex;
        }

        /**
         * Returned as text, so check for an empty string before parsing it to a number.
         */
        public String getBirthday() {
            return birthday;
        }
    }
}
