/*
 * Carries one isUpdate flag behind a getter and setter.
 */
package com.altato.pocketassisteddoc.model.bean;

public class UpdateListoryMessage {

    private  boolean isUpdate;

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    /**
     * Leaves isUpdate false until setUpdate is called.
     */
    public UpdateListoryMessage() {
    }

    public UpdateListoryMessage(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
