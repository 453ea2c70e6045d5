/*
 * Soft-keyboard pop callback, set through ChatView.setOnChatInputonSizeChangedListener.
 */
package com.altato.pocketassisteddoc.messageTools.listener;

/**
 * 输入栏尺寸变化（软键盘弹出）
 */
public interface OnResizeListener {
    void onSoftPop();
}
