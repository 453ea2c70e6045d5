/*
 * Measures and empties the app's cache folders. getFolderSize sums file lengths recursively,
 * getFormatSize turns the byte count into a short text, and cleanApplicationCache deletes the
 * contents of the internal and external cache folders.
 */
package com.altato.pocketassisteddoc.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 类描述：缓存大小计算与清除
 */
public class DataCleanManager {

    /**
     * 清除内部缓存和外部缓存目录中的文件
     */
    public static void cleanApplicationCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; the null check
        // in deleteFilesByDirectory covers that case.
        deleteFilesByDirectory(context.getExternalCacheDir());
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if (item.isDirectory()) {
                    // Children are emptied first because a folder can only be deleted once it is
                    // empty; the two cache folders themselves are kept.
                    deleteFilesByDirectory(item);
                }
                item.delete();
            }
        }
    }

    /**
     * 文件夹大小（字节），不存在时为0
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles gives null for a plain file, so a file passed in reports its own length.
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 格式化大小，如 "12.5KB"、"1.25MB"
     */
    public static String getFormatSize(long size) {
        double kiloByte = size / 1024.0;
        // Anything under 1024 bytes shows as "0.0KB".
        if (kiloByte < 1) {
            return "0.0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Two decimals, rounded half up: 12800 bytes is 12.5 KB and shows as "12.50KB".
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
