/*
 * Carries one public flag, isUpdate, set in the constructor.
 */
package com.altato.pocketassisteddoc.model.bean;

public class UpdateGroupEvent {
    public boolean isUpdate;

    public UpdateGroupEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
