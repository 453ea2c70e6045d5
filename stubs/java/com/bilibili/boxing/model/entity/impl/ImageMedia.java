// Stand-in for Boxing 1.0.x (com.bilibili:boxing), which no registry serves: a picked image, as the picker returns it.
package com.bilibili.boxing.model.entity.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.boxing.model.entity.BaseMedia;

public class ImageMedia extends BaseMedia {

    public ImageMedia(String path) {
        super(path);
    }

    public static final Parcelable.Creator<ImageMedia> CREATOR = new Parcelable.Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(Parcel source) {
            return new ImageMedia(source.readString());
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };
}
