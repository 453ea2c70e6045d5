/*
 * Started service that owns a background looper thread named "push" and posts PushClient.start()
 * to it on every start command. START_STICKY asks the system to recreate the service after it is
 * killed, and onDestroy stops the looper.
 */
package com.altato.pocketassisteddoc.webSocketservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * 保持当前登录用户的推送长链接：每次启动都在后台线程调用 PushClient.start()（已连接时什么也不做，
 * 没有token或连接失败时 NettyClientBootstrap 在这个线程上定时重试）
 */
public class SyncService extends Service {
    private HandlerThread mThread;
    private Handler mHandler;

    public static void startSyncService(Context context) {
        context.startService(new Intent(context, SyncService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread("push");
        mThread.start();
        // The handler is bound to the push thread's looper, so each start call and any retry
        // scheduled on this thread run off the main thread, one after another.
        mHandler = new Handler(mThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PushClient.start();
            }
        });
        // Repeated startService calls, such as those from WebSocketClientHandler after a
        // disconnect, each post another start.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit() discards any posts still queued, including pending retries.
        mThread.quit();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
