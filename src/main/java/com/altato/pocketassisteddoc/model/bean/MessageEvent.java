/*
 * Pairs a long update value with a contactId, both public and set by the constructor.
 */
package com.altato.pocketassisteddoc.model.bean;

public class MessageEvent {

    public long update;
    public String contactId;

    public MessageEvent(long update,String contactId) {
        this.update = update;
        this.contactId = contactId;
    }
}
