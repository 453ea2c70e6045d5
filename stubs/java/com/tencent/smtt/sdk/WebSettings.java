// Stand-in for the X5 SDK (com.tencent.smtt), whose engine is downloaded from Tencent at run time and cannot run here; hands on to android.webkit.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm {
        NARROW_COLUMNS
    }

    public enum PluginState {
        ON_DEMAND
    }

    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSettings.setJavaScriptEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    public void setSupportMultipleWindows(boolean support) {
        mSettings.setSupportMultipleWindows(support);
    }

    // No-op: android.webkit dropped the application cache (no longer in the SDK since API 33).
    public void setAppCacheEnabled(boolean flag) {
    }

    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    public void setGeolocationEnabled(boolean flag) {
        mSettings.setGeolocationEnabled(flag);
    }

    // No-op: android.webkit dropped the application cache (no longer in the SDK since API 33).
    public void setAppCacheMaxSize(long size) {
    }

    // No-op: android.webkit dropped plugins (no longer in the SDK since API 24).
    public void setPluginState(PluginState state) {
    }

    public void setCacheMode(int mode) {
        mSettings.setCacheMode(mode);
    }
}
