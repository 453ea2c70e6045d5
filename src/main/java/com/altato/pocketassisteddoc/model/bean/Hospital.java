package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of queryHospital: one page of hospitals and the total number of hospitals.
 */
public class Hospital extends BaseResponse {

    private int sum;
    private List<ObjBean> obj;

    public int getSum() {
        return sum;
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String hospitalId;
        private String hospitalName;
        /**
         * Whether it is ticked in the list; not sent by the server.
         */
        private boolean selected;

        public String getHospitalId() {
            return hospitalId;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
