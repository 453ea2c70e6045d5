/*
 * Recording callbacks set through ChatView.setRecordVoiceListener; the finish callback carries the
 * path and milliseconds.
 */
package com.altato.pocketassisteddoc.messageTools.listener;

/**
 * 录音开始与结束（voiceFile 录音文件，duration 时长毫秒）
 */
public interface OnRecordVoiceListener {
    void onStartRecord();

    void onFinishRecord(String voiceFile, long duration);
}
