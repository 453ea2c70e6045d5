package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of appVersion2check. appStatus 1 means up to date; any other value asks for an update from
 * downloadUrl, or from the indexUrl page when there is no apk.
 */
public class AppVersionResultBean extends BaseResponse {

    private int appStatus;
    private String downloadUrl;
    private String indexUrl;

    public int getAppStatus() {
        return appStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIndexUrl() {
        return indexUrl;
    }
}
