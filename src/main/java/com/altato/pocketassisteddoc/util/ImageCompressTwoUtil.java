/*
 * Shrinks pictures and tracks the last file written. getimage decodes a downsampled bitmap, the
 * save methods write it as a JPEG at quality 80 and remember the path, and deleteImg removes that
 * file. The remembered path belongs to one instance, so the same instance must do the save and the
 * later getBitmapFile or deleteImg.
 */
package com.altato.pocketassisteddoc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类描述：图片压缩（按比例缩小后以JPEG保存）
 */
public class ImageCompressTwoUtil {
    private static final int MAX_SIDE = 1280;
    /**
     * 最近一次保存的图片
     */
    private String bitmapFile;

    /**
     * 按采样率缩小读取图片，长边不超过1280像素；读取失败返回null
     */
    public Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // The sample size grows in powers of two: a 4000 px side goes 1, 2, 4 and decodes at 1000
        // px.
        while (side / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * 保存到缓存目录，路径由getBitmapFile取得
     */
    public void saveBitmapFile(Bitmap bitmap) {
        File dir = new File(SharedPreUtil.originalImgDir);
        dir.mkdirs();
        // The file is named with the current time in milliseconds.
        saveBitmapFilePath(bitmap, new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath());
    }

    public void saveBitmapFilePath(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // Set only after the write finishes, so a failed save leaves the previous path in
            // place.
            bitmapFile = path;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getBitmapFile() {
        return bitmapFile;
    }

    /**
     * 删除最近一次保存的图片
     */
    public void deleteImg() {
        if (bitmapFile != null) {
            new File(bitmapFile).delete();
            // Cleared so that a second call does nothing.
            bitmapFile = null;
        }
    }
}
