/*
 * Downloads a voice resource through Retrofit and writes the response body to
 * "<filesDir>/voice/<md5>.amr". start builds a fresh OkHttp client and service, then enqueues the
 * request. A successful response flows through saveVoiceFile, which picks the directory, into
 * setVoiceFilePath, which copies the bytes to disk. The result goes back through
 * OnFileSuccessListener as the absolute path plus the messageId given to start. The static fields
 * are shared by every call and hold only the latest request and file.
 */
package com.altato.pocketassisteddoc.util;

import android.text.TextUtils;

import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.model.protocol.IHttpService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DownLoadVoiceUtils {
    private static IHttpService download;
    /**
     * Replaced by each start call; it is the same Call object passed into the callbacks below.
     */
    private static Call<ResponseBody> call;

    /**
     * Set by each setVoiceFilePath call, so it points at the file of the most recent save, not of
     * a particular request.
     */
    private static File myRecAudioFile;


    /**
     * Each call builds a new client and service. The static download and call fields hold only the
     * most recent request. Non-success responses and network failures are reported through
     * onFail.
     */
    public static void start(String voiceRes , final String md5 , final String messageId , final OnFileSuccessListener listener) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and full bodies of requests and responses, including the
        // downloaded audio bytes.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .retryOnConnectionFailure(true)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("http://app-server.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        download = retrofit.create(IHttpService.class);

        call = download.downloadFile(voiceRes);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only 2xx counts as success; any other status becomes an IOException carrying the
                // code, e.g. a 404 gives "HTTP 404".
                if (response.isSuccessful()) {
                    saveVoiceFile(response.body(), md5 , messageId , listener);
                } else {
                    listener.onFail(new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFail(t);
            }
        });
    }


    private static void saveVoiceFile(final ResponseBody voieFile , final String md5 , final String messageId , final OnFileSuccessListener listener) {

        final File rootDir = MyApp.getContext().getFilesDir();
        String fileDir = rootDir.getAbsolutePath() + "/voice";

        // The md5 argument serves as the file name, so the same md5 always maps to the same file.
        setVoiceFilePath(fileDir, md5 , voieFile , messageId , listener);

    }


    private static void setVoiceFilePath(String fileDir, String fileName , ResponseBody voieFile , final String messageId , final OnFileSuccessListener listener) {
        // An empty or null directory or name throws IllegalArgumentException here, which leaves
        // this method by throwing rather than through onFail.
        if (fileDir == null || TextUtils.isEmpty(fileDir) || fileName == null
                || TextUtils.isEmpty(fileName)) {
            throw (new IllegalArgumentException("File path and file name must be set"));
        } else {
            // Example: md5 "abc" gives "<filesDir>/voice/abc.amr".
            myRecAudioFile = new File(fileDir, fileName + ".amr");
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            is = voieFile.byteStream();
            // Opening the stream truncates any existing file of the same name, so a repeated
            // download overwrites it; a missing or unwritable directory raises
            // FileNotFoundException.
            os = new FileOutputStream(myRecAudioFile);
            byte[] buff = new byte[1024 * 4];
            int len;
            // read returns -1 at end of stream; each pass writes only the len bytes actually read,
            // which can be fewer than 4096.
            while((len = is.read(buff)) != -1){
                os.write(buff,0,len);
                os.flush();
            }
            // onSuccess runs before the finally block closes the streams.
            listener.onSuccess(myRecAudioFile.getAbsolutePath(),messageId);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            // The file could not be opened, so nothing was written and nothing is deleted.
            listener.onFail(e);
        }catch (IOException e){
            e.printStackTrace();
            //删除文件
            myRecAudioFile.delete();
            listener.onFail(e);
        }finally {
            try {

                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                listener.onFail(e);
            }
        }
    }


    /**
     *文件下载完成的回调
     */
    public interface OnFileSuccessListener{
        void onSuccess(String path , String messageId);

        void onFail(Throwable t);
    }
}
