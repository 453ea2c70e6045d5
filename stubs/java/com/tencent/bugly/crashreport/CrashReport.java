// Plain stand-in for Bugly's CrashReport (com.tencent.bugly:crashreport): the real aar needs its native libraries and Tencent's servers, which cannot run here.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
