/*
 * Downloads the installation package in the background. onStartCommand passes the "apkUrl" and
 * "DownLoadFailure" extras and a fixed target path to MainUpdateManager. The listener turns each
 * callback into a DownLoadPushEvent on the default EventBus and mirrors the percentage into
 * SharedPreUtil. The service stops itself after a finish or a failure.
 */
package com.altato.pocketassisteddoc.util.AppUpdate;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.altato.pocketassisteddoc.model.bean.DownLoadPushEvent;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置页的安装包下载服务：extras "apkUrl"、"DownLoadFailure"，
 * 进度、完成、失败以 DownLoadPushEvent（1 进度 / 2 完成 / 0 失败）发给设置页，通知栏由设置页更新
 */
public class UpdateService extends Service {

    private String filePath;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per service instance, so every download started here writes to the same file
        // and every event reports that path.
        filePath = Environment.getExternalStorageDirectory() + "/AppUpdate/pocketassisteddoc.apk";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no extras to read, so the service stops instead of starting a
        // download.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        String apkUrl = intent.getStringExtra("apkUrl");
        String status = intent.getStringExtra("DownLoadFailure");
        MainUpdateManager.getInstance().startDownloads(status, apkUrl, filePath, new UpdateDownloadListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgressChanged(int progress, String downloadUrl, float totalSize, long downLoadPosition) {
                DownLoadPushEvent event = new DownLoadPushEvent(1, totalSize, downLoadPosition);
                event.setProgress(progress);
                event.setPath(filePath);
                EventBus.getDefault().post(event);
                // Saving the percentage lets a screen opened later show progress without having
                // received the events.
                SharedPreUtil.saveApkProgress(getApplicationContext(), progress);
            }

            @Override
            public void onFinished(float completeSize, long max, String downloadUrl) {
                DownLoadPushEvent event = new DownLoadPushEvent(2, completeSize, max);
                event.setProgress(100);
                event.setPath(filePath);
                EventBus.getDefault().post(event);
                // Progress is pinned to 100 on finish, whatever the last reported value was.
                SharedPreUtil.saveApkProgress(getApplicationContext(), 100);
                stopSelf();
            }

            @Override
            public void onFailure(int progress, String DownLoadFailure) {
                // Progress is reset to 0 on any failure, but the failure event is posted only for
                // the code "000"; for other codes the service just stops.
                SharedPreUtil.saveApkProgress(getApplicationContext(), 0);
                if (DownLoadFailure.equals("000")) {
                    DownLoadPushEvent event = new DownLoadPushEvent(0, 0, 0);
                    event.setProgress(progress);
                    event.setPath(filePath);
                    EventBus.getDefault().post(event);
                }
                stopSelf();
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
