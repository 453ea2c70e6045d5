/*
 * One message row for the IMUI list. Text and type are fixed at construction, and the other fields
 * (sender, time string, media path, duration, ids, image and share URLs) are filled in through
 * setters. The view holders read the message back through the IMessage getters. getMsgId returns
 * the first non-empty id it finds, so a message has an id even before any id is set.
 */
package com.altato.pocketassisteddoc.messageTools.Model;

import android.text.TextUtils;

import java.util.UUID;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

/**
 * 聊天列表中的一条消息。chatId 为服务器的消息id，messageId 为本地发送时生成的id
 */
public class MyMessage implements IMessage {
    /**
     * Made once per object from a random UUID. It is the fallback id, so two messages with no
     * chatId or messageId still get different ids.
     */
    private final String localId = UUID.randomUUID().toString();
    private String text;
    private MessageType type;
    /**
     * With the default SEND_SUCCEED, ChatMessageViewHolder shows neither the spinner nor the
     * resend button. setStatus must set SEND_GOING or SEND_FAILED for either to appear, and then
     * only on sender rows.
     */
    private MessageStatus status = MessageStatus.SEND_SUCCEED;
    private IUser user;
    /**
     * The view holders format this only when it is all digits; any other value shows an empty
     * date.
     */
    private String timeString;
    private String mediaFilePath;
    /**
     * In milliseconds; VoiceViewHolder divides it by 1000 for display.
     */
    private long duration;
    private String chatId;
    private String messageId;
    private String imageUrl;
    private String shareUrl;

    public MyMessage(String text, MessageType type) {
        this.text = text;
        this.type = type;
    }

    /**
     * 有 chatId 用 chatId，否则用 messageId，都没有时用本对象的本地id
     */
    @Override
    public String getMsgId() {
        // TextUtils.isEmpty treats null and "" alike, so an empty chatId falls through to
        // messageId. For example, chatId "" and messageId "m1" gives "m1".
        if (!TextUtils.isEmpty(chatId)) {
            return chatId;
        }
        if (!TextUtils.isEmpty(messageId)) {
            return messageId;
        }
        // Reached only when both ids are null or empty. The value is stable for the life of this
        // object but differs for a rebuilt message.
        return localId;
    }

    @Override
    public IUser getFromUser() {
        return user;
    }

    public void setUserInfo(IUser user) {
        this.user = user;
    }

    @Override
    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    @Override
    public MessageType getType() {
        return type;
    }

    @Override
    public MessageStatus getMessageStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
