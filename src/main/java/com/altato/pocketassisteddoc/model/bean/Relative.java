/*
 * Carries the family members of a patient as a list of ObjBean entries, alongside the BaseResponse
 * fields. Each entry holds the same person values as PatientPerson, already typed as numbers.
 * PatientPerson has a constructor that copies every one of them, allergy included.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of relative: the family members of a patient.
 */
public class Relative extends BaseResponse {

    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String uid;
        private String contactId;
        private String name;
        private String psName;
        private String headImage;
        private int sex;
        private int age;
        /**
         * A long here, unlike the text birthday of other replies, so PatientPerson copies it
         * without parsing.
         */
        private long birthday;
        private String patientId;
        private String allergy;

        public String getUid() {
            return uid;
        }

        public String getContactId() {
            return contactId;
        }

        public String getName() {
            return name;
        }

        public String getPsName() {
            return psName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public long getBirthday() {
            return birthday;
        }

        public String getPatientId() {
            return patientId;
        }

        public String getAllergy() {
            return allergy;
        }
    }
}
