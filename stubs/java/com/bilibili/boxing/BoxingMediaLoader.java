// Stand-in for Boxing 1.0.x (com.bilibili:boxing), which no registry serves: holds the image loader the picker shows thumbnails with.
package com.bilibili.boxing;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

    private IBoxingMediaLoader mLoader;

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
        mLoader = loader;
    }

    public IBoxingMediaLoader getLoader() {
        return mLoader;
    }
}
