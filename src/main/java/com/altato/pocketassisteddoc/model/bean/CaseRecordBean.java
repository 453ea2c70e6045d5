/*
 * Carries a case record across a Bundle as a Parcelable. writeToParcel flattens the thirteen
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. An instance from the no-argument constructor starts with null strings and zero
 * times until the setters fill it.
 */
package com.altato.pocketassisteddoc.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Copy of one case record that the case list hands to the edit screen in a Bundle.
 */
public class CaseRecordBean implements Parcelable {

    private String caseId;
    private long caseTime;
    private long createTime;
    private String patientId;
    private String title;
    private String patientComplaint;
    private String currentDisease;
    private String examination;
    private String secondExamination;
    private String diagnosis;
    private String doctortSuggestion;
    private String suggestion;
    private String ps;

    public CaseRecordBean() {
    }

    /**
     * Protected, so code outside this package and its subclasses gets instances back only through
     * CREATOR.
     */
    protected CaseRecordBean(Parcel in) {
        // Same order as writeToParcel.
        caseId = in.readString();
        // Read as longs to match the two writeLong calls; reading them as strings would misalign
        // every later field.
        caseTime = in.readLong();
        createTime = in.readLong();
        patientId = in.readString();
        title = in.readString();
        patientComplaint = in.readString();
        currentDisease = in.readString();
        examination = in.readString();
        secondExamination = in.readString();
        diagnosis = in.readString();
        doctortSuggestion = in.readString();
        suggestion = in.readString();
        ps = in.readString();
    }

    /**
     * Android looks up this public static final field named CREATOR by reflection when it unpacks
     * the object, so renaming or removing it makes unparceling fail.
     */
    public static final Creator<CaseRecordBean> CREATOR = new Creator<CaseRecordBean>() {
        @Override
        public CaseRecordBean createFromParcel(Parcel in) {
            return new CaseRecordBean(in);
        }

        @Override
        public CaseRecordBean[] newArray(int size) {
            // Gives an array of nulls of the requested size, which the framework fills when it
            // reads an array of these records.
            return new CaseRecordBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the exact order the Parcel constructor reads, so a new field needs its write
        // and its read at the same position in both.
        dest.writeString(caseId);
        // The two times go as longs, so an unset time crosses as 0 rather than null. A null string
        // field crosses as null, because writeString and readString both accept it.
        dest.writeLong(caseTime);
        dest.writeLong(createTime);
        dest.writeString(patientId);
        dest.writeString(title);
        dest.writeString(patientComplaint);
        dest.writeString(currentDisease);
        dest.writeString(examination);
        dest.writeString(secondExamination);
        dest.writeString(diagnosis);
        dest.writeString(doctortSuggestion);
        dest.writeString(suggestion);
        dest.writeString(ps);
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public void setCaseTime(long caseTime) {
        this.caseTime = caseTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPatientComplaint() {
        return patientComplaint;
    }

    public void setPatientComplaint(String patientComplaint) {
        this.patientComplaint = patientComplaint;
    }

    public String getCurrentDisease() {
        return currentDisease;
    }

    public void setCurrentDisease(String currentDisease) {
        this.currentDisease = currentDisease;
    }

    public String getExamination() {
        return examination;
    }

    public void setExamination(String examination) {
        this.examination = examination;
    }

    public String getSecondExamination() {
        return secondExamination;
    }

    public void setSecondExamination(String secondExamination) {
        this.secondExamination = secondExamination;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getDoctortSuggestion() {
        return doctortSuggestion;
    }

    public void setDoctortSuggestion(String doctortSuggestion) {
        this.doctortSuggestion = doctortSuggestion;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }
}
