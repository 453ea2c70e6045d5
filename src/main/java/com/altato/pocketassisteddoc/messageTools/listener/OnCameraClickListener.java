/*
 * Click callback for the picture button, set through ChatView.setCameraListener.
 */
package com.altato.pocketassisteddoc.messageTools.listener;

/**
 * 点击图片按钮
 */
public interface OnCameraClickListener {
    void onClick();
}
