/*
 * Carries isUpdate and isGroupChats flags with a contactId; all three are public and set together
 * in the constructor.
 */
package com.altato.pocketassisteddoc.model.bean;

public class UpdateGroupMessageEvent {
    public boolean isUpdate;
    public boolean isGroupChats;
    public String contactId;

    public UpdateGroupMessageEvent(boolean isUpdate, boolean isGroupChats, String contactId) {
        this.isUpdate = isUpdate;
        this.isGroupChats = isGroupChats;
        this.contactId = contactId;
    }
}
