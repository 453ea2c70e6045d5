/*
 * Holds a url and a WebShopShareInfoData payload and makes them Parcelable, so they can be passed
 * between Android components.
 */
package com.altato.pocketassisteddoc.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WebShopShareInfo  implements Parcelable {

    private String url;
    private WebShopShareInfoData data;

    /**
     * Must read in the order writeToParcel writes: url first, then data, loaded with
     * WebShopShareInfoData's class loader.
     */
    protected WebShopShareInfo(Parcel in) {
        url = in.readString();
        data = in.readParcelable(WebShopShareInfoData.class.getClassLoader());
    }

    public static final Creator<WebShopShareInfo> CREATOR = new Creator<WebShopShareInfo>() {
        @Override
        public WebShopShareInfo createFromParcel(Parcel in) {
            return new WebShopShareInfo(in);
        }

        @Override
        public WebShopShareInfo[] newArray(int size) {
            return new WebShopShareInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reordering these writes or adding a field needs the same change in the Parcel constructor,
     * or the reader will take the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(data, flags);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public WebShopShareInfoData getData() {
        return data;
    }

    public void setData(WebShopShareInfoData data) {
        this.data = data;
    }
}
