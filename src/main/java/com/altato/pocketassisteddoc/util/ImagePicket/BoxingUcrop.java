/*
 * Meets Boxing's crop interface without cropping: the chosen file goes straight back as the
 * result.
 */
package com.altato.pocketassisteddoc.util.ImagePicket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;

import java.io.File;

/**
 * 类描述：Boxing 的裁剪接口。没有裁剪库，选中的图片原样作为裁剪结果返回给选择页
 */
public class BoxingUcrop implements IBoxingCrop {

    @Override
    public void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode) {
        // Calls the fragment's result handler directly and at once, with RESULT_OK and the file
        // Uri, as if a crop screen had returned. The crop options are not read.
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    @Override
    public Uri onCropFinish(int resultCode, Intent data) {
        // A cancelled or empty result yields null.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getData();
    }
}
