// Stand-in for the X5 SDK (com.tencent.smtt), whose engine is downloaded from Tencent at run time and cannot run here; hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public class WebChromeClient {

    public static abstract class FileChooserParams {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    // Only there to be overridden: android.webkit no longer asks for it (it calls onShowFileChooser).
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }
}
