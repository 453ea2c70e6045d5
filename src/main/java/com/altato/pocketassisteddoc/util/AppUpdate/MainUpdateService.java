/*
 * Downloads the app's update APK in a background service and reports its progress over EventBus. A
 * non-null start intent supplies the URL and a status string, which go to the MainUpdateManager
 * singleton along with a listener. The listener posts a MainDownLoadPushEvent with type 1 for
 * progress, 2 for completion and 0 for a failure with code "000", and saves progress through
 * SharedPreUtil. An AppDownLoadEvent with isStop set asks the manager to stop. The service
 * registers on EventBus in onCreate and unregisters in onDestroy, so the stopSelf calls after
 * completion or failure also end its subscription.
 */
package com.altato.pocketassisteddoc.util.AppUpdate;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.altato.pocketassisteddoc.model.bean.AppDownLoadEvent;
import com.altato.pocketassisteddoc.model.bean.MainDownLoadPushEvent;
import com.altato.pocketassisteddoc.util.MyToast;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainUpdateService extends Service {

    /**
     * Static and set in startDownload, so it outlives a single service instance;
     * onEventAsyncThread reads it to stop the running download.
     */
    private static MainUpdateManager updateManager;
    private String apkUrl;
    private Notification notification;
    private String mainActivity;
    private String filePath;
    /**
     * The empty default is overwritten in onStartCommand by getStringExtra, which gives null when
     * the "DownLoadFailure" extra is absent.
     */
    private String status="";

    @Override
    public void onCreate() {
        Log.e("tag", "UpdateService onCreate()");
        // 注册事件
        EventBus.getDefault().register(this);
        // Fixed target path, so each download writes the same file, and getContentIntent later
        // opens it.
        filePath = Environment.getExternalStorageDirectory() + "/AppUpdate/pocketassisteddoc.apk";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("tag", "UpdateService onStartCommand()");
        // The system can restart a sticky service with a null intent; reading extras from it would
        // throw, so the service stops instead.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        apkUrl = intent.getStringExtra("apkUrl");
        // Passed unchanged as the first argument of startDownloads, which decides what it means.
        status = intent.getStringExtra("DownLoadFailure");
        // 开始下载
        startDownload();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * ASYNC mode runs this on an EventBus background thread rather than on the poster's thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsyncThread(AppDownLoadEvent event) {
        if (event.isStop()) {
            updateManager.stopDownloads();
        }
    }

    private void startDownload() {
        // 发起下载任务
        updateManager = MainUpdateManager.getInstance();
        updateManager.startDownloads(status,apkUrl, filePath, new UpdateDownloadListener() {
            @Override
            public void onStarted() {
                Log.e("tag", "onStarted()");
            }

            @Override
            public void onProgressChanged(int progress, String downloadUrl, float totalSize, long downLoadPosition) {
                Log.e("onProgressChanged", progress + "");
                int maxProgress = (int) downLoadPosition;
                // Type 1 marks a download in progress and carries the total size and the current
                // byte position.
                MainDownLoadPushEvent event = new MainDownLoadPushEvent(1, totalSize, downLoadPosition);
                event.setProgress(progress);
                event.setPath(filePath);
                EventBus.getDefault().post(event);
                // The stored progress stays 0 while a download is running; only onFinished stores
                // 100, so a saved 100 marks a completed file.
                SharedPreUtil.saveApkProgress(getApplicationContext(), 0);

            }
            @Override
            public void onFinished(float completeSize, long max, String downloadUrl) {
                Log.e("tag", "onFinished()");
                // Type 2 marks completion; setProgress(100) is set explicitly so listeners see a
                // full bar whatever the last progress callback reported.
                MainDownLoadPushEvent event = new MainDownLoadPushEvent(2, completeSize, max);
                event.setPath(filePath);
                event.setProgress(100);
                EventBus.getDefault().post(event);
                SharedPreUtil.saveApkProgress(getApplicationContext(), 100);
                MyToast.shortToast(getApplicationContext(),"下载完成");
                // Stopping here runs onDestroy, which unregisters the service from EventBus.
                stopSelf();
            }

            @Override
            public void onFailure(int progress, String DownLoadFailure) {
                Log.e("tag", "onFailure()");
                // Type 0 marks failure; the sizes are zero because nothing usable was downloaded.
                MainDownLoadPushEvent event = new MainDownLoadPushEvent(0, 0, 0);
                SharedPreUtil.saveApkProgress(getApplicationContext(), 0);
                // Only failure code "000" is broadcast; for any other code the service just resets
                // the stored progress and stops.
                if(DownLoadFailure.equals("000")){
                    event.setPath(filePath);
                    event.setProgress(progress);
                    EventBus.getDefault().post(event);
                }
                stopSelf();
            }
        });
    }

    /**
     * Builds an install intent for the downloaded APK, starts it at once, and also returns it
     * wrapped in a PendingIntent.
     */
    public PendingIntent getContentIntent() {
        Log.e("tag", "getContentIntent()");
        File file = new File(filePath);
        // 更新
        Intent updateIntent = new Intent(Intent.ACTION_VIEW);
        // 安装包的路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // This authority has to match a FileProvider declared in the app manifest, or
            // getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(this, "com.altato.pocketassisteddoc.file.provider", file);
            updateIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            updateIntent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()),
                    "application/vnd.android.package-archive");
            updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // 执行动作
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        startActivity(updateIntent);
        return pendingIntent;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册事件
        EventBus.getDefault().unregister(this);
    }
}
