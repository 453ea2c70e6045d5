/*
 * Touch callback for the input field, set through ChatView.setOnTouchEditTextListener.
 */
package com.altato.pocketassisteddoc.messageTools.listener;

/**
 * 触摸输入框
 */
public interface OnClickEditTextListener {
    void onTouchEditText();
}
