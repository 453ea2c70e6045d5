// Stand-in for the X5 SDK (com.tencent.smtt), whose engine is downloaded from Tencent at run time and cannot run here; hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
}
