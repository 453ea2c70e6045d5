/*
 * Holds a contact-list response: the BaseResponse fields plus a list of Obj entries, each one
 * contact's profile strings. Obj implements IndexableEntity, so the indexablerv list sorts and
 * groups contacts by the text getFieldIndexBy returns. That text is t_contact_psName if it is set,
 * otherwise name, otherwise "#". The list then calls setFieldIndexBy back, which writes into the
 * public name field, so name can change after the list has processed an entry.
 */
package com.altato.pocketassisteddoc.model.bean;

import android.text.TextUtils;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.ArrayList;

import me.yokeyword.indexablerv.IndexableEntity;

public class ContactPerson extends BaseResponse {

    /**
     * Null until setObj runs or the response is filled in; getObj hands back this same list, so a
     * caller's edits to it show up here.
     */
    private ArrayList<Obj> obj;
    public ArrayList<Obj> getObj() {
        return obj;
    }

    public void setObj(ArrayList<Obj> obj) {
        this.obj = obj;
    }



    /**
     * One contact entry; every value is kept as a string, including age and birthday, and nothing
     * in this class parses or checks them.
     */
    public static class Obj implements IndexableEntity {
        private String contactId;
        private String uid;
        /**
         * Public, unlike the other fields, and also overwritten by setFieldIndexBy.
         */
        public String name;
        private String sex;
        private String age;
        private String birthday;
        private String t_doctor_department;
        private String t_contact_req_contactType;
        private String t_contact_req_finish;
        private String t_doctor_tag_recordId;
        private String t_contact_psName;
        private String headImage;

        /**
         * Sets nine of the twelve fields; t_contact_req_contactType, t_contact_req_finish and
         * t_doctor_tag_recordId stay null until their setters run.
         */
        public Obj(String contactId, String uid, String name, String sex, String age, String birthday, String t_doctor_department, String t_contact_psName, String headImage) {
            this.contactId = contactId;
            this.uid = uid;
            this.name = name;
            this.sex = sex;
            this.age = age;
            this.birthday = birthday;
            this.t_doctor_department = t_doctor_department;
            this.t_contact_psName = t_contact_psName;
            this.headImage = headImage;
        }

        public String getContactId() {
            return contactId;
        }

        public void setContactId(String contactId) {
            this.contactId = contactId;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getUid() {
            return uid;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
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

        public String getT_contact_req_contactType() {
            return t_contact_req_contactType;
        }

        public void setT_contact_req_contactType(String t_contact_req_contactType) {
            this.t_contact_req_contactType = t_contact_req_contactType;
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

        public String getT_contact_psName() {
            return t_contact_psName;
        }

        public void setT_contact_psName(String t_contact_psName) {
            this.t_contact_psName = t_contact_psName;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike. For example, psName "" with name "Ann"
         * yields "Ann", and psName "Dr A" yields "Dr A" whatever name holds. Both empty yields
         * "#".
         */
        @Override
        public String getFieldIndexBy() {
            return !TextUtils.isEmpty(t_contact_psName) ? t_contact_psName : (!TextUtils.isEmpty(name) ? name : "#");
        }

        /**
         * Stores the received index text into name even when getFieldIndexBy took it from
         * t_contact_psName; t_contact_psName itself is left unchanged.
         */
        @Override
        public void setFieldIndexBy(String indexField) {
            name = indexField;
        }

        /**
         * Left empty, so the pinyin the library computes is not kept on the entry.
         */
        @Override
        public void setFieldPinyinIndexBy(String pinyin) {

        }

    }
}
