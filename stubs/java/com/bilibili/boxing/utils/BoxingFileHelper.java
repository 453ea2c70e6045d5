// Stand-in for Boxing 1.0.x (com.bilibili:boxing), which no registry serves: the folder for the picker's files.
package com.bilibili.boxing.utils;

import android.content.Context;

import java.io.File;

public class BoxingFileHelper {

    /**
     * The "boxing" folder in the app's external cache (internal cache when there is none), or null when it cannot
     * be made.
     */
    public static String getCacheDir(Context context) {
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(cache, "boxing");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
