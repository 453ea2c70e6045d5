/*
 * Holds one patient archive returned by a name search: its id, real name and head image, sex, age,
 * allergy and birthday. The values are read-only, since only getters exist.
 */
package com.altato.pocketassisteddoc.model.bean;

/**
 * One patient archive found by name.
 */
public class SearchPatientArchivesBean {

    private String patientId;
    private String realName;
    private String realHeadImage;
    private int sex;
    private int age;
    private String allergy;
    /**
     * Held as a long, unlike the birthday values kept as text in other beans.
     */
    private long birthday;

    public String getPatientId() {
        return patientId;
    }

    public String getRealName() {
        return realName;
    }

    public String getRealHeadImage() {
        return realHeadImage;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getAllergy() {
        return allergy;
    }

    public long getBirthday() {
        return birthday;
    }
}
