/*
 * Carries the goods name and picture references of a shop share between components as a
 * Parcelable. The name goes into the Parcel as a string. The nested ImgBean goes in through Java
 * serialization, which is why ImgBean implements Serializable. The only constructor reads from a
 * Parcel.
 */
package com.altato.pocketassisteddoc.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The goods part of a shop share: its name and its pictures.
 */
public class WebShopShareInfoData implements Parcelable {

    private String goods_name;
    private ImgBean img;

    protected WebShopShareInfoData(Parcel in) {
        goods_name = in.readString();
        // The cast holds because writeToParcel stores an ImgBean at this position. Reading must
        // keep the same order: name first, then image.
        img = (ImgBean) in.readSerializable();
    }

    public static final Creator<WebShopShareInfoData> CREATOR = new Creator<WebShopShareInfoData>() {
        @Override
        public WebShopShareInfoData createFromParcel(Parcel in) {
            return new WebShopShareInfoData(in);
        }

        @Override
        public WebShopShareInfoData[] newArray(int size) {
            return new WebShopShareInfoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_name);
        dest.writeSerializable(img);
    }

    public String getGoods_name() {
        return goods_name;
    }

    public ImgBean getImg() {
        return img;
    }

    /**
     * Must stay Serializable for writeSerializable; both of its fields are Strings, so the whole
     * object serializes.
     */
    public static class ImgBean implements Serializable {
        private String small;
        private String thumb;

        public String getSmall() {
            return small;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
