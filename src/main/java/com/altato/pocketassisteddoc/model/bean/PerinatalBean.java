/*
 * A response carrying a list of Perinatal entries in obj, made Parcelable so it can be passed
 * between Android components.
 */
package com.altato.pocketassisteddoc.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

public class PerinatalBean  extends BaseResponse implements Parcelable {

    public List<Perinatal> obj;
    public List<Perinatal> getObj() {
        return obj;
    }

    public void setObj(List<Perinatal> obj) {
        this.obj = obj;
    }

    /**
     * Reads back what writeToParcel wrote, a single list, using Perinatal's class loader so its
     * elements can be recreated.
     */
    protected PerinatalBean(Parcel in) {
        this.obj = in.readArrayList(Perinatal.class.getClassLoader());
    }




    public static final Creator<PerinatalBean> CREATOR = new Creator<PerinatalBean>() {
        @Override
        public PerinatalBean createFromParcel(Parcel in) {
            return new PerinatalBean(in);
        }

        @Override
        public PerinatalBean[] newArray(int size) {
            return new PerinatalBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only obj, so the constructor must read exactly one list. Adding a field means
     * changing both methods in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(obj);
    }
}
