// Plain stand-in for android-zxingLibrary 2.x (com.uuzuche.lib_zxing), which no registry serves: it would size the camera preview, and there is no camera here.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
