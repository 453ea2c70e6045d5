/*
 * Wraps the allergy text inside obj, so callers read getObj().getAllergy(); either step yields
 * null when that part was never set.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of selectAllergy: the patient's allergy text.
 */
public class Allergy extends BaseResponse {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String allergy;

        public String getAllergy() {
            return allergy;
        }
    }
}
