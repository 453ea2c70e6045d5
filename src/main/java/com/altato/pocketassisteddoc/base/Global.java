/*
 * Static helpers built on the application context; init must run before any other method, or
 * mContext is null and they throw.
 */
package com.altato.pocketassisteddoc.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.altato.pocketassisteddoc.util.MyToast;

/**
 * 全局工具：持有 Application 的 Context，MyApp.onCreate 中调用 init
 */
public class Global {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static int dp2px(int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28.
        return (int) (dp * density + 0.5f);
    }

    public static View inflate(int layoutRes) {
        return LayoutInflater.from(mContext).inflate(layoutRes, null);
    }

    public static void showToast(String text) {
        MyToast.shortToast(mContext, text);
    }
}
