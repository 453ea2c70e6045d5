/*
 * Carries the code and msg of a server reply; the base activity and fragment cast message.obj to
 * it and toast getMsg on failure.
 */
package com.altato.pocketassisteddoc.base;

/**
 * 服务器返回的基础数据：code 为 200 表示成功，msg 为提示信息
 */
public class BaseResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
