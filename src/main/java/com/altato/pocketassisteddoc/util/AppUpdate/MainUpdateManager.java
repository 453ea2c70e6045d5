/*
 * Downloads one file at a time from a URL with OkHttp on a new thread, and posts every listener
 * call to the main looper through mHandler so the listener can update views. Two volatile flags
 * are shared with that thread. isDownloading makes a second startDownloads return at once until
 * the running download finishes or fails. isStop, set by stopDownloads, is read once per buffer so
 * the loop can quit and delete the file. Progress is posted only when the whole percent changes.
 */
package com.altato.pocketassisteddoc.util.AppUpdate;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 类描述：安装包下载（单例）。在后台线程下载到指定文件，监听器在主线程回调：
 * onProgressChanged(百分比, 地址, 已下载字节, 总字节)、onFinished(已下载字节, 总字节, 地址)、
 * onFailure(百分比, "000") 下载出错；stopDownloads 停止时 onFailure(百分比, "001")，不提示失败
 */
public class MainUpdateManager {
    private static MainUpdateManager instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean isStop;
    private volatile boolean isDownloading;

    public static MainUpdateManager getInstance() {
        if (instance == null) {
            instance = new MainUpdateManager();
        }
        return instance;
    }

    /**
     * @param status 上次下载的结果（""、"2" 已完成、"DownLoadFailure" 失败），每次都从头下载
     */
    public void startDownloads(String status, final String apkUrl, final String filePath, final UpdateDownloadListener listener) {
        // The flag is checked and set on the caller's thread before the worker starts, so a repeat
        // call while a download runs returns without any callback.
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        // Cleared on every start, so a stop request left over from an earlier download cannot end
        // this one.
        isStop = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // onStarted is posted rather than called directly, so it runs on the main looper
                // after this method has returned.
                listener.onStarted();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                int progress = 0;
                Response response = null;
                FileOutputStream out = null;
                try {
                    File file = new File(filePath);
                    // Creates any missing parent folders and does nothing if they already exist.
                    file.getParentFile().mkdirs();
                    response = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute();
                    // A status outside 200 to 299 is turned into an exception, so it ends in the
                    // catch below and is reported with "000".
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new Exception("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; then percent stays 0
                    // and no progress is ever posted.
                    final long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        // The flag is read only after a read returns, so a stop takes effect at
                        // the next buffer. The partial file is deleted, and the last posted
                        // percent is reported with "001".
                        if (isStop) {
                            out.close();
                            response.close();
                            file.delete();
                            fail(listener, progress, "001");
                            return;
                        }
                        out.write(buffer, 0, len);
                        current += len;
                        // Long math keeps current * 100 from overflowing; for example, 4,194,304
                        // of 8,388,608 bytes gives 50.
                        int percent = total > 0 ? (int) (current * 100 / total) : 0;
                        // Posting only when the whole percent changes keeps main-thread work to
                        // one call per percent step instead of one per 8 KB buffer.
                        if (percent != progress) {
                            progress = percent;
                            // Final copies are needed for the posted Runnable, because progress
                            // and current keep changing in the loop.
                            final int p = percent;
                            final long c = current;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgressChanged(p, apkUrl, c, total);
                                }
                            });
                        }
                    }
                    out.close();
                    response.close();
                    // Cleared before onFinished is posted, so the listener may start another
                    // download from inside that callback.
                    isDownloading = false;
                    final long size = current;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bytes actually read are passed as both the downloaded and the
                            // total size; contentLength is not used here.
                            listener.onFinished(size, size, apkUrl);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (response != null) {
                        response.close();
                    }
                    // Any exception, including the HTTP status check above, is reported as "000"
                    // with the last posted percent, after the stream and the response are closed.
                    fail(listener, progress, "000");
                }
            }
        }).start();
    }

    private void fail(final UpdateDownloadListener listener, final int progress, final String failure) {
        // Cleared on the worker thread before posting, so a new start is accepted even before the
        // listener hears of the failure.
        isDownloading = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(progress, failure);
            }
        });
    }

    public void stopDownloads() {
        // Only sets the flag: a running worker sees it at its next buffer, and if nothing is
        // running, the next start resets it.
        isStop = true;
    }
}
