package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of agreeContactReq: the requester's uid and the new conversation id.
 */
public class AgreeFriends extends BaseResponse {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String contactId;
        private String uid;

        public String getContactId() {
            return contactId;
        }

        public String getUid() {
            return uid;
        }
    }
}
