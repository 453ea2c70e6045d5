// Stand-in for Aurora IMUI 0.4.x cn.jiguang.imui.commons.models.IMessage (getType() returns the MessageType enum).
package cn.jiguang.imui.commons.models;

/**
 * A message shown by MsgListAdapter; its MessageType picks the view holder.
 */
public interface IMessage {

    /**
     * Identifies the message for MsgListAdapter.updateMessage/delete/deleteById.
     */
    String getMsgId();

    IUser getFromUser();

    String getTimeString();

    MessageType getType();

    MessageStatus getMessageStatus();

    String getText();

    String getMediaFilePath();

    long getDuration();

    enum MessageType {
        SEND_TEXT,
        RECEIVE_TEXT,

        SEND_IMAGE,
        RECEIVE_IMAGE,

        SEND_VOICE,
        RECEIVE_VOICE,

        SEND_LOCATION,
        RECEIVE_LOCATION,

        SEND_CUSTOM,
        RECEIVE_CUSTOM
    }

    enum MessageStatus {
        SEND_GOING,
        SEND_SUCCEED,
        SEND_FAILED
    }
}
