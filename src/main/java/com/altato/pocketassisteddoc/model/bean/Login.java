package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of the login, register and checkToken calls: the token, its expiry time (epoch ms as text)
 * and the uid.
 */
public class Login extends BaseResponse {

    private String token;
    private String expireTime;
    private String uid;

    public String getToken() {
        return token;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getUid() {
        return uid;
    }
}
