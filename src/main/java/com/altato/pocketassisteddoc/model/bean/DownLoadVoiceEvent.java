/*
 * Bundles a voice path, its length, a fromId, a contactId and a priority string into one object.
 * All five are public fields set together by the constructor and read directly.
 */
package com.altato.pocketassisteddoc.model.bean;

public class DownLoadVoiceEvent {
    public String voicePath;
    public int voiceLength;
    public String fromId;
    public String contactId;
    public String priority;

    public DownLoadVoiceEvent(String voicePath,int voiceLength,String fromId,String contactId,String priority) {
        this.voicePath = voicePath;
        this.voiceLength = voiceLength;
        this.fromId = fromId;
        this.contactId = contactId;
        this.priority = priority;
    }
}
