/*
 * Returns the contact id of the group whose picture changed and its new head image reference,
 * wrapped in ObjBean beside the BaseResponse fields.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of modifyContactGroupImg: the group and its new head image.
 */
public class UpdateGroupIconBean extends BaseResponse {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String contactId;
        private String headImage;

        public String getContactId() {
            return contactId;
        }

        public String getHeadImage() {
            return headImage;
        }
    }
}
