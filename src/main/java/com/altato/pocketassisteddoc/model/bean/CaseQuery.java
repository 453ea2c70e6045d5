/*
 * Carries one page of the case-record search: sum is the total count across all pages, and cases
 * holds the records of this page. Each record has its ids, times, author, the clinical text
 * fields, an image map and a local open flag. A record sent to the edit screen goes into
 * CaseRecordBean, which has no createUid, doctorName, images or open field.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.HashMap;
import java.util.List;

/**
 * Reply of caseQuery: one page of case records and the total number of records.
 */
public class CaseQuery extends BaseResponse {

    /**
     * Counts all matching records, so on any page but the last it is larger than cases.size(); for
     * example, sum 25 at 10 per page leaves 15 after the first page.
     */
    private int sum;
    private List<CasesRecord> cases;

    public int getSum() {
        return sum;
    }

    public List<CasesRecord> getCases() {
        return cases;
    }

    public static class CasesRecord {
        private String caseId;
        /**
         * caseTime and createTime are separate times held as longs, and an absent one reads as 0.
         */
        private long caseTime;
        private long createTime;
        private String createUid;
        private String doctorName;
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
        /**
         * Image key to image url.
         */
        private HashMap<String, String> images;
        /**
         * Whether the detail block is unfolded in the list; not sent by the server.
         */
        private boolean open;

        public String getCaseId() {
            return caseId;
        }

        public long getCaseTime() {
            return caseTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCreateUid() {
            return createUid;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getPatientId() {
            return patientId;
        }

        public String getTitle() {
            return title;
        }

        public String getPatientComplaint() {
            return patientComplaint;
        }

        public String getCurrentDisease() {
            return currentDisease;
        }

        public String getExamination() {
            return examination;
        }

        public String getSecondExamination() {
            return secondExamination;
        }

        public String getDiagnosis() {
            return diagnosis;
        }

        public String getDoctortSuggestion() {
            return doctortSuggestion;
        }

        public String getSuggestion() {
            return suggestion;
        }

        public String getPs() {
            return ps;
        }

        /**
         * Returns the map itself, or null when the record had no images field.
         */
        public HashMap<String, String> getImages() {
            return images;
        }

        public boolean isOpen() {
            return open;
        }

        /**
         * The only setter here. It changes this record object alone, so a reload that builds new
         * records starts every one of them at false.
         */
        public void setOpen(boolean open) {
            this.open = open;
        }
    }
}
