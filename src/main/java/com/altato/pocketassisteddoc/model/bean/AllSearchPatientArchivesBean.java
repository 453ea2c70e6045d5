/*
 * Wraps the name-search result one level deep, so callers go through getObj().getPatientInfo();
 * getObj() returns null whenever obj was never set.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of queryByName: the patient archives whose name matches.
 */
public class AllSearchPatientArchivesBean extends BaseResponse {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<SearchPatientArchivesBean> patientInfo;

        public List<SearchPatientArchivesBean> getPatientInfo() {
            return patientInfo;
        }
    }
}
