/*
 * Lazily created holder of one helper that reads an activity's default display metrics and returns
 * their width in pixels.
 */
package com.altato.pocketassisteddoc.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 类描述：屏幕尺寸
 */
public class WindowUtil {
    private static WindowUtil instance;

    public static WindowUtil getInstance() {
        if (instance == null) {
            instance = new WindowUtil();
        }
        return instance;
    }

    public int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This is in raw pixels, not dp.
        return metrics.widthPixels;
    }
}
