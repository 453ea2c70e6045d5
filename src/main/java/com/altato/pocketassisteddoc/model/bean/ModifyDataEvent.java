/*
 * Pairs a contactId with a data string, both public and set together in the constructor.
 */
package com.altato.pocketassisteddoc.model.bean;

public class ModifyDataEvent {
    public String contactId;
    public String data;

    public ModifyDataEvent(String contactId, String data) {
        this.contactId = contactId;
        this.data = data;
    }
}
