/*
 * Callbacks through which a download reports that it started, its progress and sizes, its
 * completion, or a failure with a code.
 */
package com.altato.pocketassisteddoc.util.AppUpdate;

public interface UpdateDownloadListener {
    void onStarted();
    void onProgressChanged(int progress, String downloadUrl,float totalSize,long downLoadPosition);
    void onFinished(float completeSize, long max, String downloadUrl);
    void onFailure(int progress,String DownLoadFailure);
}
