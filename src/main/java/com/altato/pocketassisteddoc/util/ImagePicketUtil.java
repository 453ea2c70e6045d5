/*
 * Wraps the Boxing media picker. init installs BoxingPicassoLoader as the media loader and
 * BoxingUcrop as the crop engine into Boxing's singletons. Each launcher builds a BoxingConfig and
 * starts BoxingActivity or BoxingActivityTwo for a result with the caller's requestCode.
 * Multi-select mode is used when maxCount is above 1; otherwise single-select. Activity and
 * Fragment overloads differ only in where the result is delivered. In onActivityResult, getResult
 * or getPaths turns the returned Intent into media objects or file paths.
 */
package com.altato.pocketassisteddoc.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bilibili.boxing_impl.ui.BoxingActivityTwo;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.util.ImagePicket.BoxingPicassoLoader;
import com.altato.pocketassisteddoc.util.ImagePicket.BoxingUcrop;

import java.util.ArrayList;
import java.util.Locale;

public class ImagePicketUtil {
    public static void init() {
        // Both are process-wide singletons; getLoader returns whatever loader was installed here.
        BoxingMediaLoader.getInstance().init(new BoxingPicassoLoader());
        BoxingCrop.getInstance().init(new BoxingUcrop());
    }

    public static IBoxingMediaLoader getLoader() {
        return BoxingMediaLoader.getInstance().getLoader();
    }

    /**
     * @param callerActivity 调用页
     * @param maxCount 最大选择图片个数，至少为1，为1时为单选
     * @param requestCode 调用页自己的Code，在ActivityResult方法时作为requestCode传入
     */
    public static void starPicket(Activity callerActivity, int maxCount, int requestCode) {
        // Zero or negative counts throw before any screen is started.
        if (maxCount <= 0) {
            throw new RuntimeException("最大选择图片个数至少为1");
        }
        BoxingConfig picketConfig;
        // Example: maxCount 1 selects SINGLE_IMG, maxCount 9 selects MULTI_IMG with a limit of 9.
        if (maxCount > 1) {
            picketConfig = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        } else {
            picketConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);

        }
        // Adds a camera entry using ic_camera and uses default_image as the placeholder for media
        // thumbnails, albums and video duration.
        picketConfig.needCamera(R.mipmap.ic_camera)
            .withMaxCount(maxCount)
            .withMediaPlaceHolderRes(R.mipmap.default_image)
            .withAlbumPlaceHolderRes(R.mipmap.default_image)
            .withVideoDurationRes(R.mipmap.default_image);
        // The picker is started for a result, so the selection arrives in the caller's
        // onActivityResult under requestCode.
        Boxing.of(picketConfig).withIntent(callerActivity, BoxingActivity.class).start(callerActivity, requestCode);
    }


    /**
     * @param callerActivity 调用页
     * @param maxCount 最大选择图片个数，至少为1，为1时为单选
     * @param requestCode 调用页自己的Code，在ActivityResult方法时作为requestCode传入
     */
    public static void starPicketOriginalImg(Activity callerActivity, int maxCount, int requestCode) {
        if (maxCount <= 0) {
            throw new RuntimeException("最大选择图片个数至少为1");
        }
        BoxingConfig picketConfig;
        if (maxCount > 1) {
            picketConfig = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        } else {
            picketConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);

        }
        picketConfig.needCamera(R.mipmap.ic_camera)
            .withMaxCount(maxCount)
            .withMediaPlaceHolderRes(R.mipmap.default_image)
            .withAlbumPlaceHolderRes(R.mipmap.default_image)
            .withVideoDurationRes(R.mipmap.default_image);
        //通过图片原图选择通道调取
        Boxing.of(picketConfig).withIntent(callerActivity, BoxingActivityTwo.class).start(callerActivity, requestCode);
    }

    /**
     *
     * @param callerActivity 调取页
     * @param maxCount 未使用
     * @param requestCode 确认返回码
     */
    public static void starPicketWithCrop(Activity callerActivity, int maxCount, int requestCode) {
        String cachePath = BoxingFileHelper.getCacheDir(callerActivity);
        // An empty cache path means no writable cache directory, so the user gets a storage
        // message and no picker opens.
        if (TextUtils.isEmpty(cachePath)) {
            Toast.makeText(callerActivity, R.string.boxing_storage_deny, Toast.LENGTH_SHORT).show();
        } else {
            // The crop output is named after the current time in milliseconds, e.g. 1234 gives
            // "1234.png", so each crop writes a new file.
            Uri destUri = new Uri.Builder()
                .scheme("file")
                .appendPath(cachePath)
                .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                .build();

            // Crop always runs in single-image mode, and maxCount plays no part in this config.
            BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                .withCropOption(new BoxingCropOption(destUri)).withMediaPlaceHolderRes(R.mipmap.default_image);
            Boxing.of(singleCropImgConfig).withIntent(callerActivity, BoxingActivity.class).start(callerActivity,
                requestCode);
        }

    }


    /**
     * @param callerFragment 调用页
     * @param maxCount 最大选择图片个数，至少为1，为1时为单选
     * @param requestCode Activity返回的code，供ActivityResult用
     */
    public static void starPicket(Fragment callerFragment, int maxCount, int requestCode) {
        if (maxCount <= 0) {
            throw new RuntimeException("最大选择图片个数至少为1");
        }
        BoxingConfig picketConfig;
        if (maxCount > 1) {
            picketConfig = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        } else {
            picketConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }
        picketConfig.needCamera(R.mipmap.ic_camera)
            .withMaxCount(maxCount)
            .withMediaPlaceHolderRes(R.mipmap.default_image)
            .withAlbumPlaceHolderRes(R.mipmap.default_image)
            .withVideoDurationRes(R.mipmap.default_image);
        // The intent is built from the fragment's context but started through the fragment, so
        // onActivityResult of the fragment receives the result.
        Boxing.of(picketConfig).withIntent(callerFragment.getContext(), BoxingActivity.class).start(callerFragment,
            requestCode);
    }


    /**
     * Fragment counterpart of the original-image launcher, opening BoxingActivityTwo with the same
     * maxCount rules as the other launchers.
     */
    public static void starPicketOriginalImg(Fragment callerFragment, int maxCount, int requestCode) {
        if (maxCount <= 0) {
            throw new RuntimeException("最大选择图片个数至少为1");
        }
        BoxingConfig picketConfig;
        if (maxCount > 1) {
            picketConfig = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        } else {
            picketConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }
        picketConfig.needCamera(R.mipmap.ic_camera)
            .withMaxCount(maxCount)
            .withMediaPlaceHolderRes(R.mipmap.default_image)
            .withAlbumPlaceHolderRes(R.mipmap.default_image)
            .withVideoDurationRes(R.mipmap.default_image);
        //通过图片原图选择通道调取
        Boxing.of(picketConfig).withIntent(callerFragment.getContext(), BoxingActivityTwo.class).start(callerFragment,
            requestCode);
    }

    /**
     *
     * @param data
     * @return ArrayList<BaseMedia>
     */
    public static ArrayList<BaseMedia> getResult(Intent data) {
        return Boxing.getResult(data);
    }

    public static ArrayList<String> getPaths(Intent data) {
        // Paths are collected in the order Boxing returns the media, one path per selected item.
        ArrayList<BaseMedia> mediaResult = getResult(data);
        ArrayList<String> imgPicketPaths = new ArrayList<>();
        for (BaseMedia mediaTmp : mediaResult) {
            imgPicketPaths.add(mediaTmp.getPath());
        }
        return imgPicketPaths;
    }

}
