/*
 * Saves and reads a single app-wide flag, whether images are sent at original size, in a private
 * preferences file so the setting survives restarts.
 */
package com.bilibili.boxing_impl.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPUti
{
    /**
     * 文件名： config_elife
     */
    private static final String CONFIG_FILE_NAME = "config_elife";
    /**
     * 是否原图
     */
    private static final String OriginalImgBoolean = "com.elife.pocketassistedpat.OriginalImgBoolean";


    /**
     * 获取
     */
    public static boolean getOriginalImgBoolean(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Returns false until a value has been saved.
        return sp.getBoolean(OriginalImgBoolean, false);
    }

    /**
     * 保存
     */
    public static void saveOriginalImgBoolean(Context context,Boolean isOriginal)
    {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // isOriginal is unboxed here, so a null argument throws.
        editor.putBoolean(OriginalImgBoolean, isOriginal);
        // commit writes to disk before returning, on the caller's thread.
        editor.commit();
    }
}
