/*
 * Records microphone audio to AMR-NB files and reports progress to an optional listener.
 * startRecord builds a new MediaRecorder and file name. stopRecord ends the recording and passes
 * the path and elapsed milliseconds to onStop. cancelRecord ends it and deletes the file. All
 * three share mMediaRecorder, which release sets back to null, so a second stopRecord returns at
 * once without calling onStop.
 */
package com.altato.pocketassisteddoc.messageTools.Utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音：录到 目录/<当前毫秒>.amr，结束时回调文件路径和时长（毫秒），取消时删除文件
 */
public class AudioRecoderUtils {

    public interface OnAudioStatusUpdateListener {
        void onStart();

        void onStop(String filePath, long time);

        void onError();
    }

    private String folderPath;
    private String filePath;
    private MediaRecorder mMediaRecorder;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    public AudioRecoderUtils(String folderPath) {
        this.folderPath = folderPath;
        new File(folderPath).mkdirs();
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    public void startRecord(Context context) {
        // Created again in case the folder was removed after construction.
        new File(folderPath).mkdirs();
        // The folder path is joined with no separator, so it needs a trailing '/'. For example,
        // "/sdcard/rec/" gives "/sdcard/rec/<millis>.amr", but "/sdcard/rec" would put
        // "rec<millis>.amr" beside the folder.
        filePath = folderPath + System.currentTimeMillis() + ".amr";
        try {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Taken only after start() succeeds, so prepare time is not counted in the duration.
            startTime = System.currentTimeMillis();
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the half-built recorder is freed and nulled, so a later stopRecord
            // returns early instead of reporting a file.
            release();
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onError();
            }
        }
    }

    public void stopRecord() {
        // Nothing is running when startRecord was never called, failed, or was already stopped or
        // cancelled, and in those cases onStop is not called.
        if (mMediaRecorder == null) {
            return;
        }
        // Wall-clock time since start, taken before release so stopping time is not counted. For
        // example, started at 1000 and stopped at 4500 gives 3500 ms.
        long time = System.currentTimeMillis() - startTime;
        release();
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(filePath, time);
        }
    }

    public void cancelRecord() {
        release();
        // filePath is null only if startRecord was never called. After a failed start it still
        // names the file that was meant to be written.
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    private void release() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // 录音时间太短时 stop 会抛异常
            }
            // Runs even when stop() threw, so the native recorder is freed either way.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }
}
