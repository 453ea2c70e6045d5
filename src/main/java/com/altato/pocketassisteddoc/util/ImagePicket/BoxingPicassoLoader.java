/*
 * Lets the Boxing picker draw local pictures through Picasso. Grid thumbnails are cropped to fill
 * their cells. Full views are scaled to fit and report success or failure to Boxing's callback.
 */
package com.altato.pocketassisteddoc.util.ImagePicket;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * 类描述：Boxing 图片选择器用 Picasso 加载本地图片
 */
public class BoxingPicassoLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        // centerCrop needs a resize, so thumbnails always get the given size.
        Picasso.with(img.getContext()).load(new File(absPath)).resize(width, height).centerCrop().into(img);
    }

    @Override
    public void displayRaw(ImageView img, String absPath, int width, int height, final IBoxingCallback callback) {
        RequestCreator request = Picasso.with(img.getContext()).load(new File(absPath));
        // Without both dimensions the picture loads at its own size; centerInside keeps the whole
        // picture visible.
        if (width > 0 && height > 0) {
            request.resize(width, height).centerInside();
        }
        request.into(img, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    // Picasso's error callback gives no cause, so a generic exception is passed
                    // on.
                    callback.onFail(new Exception("load failed"));
                }
            }
        });
    }
}
