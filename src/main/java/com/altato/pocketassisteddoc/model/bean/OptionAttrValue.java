/*
 * Holds one attribute entry: an int idx, a val of any type, and two strings, ps and lv.
 */
package com.altato.pocketassisteddoc.model.bean;

public class OptionAttrValue {
    private int idx;
    /**
     * Typed as Object, so a caller must check or cast whatever it reads back through getVal.
     */
    private Object val;
    private String ps;
    private String lv;

    /**
     * Leaves idx at 0 and val, ps and lv null, for code that fills the object through setters.
     */
    public OptionAttrValue() {
    }

    public OptionAttrValue(int idx, Object val, String ps, String lv) {
        this.idx = idx;
        this.val = val;
        this.ps = ps;
        this.lv = lv;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public Object getVal() {
        return val;
    }

    public void setVal(Object val) {
        this.val = val;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }
}
