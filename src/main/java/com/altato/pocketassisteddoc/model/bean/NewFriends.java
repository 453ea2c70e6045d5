/*
 * Holds a response whose obj is a list of Obj entries. Each entry combines profile strings (uid,
 * headImage, name, sex, birthday, department) with the t_contact_req_* values and
 * t_doctor_tag_recordId. Nothing here converts or validates values: every field is a plain string,
 * read and written through its own getter and setter.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.ArrayList;

public class NewFriends extends BaseResponse {

    /**
     * Null until setObj runs or the response is filled in; getObj hands back this same list rather
     * than a copy.
     */
    private ArrayList<Obj> obj;

    public ArrayList<Obj> getObj() {
        return obj;
    }

    public void setObj(ArrayList<Obj> obj) {
        this.obj = obj;
    }

    /**
     * Unlike ContactPerson.Obj, this type is not an IndexableEntity and has no contactId, age or
     * t_contact_psName, so the two entry types are not interchangeable.
     */
    public static class Obj {

        /**
         * Not a constructor parameter, so it stays null unless setUserType is called.
         */
        private String userType;

        private String uid;
        private String headImage;
        private String name;
        private String sex;
        private String birthday;
        private String t_doctor_department;
        /**
         * The t_contact_req_* fields are stored and returned exactly as given; this class gives
         * them no format of its own.
         */
        private String t_contact_req_reqId;
        private String t_contact_req_contactType;
        private String t_contact_req_doctorTagId;
        private String t_contact_req_ps;
        private String t_contact_req_finish;
        private String t_doctor_tag_recordId;

        /**
         * Takes twelve strings in field order, from uid through t_doctor_tag_recordId. Because
         * every parameter is a String, swapping two arguments still compiles, so callers must keep
         * this exact order.
         */
        public Obj(String uid, String headImage, String name, String sex, String birthday, String t_doctor_department, String t_contact_req_reqId, String t_contact_req_contactType, String t_contact_req_doctorTagId, String t_contact_req_ps, String t_contact_req_finish, String t_doctor_tag_recordId) {
            this.uid = uid;
            this.headImage = headImage;
            this.name = name;
            this.sex = sex;
            this.birthday = birthday;
            this.t_doctor_department = t_doctor_department;
            this.t_contact_req_reqId = t_contact_req_reqId;
            this.t_contact_req_contactType = t_contact_req_contactType;
            this.t_contact_req_doctorTagId = t_contact_req_doctorTagId;
            this.t_contact_req_ps = t_contact_req_ps;
            this.t_contact_req_finish = t_contact_req_finish;
            this.t_doctor_tag_recordId = t_doctor_tag_recordId;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getT_doctor_department() {
            return t_doctor_department;
        }

        public void setT_doctor_department(String t_doctor_department) {
            this.t_doctor_department = t_doctor_department;
        }

        public String getT_contact_req_reqId() {
            return t_contact_req_reqId;
        }

        public void setT_contact_req_reqId(String t_contact_req_reqId) {
            this.t_contact_req_reqId = t_contact_req_reqId;
        }

        public String getT_contact_req_contactType() {
            return t_contact_req_contactType;
        }

        public void setT_contact_req_contactType(String t_contact_req_contactType) {
            this.t_contact_req_contactType = t_contact_req_contactType;
        }

        public String getT_contact_req_doctorTagId() {
            return t_contact_req_doctorTagId;
        }

        public void setT_contact_req_doctorTagId(String t_contact_req_doctorTagId) {
            this.t_contact_req_doctorTagId = t_contact_req_doctorTagId;
        }

        public String getT_contact_req_ps() {
            return t_contact_req_ps;
        }

        public void setT_contact_req_ps(String t_contact_req_ps) {
            this.t_contact_req_ps = t_contact_req_ps;
        }

        public String getT_contact_req_finish() {
            return t_contact_req_finish;
        }

        public void setT_contact_req_finish(String t_contact_req_finish) {
            this.t_contact_req_finish = t_contact_req_finish;
        }

        public String getT_doctor_tag_recordId() {
            return t_doctor_tag_recordId;
        }

        public void setT_doctor_tag_recordId(String t_doctor_tag_recordId) {
            this.t_doctor_tag_recordId = t_doctor_tag_recordId;
        }
    }
}
