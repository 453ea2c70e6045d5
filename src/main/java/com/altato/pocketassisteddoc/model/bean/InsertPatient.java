/*
 * A response whose obj string is exposed under the names getContactTagId and setContactTagId,
 * while the field keeps the name obj.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

public class InsertPatient extends BaseResponse {
    private String obj;

    public String getContactTagId() {
        return obj;
    }

    public void setContactTagId(String contactTagId) {
        this.obj = contactTagId;
    }
}
