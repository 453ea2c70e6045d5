// Stand-in for Boxing 1.0.x (com.bilibili:boxing), which no registry serves: what the picker is asked to pick.
package com.bilibili.boxing.model.config;

public class BoxingConfig {

    public enum Mode {
        SINGLE_IMG, MULTI_IMG
    }

    private Mode mMode;
    private int mMaxCount = 9;
    private int mMediaPlaceHolderRes;

    public BoxingConfig(Mode mode) {
        mMode = mode;
    }

    /**
     * The picker offers no camera tile: there is no camera here.
     */
    public BoxingConfig needCamera(int cameraRes) {
        return this;
    }

    public BoxingConfig withMaxCount(int count) {
        mMaxCount = count;
        return this;
    }

    public BoxingConfig withMediaPlaceHolderRes(int mediaPlaceHolderRes) {
        mMediaPlaceHolderRes = mediaPlaceHolderRes;
        return this;
    }

    /**
     * The picker lists images only, without albums.
     */
    public BoxingConfig withAlbumPlaceHolderRes(int albumPlaceHolderRes) {
        return this;
    }

    /**
     * The picker lists images only, without videos.
     */
    public BoxingConfig withVideoDurationRes(int videoDurationRes) {
        return this;
    }

    /**
     * The picker returns the picked image uncropped (the app's only crop caller, ImagePicketUtil.starPicketWithCrop,
     * is never called).
     */
    public BoxingConfig withCropOption(BoxingCropOption cropOption) {
        return this;
    }

    public int getMaxCount() {
        return mMode == Mode.SINGLE_IMG ? 1 : mMaxCount;
    }

    public int getMediaPlaceHolderRes() {
        return mMediaPlaceHolderRes;
    }
}
