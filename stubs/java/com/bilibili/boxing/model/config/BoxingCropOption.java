// Stand-in for Boxing 1.0.x (com.bilibili:boxing), which no registry serves: where a cropped image is written.
package com.bilibili.boxing.model.config;

import android.net.Uri;

public class BoxingCropOption {
    private Uri mDestination;

    public BoxingCropOption(Uri destination) {
        mDestination = destination;
    }

    public Uri getDestination() {
        return mDestination;
    }
}
