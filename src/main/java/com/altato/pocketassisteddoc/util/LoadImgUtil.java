package com.altato.pocketassisteddoc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.altato.pocketassisteddoc.base.Global;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

public class LoadImgUtil {
    public static void setImg(Context context, String uri, ImageView destImg) {
        // The image already shown serves as both placeholder and error image, so the view keeps
        // its previous picture while loading or on failure.
        Drawable oldImg = destImg.getDrawable();
        if (!TextUtils.isEmpty(uri)) {

            if (oldImg != null) {
                Picasso.with(context)
                        .load(checkUrl(uri))
                        .placeholder(destImg.getDrawable())
                        .resize(Global.dp2px(1000), Global.dp2px(1000))
                        .error(destImg.getDrawable())
                        .into(destImg);
            } else {
                Picasso.with(context)
                        .load(checkUrl(uri))
                        .resize(Global.dp2px(1000), Global.dp2px(1000))
                        .into(destImg);
            }
        }
    }

    public static void setFitImg(Context context
            , int resId
            , String uri
            , PhotoView destImg) {
        if (!TextUtils.isEmpty(uri)) {
            Picasso.with(context)
                    .load(checkUrl(uri))
                    .placeholder(resId)
                    .error(resId)
                    .fit()
                    .centerInside()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(destImg);
        } else {
            destImg.setImageResource(resId);
        }
    }

    public static void setImg(Context context, Drawable defaultImg, String uri, ImageView destImg) {
        if (!TextUtils.isEmpty(uri)) {
            Picasso.with(context)
                    .load(checkUrl(uri))
                    .noPlaceholder()
                    .resize(Global.dp2px(1000), Global.dp2px(1000))
                    .onlyScaleDown()
                    .error(defaultImg)
                    .into(destImg);
        } else {
            destImg.setImageDrawable(defaultImg);
        }
    }

    public static void setImg(Context context, int resId, String uri, ImageView destImg) {
        if (!TextUtils.isEmpty(uri)) {
            Picasso.with(context)
                    .load(checkUrl(uri))
                    .noPlaceholder()
                    .error(resId)
                    .transform(new CropSquareTransformation())
                    .config(Bitmap.Config.RGB_565)
                    .resize(Global.dp2px(1000), Global.dp2px(1000))
                    .onlyScaleDown()
                    .centerCrop()
                    .into(destImg);
        } else {
            destImg.setImageResource(resId);
        }
    }

    public static void setNoFitImg(Context context, int resId, String uri, ImageView destImg) {
        if (!TextUtils.isEmpty(uri)) {
            Picasso.with(context)
                    .load(checkUrl(uri))
                    .placeholder(resId)
                    .error(resId)
                    .fit()
                    .centerInside()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(destImg);
        } else {
            destImg.setImageResource(resId);
        }
    }

    public static void setLocalImg(Context context, int resId, String uri, ImageView destImg) {
        if (!TextUtils.isEmpty(uri)) {
            if (!uri.startsWith("file://")) {
                uri = "file://" + uri;
            }
            Picasso.with(context)
                    .load(uri)
                    .noPlaceholder()
                    .error(resId)
                    .transform(new CropSquareTransformation())
                    .config(Bitmap.Config.RGB_565)
                    .resize(Global.dp2px(1000), Global.dp2px(1000))
                    .onlyScaleDown()
                    .centerCrop()
                    .into(destImg);
        } else {
            destImg.setImageResource(resId);
        }
    }

    public static void setLocalImgTwo(Context context, int resId, String uri, ImageView destImg) {
        if (!TextUtils.isEmpty(uri)) {
            ImageCompressTwoUtil util = new ImageCompressTwoUtil();
            Bitmap bm = util.getimage(uri);
            // insertImage adds the bitmap to the device's media store and returns its content URI
            // string, so every call adds a new image there before Picasso loads it.
            Uri uri2 = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, null, null));

            Picasso.with(context)
                    .load(uri2)
                    .noPlaceholder()
                    .error(resId)
                    .transform(new CropSquareTransformation())
                    .config(Bitmap.Config.RGB_565)
                    .resize(Global.dp2px(1000), Global.dp2px(1000))
                    .centerCrop()
                    .into(destImg);
        } else {
            destImg.setImageResource(resId);
        }
    }

    public static void setLocalImgs(Context context, int resId, String uri, ImageView destImg) {
        if (!TextUtils.isEmpty(uri)) {
            if (!uri.startsWith("file://")) {
                uri = "file://" + uri;
            }
            Picasso.with(context)
                    .load(uri)
                    .placeholder(resId)
                    .error(resId)
                    .transform(new CropSquareTransformation())
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerCrop()
                    .into(destImg);
        } else {
            destImg.setImageResource(resId);
        }
    }

    public static void setAvaterImg(Context context, int resId, String uri, ImageView destImg) {
        if (!TextUtils.isEmpty(uri)) {
            // Paths under "/data/" are read as local files and anything else as remote, e.g.
            // "avatar/1" goes through checkUrl.
            if (uri.startsWith("/data/")) {
                uri = "file://" + uri;
            } else {
                uri = LoadImgUtil.checkUrl(uri);
            }
            Picasso.with(context)
                    .load(uri)
                    .noPlaceholder()
                    .error(resId)
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerCrop()
                    .into(destImg);
        } else {
            destImg.setImageResource(resId);
        }
    }

    public static String checkUrl(String uri) {
        if (!(uri.startsWith("http://") || uri.startsWith("https://"))) {
            uri = "http://app-server.example/" + uri + "/pda-shortcut500";
        }
        return uri;
    }

}
