package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of insertDT: the id of the new doctor team.
 */
public class InsertDoctor extends BaseResponse {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String doctorTagId;

        public String getDoctorTagId() {
            return doctorTagId;
        }
    }
}
