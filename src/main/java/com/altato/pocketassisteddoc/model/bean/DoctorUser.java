/*
 * Holds a user's profile and doctor details as two blocks at the top level, not under obj. The
 * profile carries sex twice, as an int and as a string, and birthday as a nullable Long. The
 * doctor block adds the doctor number, certification status, hospital, department and titles.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of findDoctorById: the user's profile and, for doctors, the doctor details (null for
 * patients).
 */
public class DoctorUser extends BaseResponse {

    private UserInfoBean userInfo;
    private DoctorBean doctor;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public DoctorBean getDoctor() {
        return doctor;
    }

    public static class UserInfoBean {
        private String uid;
        /**
         * Null until the profile has been completed.
         */
        private String name;
        private String headImage;
        /**
         * sex and sexString are separate fields, and nothing here keeps them in step.
         */
        private int sex;
        private String sexString;
        private String mobile;
        private int userType;
        /**
         * Boxed, so it is null when absent, and unboxing it into a long then throws
         * NullPointerException; check for null first.
         */
        private Long birthday;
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

        public String getSexString() {
            return sexString;
        }

        public String getMobile() {
            return mobile;
        }

        public int getUserType() {
            return userType;
        }

        public Long getBirthday() {
            return birthday;
        }

        public String getPatientId() {
            return patientId;
        }
    }

    public static class DoctorBean {
        private String uid;
        /**
         * The doctor number.
         */
        private String recordId;
        /**
         * 0 under review, 1 certified, 2 failed.
         */
        private int authStatus;
        /**
         * hospitalId and hospitalName arrive as separate values, and nothing here checks that they
         * match.
         */
        private String hospitalId;
        private String hospitalName;
        private String department;
        private String doctorTitle;
        private String learnTitle;
        private String education;
        private String majorTitle;
        private String tutorTitle;
        private String closeInfo;

        public String getUid() {
            return uid;
        }

        public String getRecordId() {
            return recordId;
        }

        /**
         * The field is an int, so a missing status reads as 0, the under-review value, and cannot
         * be told apart from a real 0.
         */
        public int getAuthStatus() {
            return authStatus;
        }

        public String getHospitalId() {
            return hospitalId;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getDepartment() {
            return department;
        }

        public String getDoctorTitle() {
            return doctorTitle;
        }

        public String getLearnTitle() {
            return learnTitle;
        }

        public String getEducation() {
            return education;
        }

        public String getMajorTitle() {
            return majorTitle;
        }

        public String getTutorTitle() {
            return tutorTitle;
        }

        public String getCloseInfo() {
            return closeInfo;
        }
    }
}
