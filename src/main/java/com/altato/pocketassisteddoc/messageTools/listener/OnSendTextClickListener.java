/*
 * Send callback that receives the raw input text, set through ChatView.setSendTextListener.
 */
package com.altato.pocketassisteddoc.messageTools.listener;

/**
 * 点击发送文本
 */
public interface OnSendTextClickListener {
    void onSendTextMessage(CharSequence input);
}
