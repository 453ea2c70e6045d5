// Stand-in for the X5 SDK (com.tencent.smtt), whose engine is downloaded from Tencent at run time and cannot run here; hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
    }

    // No-op: the X5 engine would be downloaded from Tencent here; the WebView stand-in uses the system android.webkit.WebView instead.
    public static void initX5Environment(Context context, PreInitCallback callback) {
    }
}
