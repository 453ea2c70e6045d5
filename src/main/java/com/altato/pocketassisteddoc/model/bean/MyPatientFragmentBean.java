/*
 * Wraps nothing of its own; its nested Obj holds the same nine patient values as
 * MyPatientFragBean, all as text, and is filled one setter at a time. Obj has setters only and no
 * getters, so nothing in this class reads a value once it is set.
 */
package com.altato.pocketassisteddoc.model.bean;

/**
 * Holder of the my-patients list rebuilt from the local database.
 */
public class MyPatientFragmentBean {

    /**
     * Unlike MyPatientFragBean, Obj does not implement IndexableEntity, so it cannot go straight
     * into the index list; its values have to be copied across.
     */
    public static class Obj {
        private String uid;
        private String contactId;
        private String name;
        private String psName;
        private String headImage;
        private String sex;
        private String age;
        private String patientId;
        /**
         * birthday and age are separate text values here; nothing in this class computes one from
         * the other.
         */
        private String birthday;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setContactId(String contactId) {
            this.contactId = contactId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPsName(String psName) {
            this.psName = psName;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }
    }
}
