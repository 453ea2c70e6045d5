/*
 * Wraps a single image string, imgRes, set in the constructor and replaceable through setImgRes.
 */
package com.altato.pocketassisteddoc.model.bean;

public class ImageBean {

    private String imgRes;

    public ImageBean(String imgRes){
        super();
        this.imgRes = imgRes;
    }

    public String getImgRes() {
        return imgRes;
    }

    public void setImgRes(String imgRes) {
        this.imgRes = imgRes;
    }
}
