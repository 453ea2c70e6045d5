/*
 * Downloads one picture over HTTP with OkHttp into the external cache folder and reports the saved
 * path or a failure to the listener. The request runs on an OkHttp worker thread. Both outcomes
 * are posted through a main-looper Handler, so the listener can touch views.
 */
package com.altato.pocketassisteddoc.util;

import android.os.Handler;
import android.os.Looper;

import com.altato.pocketassisteddoc.base.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 类描述：下载网络图片到缓存目录，结果在主线程回调
 */
public class DownloadPictureUtils {

    public interface OnDownLoadListener {
        void onSuccess(String path);

        void onFail();
    }

    public static void download(String url, final OnDownLoadListener listener) {
        // Bound to the main looper, so download can be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A timestamp name puts each download in its own file; the file is only created
                // when the response is successful.
                final File file = new File(MyApp.getContext().getExternalCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
                boolean ok = false;
                try {
                    // A non-success response such as a 404 counts as a failure, as does an
                    // exception while writing.
                    if (response.isSuccessful()) {
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            // The whole body is read into memory before it is written out.
                            out.write(response.body().bytes());
                        } finally {
                            out.close();
                        }
                        ok = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the response in finally releases the connection on every path.
                    response.close();
                }
                // Copied into a final variable because the anonymous Runnable can only capture
                // finals.
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess(file.getAbsolutePath());
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        });
    }
}
