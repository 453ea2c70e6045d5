/*
 * Sender record for the chat UI. The three constructor values are stored as given, with no null or
 * empty checks, and returned unchanged through the IUser getters. There are no setters.
 */
package com.altato.pocketassisteddoc.messageTools.Model;

import cn.jiguang.imui.commons.models.IUser;

/**
 * 消息发送者：id 为uid，头像为地址或 "R.mipmap.xxx"（本地图片）
 */
public class DefaultUser implements IUser {
    private String id;
    private String displayName;
    private String avatar;

    public DefaultUser(String id, String displayName, String avatar) {
        this.id = id;
        this.displayName = displayName;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getAvatarFilePath() {
        // Returns the avatar string unchanged. It is not resolved here; ChatMessageViewHolder
        // passes it to the image loader.
        return avatar;
    }
}
