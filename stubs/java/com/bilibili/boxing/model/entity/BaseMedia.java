// Stand-in for Boxing 1.0.x (com.bilibili:boxing), which no registry serves: a picked media file.
package com.bilibili.boxing.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseMedia implements Parcelable {
    protected String mPath;

    public BaseMedia(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
    }
}
