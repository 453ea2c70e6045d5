/*
 * Carries a flag and a list of ContactDao entries. With no constructor arguments, isPushData
 * starts false and allList null until the setters run.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.db.ContactDao;

import java.util.List;

public class SearchActivityBackDataUpdateEvent {
    private boolean isPushData;
    private List<ContactDao> allList;

    public boolean isPushData() {
        return isPushData;
    }

    public void setPushData(boolean pushData) {
        isPushData = pushData;
    }

    public List<ContactDao> getAllList() {
        return allList;
    }

    public void setAllList(List<ContactDao> allList) {
        this.allList = allList;
    }
}
