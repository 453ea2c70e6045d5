// Stand-in for Boxing 1.0.x (com.bilibili:boxing), which no registry serves: the cropper the app implements.
package com.bilibili.boxing.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

public interface IBoxingCrop {
    void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode);

    Uri onCropFinish(int resultCode, Intent data);
}
