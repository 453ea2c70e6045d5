/*
 * Carries two public flags, isUpdate and isShowDot, plus a contactId, all set in the constructor.
 */
package com.altato.pocketassisteddoc.model.bean;

public class UpdateEvent {

    public boolean isUpdate;
    public boolean isShowDot;
    public String contactId;

    public UpdateEvent(boolean isUpdate,boolean isShowDot,String contactId) {
        this.isUpdate = isUpdate;
        this.isShowDot = isShowDot;
        this.contactId = contactId;
    }
}
