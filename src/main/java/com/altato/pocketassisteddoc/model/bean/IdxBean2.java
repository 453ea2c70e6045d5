package com.altato.pocketassisteddoc.model.bean;

import java.util.List;

/**
 * The second blood-sugar value, whose val is a list of idx entries (0 fasting, 1 two hours after a
 * meal, 2 random).
 */
public class IdxBean2 {

    private List<ValBean> val;

    public List<ValBean> getVal() {
        return val;
    }

    public static class ValBean {
        private int idx;

        public int getIdx() {
            return idx;
        }
    }
}
