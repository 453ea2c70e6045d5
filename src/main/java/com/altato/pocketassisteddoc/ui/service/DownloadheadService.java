/*
 * Downloads contact avatar images in the background and records where each one was saved. onCreate
 * builds a Retrofit client with an OkHttp logging interceptor. onHandleIntent then loads the
 * stored ContactUserInfo rows, minus three fixed contact ids, and fetches each non-empty head
 * image URL synchronously on the IntentService worker thread. It writes the bytes into a HeadImage
 * folder under the app's files directory and saves that path back on the row. When the service
 * finishes, onDestroy posts an UpdateInfoEvent and an UpdateContactMessageEvent on the default
 * EventBus.
 */
package com.altato.pocketassisteddoc.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.model.bean.UpdateContactMessageEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateInfoEvent;
import com.altato.pocketassisteddoc.model.protocol.IHttpService;
import com.altato.pocketassisteddoc.util.DbUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 下载头像
 */

public class DownloadheadService extends IntentService {

    private static final String TAG = "DownloadheadService";
    private Call<ResponseBody> call;
    /**
     * Retrofit proxy created in onCreate, which the framework runs before any onHandleIntent call,
     * so it is set whenever the loop uses it.
     */
    private IHttpService download;

    public DownloadheadService() {
        super("DownloadheadService");
    }

    /**
     * IntentService queues each start request and handles them one at a time, so a call made
     * during a run queues a second full pass over the contacts.
     */
    public static void startDownloadheadService(Context context){
        Intent intent = new Intent(context, DownloadheadService.class);
        context.startService(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor).build();
        Retrofit retrofit = new Retrofit.Builder().client(client)
                .baseUrl("http://service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        download = retrofit.create(IHttpService.class);
    }

    /**
     * The query excludes three hard-coded contact ids, and each remaining row with a head image
     * URL gets one blocking request, finished before the next contact starts.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        //查询全部
        List<ContactUserInfo> infoDaos = DbUtil.getContactUserInfoDao().queryBuilder()
                .where(ContactUserInfoDao.Properties.ContactId.notEq("rb00000000000000"),
                        ContactUserInfoDao.Properties.ContactId.notEq("rb00000000000001"),
                        ContactUserInfoDao.Properties.ContactId.notEq("ad00000000000001"))
                .list();

        // Second handle on the same DAO, final so the anonymous callback can capture it for the
        // lookup and update after each download.
        final ContactUserInfoDao userInfo = DbUtil.getContactUserInfoDao();
        //循环发启网络请求
        for (final ContactUserInfo dao : infoDaos) {
            // isEmpty is true for both null and "", so rows without an image URL are skipped and
            // keep their current path.
            if (!TextUtils.isEmpty(dao.getHeadImage())) {
                final String contactId = dao.getContactId();
                call = download.downloadFile(dao.getHeadImage());
                // The callback is never passed to enqueue; it is invoked by hand below, which
                // keeps response handling on this thread and in loop order.
                final Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // The millisecond suffix gives each download a new name, e.g. contact
                            // c7 at clock value 1234 yields c7_1234, so a later run writes beside
                            // an earlier file rather than over it.
                            String headPath = contactId + "_" + System.currentTimeMillis();
                            // A null result means the write hit an IOException, and the row is
                            // then left unchanged.
                            final String imgPath = writeResponseBodyToDisk(response.body(), headPath);
                            //更新本地头像地址
                            ContactUserInfo contactUserInfo = userInfo.queryBuilder()
                                    .where(ContactUserInfoDao.Properties.ContactId.eq(contactId))
                                    .unique();
                            if (imgPath != null) {
                                // unique() expects at most one row per contact id; that row gets
                                // the absolute file path and is written back.
                                contactUserInfo.setHeadImagePath(imgPath);
                                userInfo.update(contactUserInfo);
                            }
                        }
                    }

                    // Network errors are swallowed, so that contact keeps its old path and the
                    // loop moves on.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                };
                try {
                    // execute() blocks until the response arrives; an IOException from it goes to
                    // onFailure, so both outcomes pass through the callback.
                    callback.onResponse(call, call.execute());
                } catch (IOException e) {
                    callback.onFailure(call, e);
                }
            }
        }
    }

    /**
     * Saves the body as files/HeadImage/<fileName> and returns its absolute path, or null if any
     * IOException occurs.
     */
    private String writeResponseBodyToDisk(ResponseBody body,String fileName) {
        String s = null;
        try {
            File rootDir = MyApp.getContext().getFilesDir();
            String fileDir = rootDir.getAbsolutePath() + "/HeadImage";
            File dir = new File(fileDir);
            // create output directory if it doesn't exist
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File futureStudioIconFile = new File( fileDir , fileName);
            // If a file of that name already exists, its path is returned and the body is not
            // read.
            if (!futureStudioIconFile.exists()) {
                // Copies in 4096-byte chunks: a 10000-byte body takes reads of 4096, 4096 and 1808
                // bytes, then read returns -1.
                byte[] fileReader = new byte[4096];
                body.contentLength();
                long fileSizeDownloaded = 0;
                InputStream inputStream = body.byteStream();
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(futureStudioIconFile);
                    while (true) {
                        int read = inputStream.read(fileReader);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(fileReader, 0, read);
                        fileSizeDownloaded += read;
                    }
                    outputStream.flush();
                    inputStream.close();
                    outputStream.close();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } finally {
                        body.close();
                    }
                }
                return futureStudioIconFile.getAbsolutePath();
            } else {
                s = futureStudioIconFile.getAbsolutePath();
            }
        } catch (IOException e) {}
        return s;
    }

    @Override
    public void onDestroy() {
        // IntentService stops itself once its queue is empty, so these events follow the last
        // download of the run.
        EventBus.getDefault().post(new UpdateInfoEvent(true));
        //刷新消息列表
        EventBus.getDefault().post(new UpdateContactMessageEvent(true,false));
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
