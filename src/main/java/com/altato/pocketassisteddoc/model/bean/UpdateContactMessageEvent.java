/*
 * Carries two public flags, isUpdate and isPersonAddMe, set together in the constructor.
 */
package com.altato.pocketassisteddoc.model.bean;

public class UpdateContactMessageEvent {

    public boolean isUpdate;
    public boolean isPersonAddMe;

    public UpdateContactMessageEvent(boolean isUpdate, boolean isPersonAddMe) {
        this.isUpdate = isUpdate;
        this.isPersonAddMe = isPersonAddMe;
    }
}
