/*
 * Event bean with two parallel sets of selection data, one plain and one with the Pat suffix. Each
 * set has an update flag, two counts, a ContactDao list and a uid string. Flags default to false,
 * counts to 0 and the rest to null, so a poster can fill only the side that changed. Setters store
 * references; lists are not copied.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.db.ContactDao;

import java.util.List;

/**
 * Posted when the selection of the new-group-chat member lists changes: updateData with the doctor
 * tab's selection, updatePatData with the patient tab's (the *Pat fields).
 */
public class AddNewGroupMembersListAdapterEvent {

    /**
     * Marks that the plain-side fields below carry new data; it is independent of updatePatData.
     */
    private boolean updateData;
    /**
     * Set by the poster. Nothing here ties it to listSelected.size().
     */
    private int getSelectedSize;
    /**
     * A second count, set independently of the selected count.
     */
    private int listIsGroupMenberSize;
    private List<ContactDao> listSelected;
    /**
     * Set by the poster; this class neither builds nor checks the string.
     */
    private String listSelelctedUidString;

    /**
     * Both update flags may be true in one event.
     */
    private boolean updatePatData;
    private int getSelectedSizePat;
    private int listIsGroupMenberSizePat;
    private List<ContactDao> listSelectedPat;
    private String listSelelctedUidStringPat;

    public boolean isUpdateData() {
        return updateData;
    }

    public void setUpdateData(boolean updateData) {
        this.updateData = updateData;
    }

    /**
     * The accessor keeps the field's get prefix, so it reads getGetSelectedSize.
     */
    public int getGetSelectedSize() {
        return getSelectedSize;
    }

    public void setGetSelectedSize(int getSelectedSize) {
        this.getSelectedSize = getSelectedSize;
    }

    public int getListIsGroupMenberSize() {
        return listIsGroupMenberSize;
    }

    public void setListIsGroupMenberSize(int listIsGroupMenberSize) {
        this.listIsGroupMenberSize = listIsGroupMenberSize;
    }

    public List<ContactDao> getListSelected() {
        return listSelected;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through this event.
     */
    public void setListSelected(List<ContactDao> listSelected) {
        this.listSelected = listSelected;
    }

    public String getListSelelctedUidString() {
        return listSelelctedUidString;
    }

    public void setListSelelctedUidString(String listSelelctedUidString) {
        this.listSelelctedUidString = listSelelctedUidString;
    }

    public boolean isUpdatePatData() {
        return updatePatData;
    }

    public void setUpdatePatData(boolean updatePatData) {
        this.updatePatData = updatePatData;
    }

    public int getGetSelectedSizePat() {
        return getSelectedSizePat;
    }

    public void setGetSelectedSizePat(int getSelectedSizePat) {
        this.getSelectedSizePat = getSelectedSizePat;
    }

    public int getListIsGroupMenberSizePat() {
        return listIsGroupMenberSizePat;
    }

    public void setListIsGroupMenberSizePat(int listIsGroupMenberSizePat) {
        this.listIsGroupMenberSizePat = listIsGroupMenberSizePat;
    }

    public List<ContactDao> getListSelectedPat() {
        return listSelectedPat;
    }

    public void setListSelectedPat(List<ContactDao> listSelectedPat) {
        this.listSelectedPat = listSelectedPat;
    }

    public String getListSelelctedUidStringPat() {
        return listSelelctedUidStringPat;
    }

    public void setListSelelctedUidStringPat(String listSelelctedUidStringPat) {
        this.listSelelctedUidStringPat = listSelelctedUidStringPat;
    }
}
