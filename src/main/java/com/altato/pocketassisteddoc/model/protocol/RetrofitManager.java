/*
 * Builds the Retrofit-backed IHttpService for the host named by the "host" system property,
 * falling back to IHttpService.HOST_URL. getInstance rebuilds the manager whenever that property
 * differs from the host of the last build. getHttpService returns the service from the latest
 * build, so it is null until getInstance has run at least once.
 */
package com.altato.pocketassisteddoc.model.protocol;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 Retrofit 的 IHttpService；主机地址读系统属性 "host"，默认 IHttpService.HOST_URL
 */
public class RetrofitManager {
    private static RetrofitManager manager;
    /**
     * Static, so each constructor run replaces the service for every caller of getHttpService.
     */
    private static IHttpService httpService;
    private final String host;

    private RetrofitManager(String host) {
        this.host = host;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        httpService = retrofit.create(IHttpService.class);
    }

    /**
     * 主机地址改变时重新创建
     */
    public static synchronized RetrofitManager getInstance() {
        String host = System.getProperty("host", IHttpService.HOST_URL);
        // The comparison uses String.equals, so only a changed host string triggers a rebuild.
        if (manager == null || !manager.host.equals(host)) {
            manager = new RetrofitManager(host);
        }
        return manager;
    }

    public static IHttpService getHttpService() {
        return httpService;
    }
}
