package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of setPasswordCaptcha: the sign to check the typed code against and its timestamp.
 */
public class PasswordCaptchaBean extends BaseResponse {

    private String checkSign;
    private long timestamp;

    public String getCheckSign() {
        return checkSign;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
