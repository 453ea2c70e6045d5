package com.altato.pocketassisteddoc.model.bean;

import java.util.ArrayList;

/**
 * Carries one search reply to SearchAddActivity: the user found by searchOnlyUser, or the list
 * found by searchUser. The empty flags stay true for the reply that did not come, so the
 * subscriber can tell which of the two arrived; the status fields record that both have.
 */
public class AddDoctorEvent {

    private boolean doctorEmpty = true;
    private boolean doctorListEmpty = true;
    private User.Obj obj;
    private ArrayList<User.Obj> dortorList;
    private int doctorStatus;
    private int doctorListStatus;

    public boolean isDoctorEmpty() {
        return doctorEmpty;
    }

    public void setDoctorEmpty(boolean doctorEmpty) {
        this.doctorEmpty = doctorEmpty;
    }

    public boolean isDoctorListEmpty() {
        return doctorListEmpty;
    }

    public void setDoctorListEmpty(boolean doctorListEmpty) {
        this.doctorListEmpty = doctorListEmpty;
    }

    public User.Obj getObj() {
        return obj;
    }

    public void setObj(User.Obj obj) {
        this.obj = obj;
    }

    public ArrayList<User.Obj> getDortorList() {
        return dortorList;
    }

    public void setDortorList(ArrayList<User.Obj> dortorList) {
        this.dortorList = dortorList;
    }

    public int getDoctorStatus() {
        return doctorStatus;
    }

    public void setDoctorStatus(int doctorStatus) {
        this.doctorStatus = doctorStatus;
    }

    public int getDoctorListStatus() {
        return doctorListStatus;
    }

    public void setDoctorListStatus(int doctorListStatus) {
        this.doctorListStatus = doctorListStatus;
    }
}
