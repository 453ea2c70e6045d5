package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of bindWxByMobile: the login token, its expiry time (epoch ms) and the uid.
 */
public class BindWxByMobile extends BaseResponse {

    private String token;
    private long expireTime;
    private String uid;

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getUid() {
        return uid;
    }
}
