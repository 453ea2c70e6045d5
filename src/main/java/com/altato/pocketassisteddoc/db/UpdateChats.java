/*
 * Holds one chat message as a greenDAO entity. The row key is assigned by the database, while
 * messageId is the unique local identifier. chatId stays empty until the server accepts the
 * message, and isSuccess records how the send ended. Every column besides the key is text,
 * including the creation time, type code and voice length, so callers compare and parse these as
 * strings.
 */
package com.altato.pocketassisteddoc.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 聊天消息表
 */
@Entity
public class UpdateChats {

    /**
     * Null on a new message; the database assigns it on insert because of autoincrement.
     */
    @Id(autoincrement = true)
    private Long id;
    //    本地消息id
    @Unique
    private String messageId;
    //    服务器消息id，发送成功后才有
    private String chatId;
    //    会话id
    private String contactId;
    /**
     * Stored as text and no format is fixed here, so ordering by this column compares strings, not
     * time values.
     */
    private String createTime;
    //    "0"统一消息；"1"医生消息
    private String priority;
    //    发送者uid
    private String fromId;
    //    消息类型 5001文本 5002图片 5003语音 ...
    private String contentType;
    private String content;
    //    概述
    private String outline;
    //    图片或语音的网络地址
    private String imageOrVoiceRes;
    //    图片或语音的本地路径
    private String imageOrVoicePath;
    //    语音时长
    private String length;
    private String md5;
    //    "SUCCESS"/"FAIL"
    private String isSuccess;

    /**
     * Takes all fifteen columns in declaration order. Fourteen of them are Strings, so swapping
     * two arguments still compiles, and positional callers must keep this exact order.
     */
    public UpdateChats(Long id, String messageId, String chatId, String contactId,
            String createTime, String priority, String fromId, String contentType,
            String content, String outline, String imageOrVoiceRes, String imageOrVoicePath,
            String length, String md5, String isSuccess) {
        this.id = id;
        this.messageId = messageId;
        this.chatId = chatId;
        this.contactId = contactId;
        this.createTime = createTime;
        this.priority = priority;
        this.fromId = fromId;
        this.contentType = contentType;
        this.content = content;
        this.outline = outline;
        this.imageOrVoiceRes = imageOrVoiceRes;
        this.imageOrVoicePath = imageOrVoicePath;
        this.length = length;
        this.md5 = md5;
        this.isSuccess = isSuccess;
    }

    /**
     * Empty instance for filling through setters; every field starts null and isSuccess has no
     * status until one is set.
     */
    public UpdateChats() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Null until a chatId is set, which the field's note ties to a successful send, so this cannot
     * serve as a lookup key for unsent messages.
     */
    public String getChatId() {
        return this.chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPriority() {
        return this.priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getFromId() {
        return this.fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOutline() {
        return this.outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getImageOrVoiceRes() {
        return this.imageOrVoiceRes;
    }

    public void setImageOrVoiceRes(String imageOrVoiceRes) {
        this.imageOrVoiceRes = imageOrVoiceRes;
    }

    public String getImageOrVoicePath() {
        return this.imageOrVoicePath;
    }

    public void setImageOrVoicePath(String imageOrVoicePath) {
        this.imageOrVoicePath = imageOrVoicePath;
    }

    /**
     * Returns the voice duration as text, so a caller must parse it before any arithmetic and
     * handle null when it was never set.
     */
    public String getLength() {
        return this.length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Compare the result with equals against the status strings, not with ==; the value is null
     * when no status was stored.
     */
    public String getIsSuccess() {
        return this.isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
