/*
 * Runs Retrofit calls that return a JSON object, either blocking or queued, and turns each reply
 * into an android Message for an OnHttpCallback. The body is read twice: org.json pulls out the
 * integer "code", and Gson parses the whole text into the caller's class, which becomes
 * Message.obj. The success code goes to onHttpSuccess and every other code goes to onHttpFail.
 * Either token-expiry code then also posts DownLineEvent(false) on the default EventBus. The
 * caller's reqType is passed through unchanged, so one callback can serve several requests.
 */
package com.altato.pocketassisteddoc.model.protocol;

import android.os.Message;

import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.model.bean.DownLineEvent;
import com.altato.pocketassisteddoc.model.bean.LoginEshop;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseProtocol {
    /**
     * Both success and fail carry a Message whose obj is the parsed body and whose what is the
     * caller's value; onHttpError gets the thrown exception or the transport failure instead.
     */
    public interface OnHttpCallback {
        void onHttpSuccess(int reqType, Message message);

        void onHttpFail(int reqType, Message message);

        void onHttpError(int reqType, Throwable t);
    }

    public IHttpService getHttpService() {
        RetrofitManager.getInstance();
        return RetrofitManager.getHttpService();
    }


    /**
     * Enqueues the LoginEshop call with the caller's own Retrofit callback, skipping the code
     * check, Message wrapping and token-expiry event that execute adds.
     */
    public <T> void baseExecute(Call<LoginEshop> call,
                                Callback<LoginEshop> callback) {
        call.enqueue(callback);
    }

    /**
     * Blocks on call.execute() and runs the callbacks on the calling thread, so it belongs on a
     * background thread; on the Android main thread the platform's network check throws and the
     * exception goes to onHttpError.
     */
    private <T> void executeSync(Call<JsonObject> call,
                                 final OnHttpCallback callback, int reqType, Class<T> clazz,
                                 int what) {
        try {
            Response<JsonObject> response = call.execute();
            // Retrofit leaves body() null for an HTTP error status, so such replies, like a body
            // without an integer "code", throw here and reach onHttpError rather than onHttpFail.
            String str = response.body().toString();

            JSONObject jsonObject = new JSONObject(str);
            int code = jsonObject.getInt("code");
            Gson gson = new Gson();
            T t = gson.fromJson(str, clazz);
            Message message = new Message();
            message.what = what;
            message.obj = t;
            if (code == Constant.RESPOSN_SUCCESS_CODE) {
                if (callback != null)
                    callback.onHttpSuccess(reqType, message);
            } else {
                if (callback != null)
                    callback.onHttpFail(reqType, message);
            }
            // Checked only after the success or fail callback has returned, so DownLineEvent
            // subscribers run after the caller has already seen the Message.
            if (code == Constant.OUT_OF_TOKEN || code == Constant.OUT_OF_TOKEN_TWO) {
                //账号已下线
                EventBus.getDefault().post(new DownLineEvent(false));
            }
        } catch (Exception e) {
            // Exceptions thrown inside onHttpSuccess or onHttpFail are caught here as well, so
            // onHttpError can follow one of them for the same request.
            e.printStackTrace();
            if (callback != null)
                callback.onHttpError(reqType, e);
        }
    }

    public <T> void execute(Call<JsonObject> call,
                            final OnHttpCallback callback, int reqType, Class<T> clazz,
                            int what) {
        // Same parsing and dispatch as executeSync, but performed inside Retrofit's enqueue
        // callback rather than on the caller's thread.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                try {
                    String str = response.body().toString();

                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.getInt("code");
                    Gson gson = new Gson();
                    T t = gson.fromJson(str, clazz);
                    Message message = new Message();
                    message.what = what;
                    message.obj = t;
                    if (code == Constant.RESPOSN_SUCCESS_CODE) {
                        if (callback != null)
                            callback.onHttpSuccess(reqType, message);
                    } else {
                        if (callback != null)
                            callback.onHttpFail(reqType, message);
                    }
                    if (code == Constant.OUT_OF_TOKEN || code == Constant.OUT_OF_TOKEN_TWO) {
                        //账号已下线
                        EventBus.getDefault().post(new DownLineEvent(false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onHttpError(reqType, e);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures such as no connection, a timeout or cancellation arrive here
                // and go only to onHttpError, never to onHttpFail.
                if (callback != null)
                    callback.onHttpError(reqType, t);
            }
        });
    }

    /**
     * These overloads fix Message.what at 0, for callers that tell their requests apart by reqType
     * alone.
     */
    public <T> void execute(Call<JsonObject> call,
                            final OnHttpCallback callback, int reqType, Class<T> clazz) {
        execute(call, callback, reqType, clazz, 0);
    }

    public <T> void executeSync(Call<JsonObject> call,
                                final OnHttpCallback callback, int reqType, Class<T> clazz) {
        executeSync(call, callback, reqType, clazz, 0);
    }
}
