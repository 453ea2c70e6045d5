package com.altato.pocketassisteddoc.util.ImagePicket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intent builder for obtaining URL's of single/multiple photos.
 */
public class MyCustonPhotoPickerIntent extends Intent {

    private MyCustonPhotoPickerIntent() {
    }

    private MyCustonPhotoPickerIntent(Intent o) {
        super(o);
    }

    private MyCustonPhotoPickerIntent(String action) {
        super(action);
    }

    private MyCustonPhotoPickerIntent(String action, Uri uri) {
        super(action, uri);
    }

    private MyCustonPhotoPickerIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }

    public MyCustonPhotoPickerIntent(Context packageContext) {
        super(packageContext, MyCustonPhotoPickerActivity.class);
    }

    /**
     * The maximum count of selectable photos.
     *
     * @param photoCount the count of selectable photos.
     */
    public void setPhotoCount(int photoCount) {
        this.putExtra("MAX_COUNT", photoCount);
    }

    /**
     * Whether or not to use the camera item.
     *
     * @param showCamera {@link Boolean#TRUE} for showing.
     */
    public void setShowCamera(boolean showCamera) {
        this.putExtra("SHOW_CAMERA", showCamera);
    }

}
