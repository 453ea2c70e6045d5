/*
 * Holds a reply with two lists: obj, one entry per doctor, each with that doctor's patients, and
 * user, a flat list of user profiles. ObjBean is a top-level expandable row of item type 0, and
 * PatientBean is a child row of type 1, so one adapter can show both. PatientBean can also be
 * built from a local Patient record, which lets the same rows be shown without a server reply.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.Patient;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of selectDPByUid: the patients of other doctors whose team includes the caller, grouped by
 * doctor, plus every user among them.
 */
public class OtherPatientList extends BaseResponse {

    private List<ObjBean> obj;
    /**
     * Kept apart from obj; sex and userType here are text, while PatientBean keeps sex as an int.
     */
    private List<UserBean> user;

    public List<ObjBean> getObj() {
        return obj;
    }

    public List<UserBean> getUser() {
        return user;
    }

    /**
     * One doctor with his patients; an expandable group row whose children are its PatientBeans.
     */
    public static class ObjBean extends AbstractExpandableItem<ObjBean.PatientBean> implements MultiItemEntity {
        private DoctorBean doctor;
        /**
         * Declared as a List, but setPatient accepts only an ArrayList.
         */
        private List<PatientBean> patient;

        public DoctorBean getDoctor() {
            return doctor;
        }

        public void setDoctor(DoctorBean doctor) {
            this.doctor = doctor;
        }

        public List<PatientBean> getPatient() {
            return patient;
        }

        /**
         * Only replaces this field; it adds nothing to the expandable base class's own sub-item
         * list.
         */
        public void setPatient(ArrayList<PatientBean> patient) {
            this.patient = patient;
        }

        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        public static class DoctorBean {
            private String uid;
            private String name;

            public String getUid() {
                return uid;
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
        }

        /**
         * One patient of that doctor. sex is 1 male or 2 female.
         */
        public static class PatientBean implements MultiItemEntity {
            private String uid;
            private String contactId;
            private String name;
            private String headImage;
            private int sex;
            private String age;
            private String psName;
            private String patientId;

            /**
             * Needed for instances built without a Patient, such as those made during
             * deserialization.
             */
            public PatientBean() {
            }

            /**
             * Copies eight values from a stored Patient, so a row can be built from the local
             * database; later changes to p do not affect this row.
             */
            public PatientBean(Patient p) {
                this.uid = p.getUid();
                this.contactId = p.getContactId();
                this.name = p.getName();
                this.headImage = p.getHeadImage();
                // Assigned straight into an int field, whereas PatientGroup.PatientUser turns the
                // same value into text.
                this.sex = p.getSex();
                this.age = p.getAge();
                this.psName = p.getPsName();
                this.patientId = p.getPatientId();
            }

            public String getUid() {
                return uid;
            }

            public String getContactId() {
                return contactId;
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

            public String getAge() {
                return age;
            }

            public String getPsName() {
                return psName;
            }

            public String getPatientId() {
                return patientId;
            }

            @Override
            public int getItemType() {
                // Type 1 marks a child row under a type 0 ObjBean group.
                return 1;
            }
        }
    }

    /**
     * Same shape as PatientGroup.UserBean but a separate type, so a value of one cannot be passed
     * where the other is expected.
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
