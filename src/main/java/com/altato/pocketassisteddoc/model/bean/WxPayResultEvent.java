package com.altato.pocketassisteddoc.model.bean;

/**
 * Result of a WeChat payment: the page the shop web view loads next. Nothing in the app posts it.
 */
public class WxPayResultEvent {

    private String url;

    public String getUrl() {
        return url;
    }
}
