package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of deleteDP: the doctor-patient conversation and the uids of the doctors removed.
 */
public class DeleteDoctor extends BaseResponse {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String contactId;
        private List<String> uids;

        public String getContactId() {
            return contactId;
        }

        public List<String> getUids() {
            return uids;
        }
    }
}
