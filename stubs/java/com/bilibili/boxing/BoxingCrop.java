// Stand-in for Boxing 1.0.x (com.bilibili:boxing), which no registry serves: holds the cropper registered by the app.
package com.bilibili.boxing;

import com.bilibili.boxing.loader.IBoxingCrop;

public class BoxingCrop {
    private static final BoxingCrop INSTANCE = new BoxingCrop();

    private IBoxingCrop mCrop;

    public static BoxingCrop getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingCrop crop) {
        mCrop = crop;
    }
}
