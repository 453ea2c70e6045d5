/*
 * Wraps a list in a Serializable object so it can be stored or passed where Serializable is
 * required; serializing succeeds only if the list and its elements are serializable too.
 */
package com.altato.pocketassisteddoc.model.bean;

import java.io.Serializable;
import java.util.List;

public class ListImgsSerializableTwo<T> implements Serializable {

    private List<T> stringList;

    /**
     * Leaves stringList null until setStringList runs.
     */
    public ListImgsSerializableTwo() {

    }

    public ListImgsSerializableTwo(List<T> stringList) {
        this.stringList = stringList;
    }

    public List<T> getStringList() {
        return stringList;
    }

    public void setStringList(List<T> stringList) {
        this.stringList = stringList;
    }
}
