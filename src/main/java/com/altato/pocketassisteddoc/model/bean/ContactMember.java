package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of insertContactMember / deleteContactMember: the group and the uids added or removed.
 */
public class ContactMember extends BaseResponse {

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
