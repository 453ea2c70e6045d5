package com.altato.pocketassisteddoc.ui.view;

import java.io.Serializable;
import java.util.List;

/**
 * Carries a list of image paths or URLs to BigPhotoViewActivity in a Bundle.
 */
public class ListImgsSerializable implements Serializable {

    private List<String> stringList;

    public List<String> getStringList() {
        return stringList;
    }

    public void setStringList(List<String> stringList) {
        this.stringList = stringList;
    }
}
