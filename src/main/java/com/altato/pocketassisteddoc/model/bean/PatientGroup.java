/*
 * Holds the reply behind the tag-grouped patient list: obj holds one Obj per patient tag, each
 * with its PatientUser list, and user holds a flat list of profiles. Obj is a top-level expandable
 * row of item type 0, and PatientUser is a child row of type 1. Both can also be built in code: an
 * Obj from a tag id, a name and a list, and a PatientUser from a local Patient. Each has its own
 * selected flag, and PatientUser has a groupMenber flag too. The app sets these flags while the
 * user picks tags or patients; the server does not.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.Patient;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of selectPTByUid: the doctor's own patients grouped by patient tag, plus every user among
 * them.
 */
public class PatientGroup extends BaseResponse {

    /**
     * Each entry is one tag row, with its patients reached through getUser.
     */
    private List<Obj> obj;
    /**
     * Separate from the tag lists; a patient can show up both here and under a tag.
     */
    private List<UserBean> user;

    public List<Obj> getObj() {
        return obj;
    }

    public List<UserBean> getUser() {
        return user;
    }

    /**
     * One patient tag (contactTagId "0" is the default tag) with its patients; an expandable group
     * row whose children are its PatientUsers.
     */
    public static class Obj extends AbstractExpandableItem<Obj.PatientUser> implements MultiItemEntity {
        private String contactTagId;
        /**
         * Public as well as having a setter, so the name can be changed from outside with or
         * without going through setTagName.
         */
        public String tagName;
        /**
         * getUser returns this same list object, not a copy, so adding or removing through it
         * changes this tag's members directly.
         */
        private ArrayList<PatientUser> user;
        /**
         * Whether it is ticked in a list; not sent by the server.
         */
        private boolean selected;

        /**
         * Builds a tag row in code without a server reply; selected starts false.
         */
        public Obj(String contactTagId, String tagName, ArrayList<PatientUser> user) {
            this.contactTagId = contactTagId;
            this.tagName = tagName;
            this.user = user;
        }

        public String getContactTagId() {
            return contactTagId;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        /**
         * Null when the reply has no user array for this tag, so callers check before iterating.
         */
        public ArrayList<PatientUser> getUser() {
            return user;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * One patient under a tag. sex is "1" male or "2" female; birthday is epoch ms as text.
         */
        public static class PatientUser implements MultiItemEntity {
            private String uid;
            private String contactId;
            private String name;
            private String headImage;
            private String sex;
            private String age;
            private String psName;
            private String patientId;
            private String birthday;
            /**
             * Whether it is ticked in a list; not sent by the server.
             */
            private boolean selected;
            /**
             * Whether the patient is already in the group being edited; not sent by the server.
             */
            private boolean groupMenber;

            public PatientUser() {
            }

            /**
             * Copies nine values from a stored Patient and turns sex into text, so a sex of 2
             * becomes "2", the same form the server sends. selected and groupMenber start false
             * and have to be set afterwards.
             */
            public PatientUser(Patient p) {
                this.uid = p.getUid();
                this.contactId = p.getContactId();
                this.name = p.getName();
                this.headImage = p.getHeadImage();
                this.sex = String.valueOf(p.getSex());
                this.age = p.getAge();
                this.psName = p.getPsName();
                this.patientId = p.getPatientId();
                // birthday is copied as it is and not changed to another form, so it stays in
                // whatever form the Patient holds it.
                this.birthday = p.getBirthday();
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getContactId() {
                return contactId;
            }

            public void setContactId(String contactId) {
                this.contactId = contactId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHeadImage() {
                return headImage;
            }

            public void setHeadImage(String headImage) {
                this.headImage = headImage;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getPsName() {
                return psName;
            }

            public void setPsName(String psName) {
                this.psName = psName;
            }

            public String getPatientId() {
                return patientId;
            }

            public void setPatientId(String patientId) {
                this.patientId = patientId;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            /**
             * selected and groupMenber are separate flags; a patient can already belong to the
             * group being edited whether or not it is ticked.
             */
            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public boolean isGroupMenber() {
                return groupMenber;
            }

            public void setGroupMenber(boolean groupMenber) {
                this.groupMenber = groupMenber;
            }

            @Override
            public int getItemType() {
                // Type 1 marks a child row under a type 0 Obj.
                return 1;
            }
        }
    }

    /**
     * A flat profile entry; sex and userType are text here, like PatientUser's sex.
     */
    public static class UserBean {
        private String uid;
        private String name;
        private String headImage;
        private String sex;
        private String userType;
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

        public String getUserType() {
            return userType;
        }

        public String getPatientId() {
            return patientId;
        }
    }
}
