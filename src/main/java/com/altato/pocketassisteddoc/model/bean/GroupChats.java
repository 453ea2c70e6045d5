/*
 * Wraps the reply's list of ContactGroup entries in obj, read through getters; nothing here
 * assigns the fields, so obj or the list may be null when absent.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.ArrayList;

/**
 * Reply of selectGroupByUid: the group chats of the user.
 */
public class GroupChats extends BaseResponse {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private ArrayList<ContactGroup> contactGroup;

        public ArrayList<ContactGroup> getContactGroup() {
            return contactGroup;
        }
    }
}
