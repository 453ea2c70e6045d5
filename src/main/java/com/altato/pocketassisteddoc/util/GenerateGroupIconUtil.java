/*
 * Builds a group avatar by tiling up to five pictures into a square grid on a light gray canvas.
 * The result is written as a JPEG named after tagId in the external cache folder, so a later call
 * with the same tagId overwrites the file.
 */
package com.altato.pocketassisteddoc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：把最多5个头像拼成一张正方形群头像，保存为 外部缓存目录/<tagId>_group.jpg
 */
public class GenerateGroupIconUtil {

    /**
     * @param localPaths 已下载的头像文件
     * @param bitmaps    本地默认头像
     * @param size       群头像边长（像素）
     * @return 群头像文件路径，保存失败返回null
     */
    public static String getGroupIconFileUrl(List<String> localPaths, List<Bitmap> bitmaps, String tagId, int size, Context context) {
        // The given bitmaps come first, then the pictures decoded from localPaths; files that fail
        // to decode are skipped.
        List<Bitmap> icons = new ArrayList<>(bitmaps);
        for (String path : localPaths) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                icons.add(bitmap);
            }
        }
        if (icons.size() > 5) {
            icons = icons.subList(0, 5);
        }
        // 1个占满，2-4个为2x2，5个为3x3
        int columns = icons.size() <= 1 ? 1 : (icons.size() <= 4 ? 2 : 3);
        // Integer division can leave a thin gray strip: 100 / 3 gives 33 px cells covering 99 px.
        int cell = size / columns;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.LTGRAY);
        for (int i = 0; i < icons.size(); i++) {
            int left = (i % columns) * cell;
            int top = (i / columns) * cell;
            // A null source rect scales each whole picture into its cell, stretching pictures that
            // are not square.
            canvas.drawBitmap(icons.get(i), null, new Rect(left, top, left + cell, top + cell), null);
        }
        File file = new File(context.getExternalCacheDir(), tagId + "_group.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells the caller that no file was written.
            return null;
        }
    }
}
