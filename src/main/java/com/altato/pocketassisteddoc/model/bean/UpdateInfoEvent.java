/*
 * Carries one public flag, isUpdate, set at construction and writable afterwards.
 */
package com.altato.pocketassisteddoc.model.bean;

public class UpdateInfoEvent {

    public boolean isUpdate;

    public UpdateInfoEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
