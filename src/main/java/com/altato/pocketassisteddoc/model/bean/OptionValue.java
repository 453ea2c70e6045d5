/*
 * Groups an id with a map from string keys to OptionAttrValue entries.
 */
package com.altato.pocketassisteddoc.model.bean;

import java.util.HashMap;
import java.util.Map;

public class OptionValue {

    private String id;

    /**
     * getVals returns this same map, so edits a caller makes through it change this object.
     */
    private Map<String, OptionAttrValue> vals;

    public OptionValue(String optionId, HashMap<String, Object> vals) {

    }

    public OptionValue(String id, Map<String, OptionAttrValue> vals) {
        this.id = id;
        this.vals = vals;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, OptionAttrValue> getVals() {
        return vals;
    }

    public void setVals(Map<String, OptionAttrValue> vals) {
        this.vals = vals;
    }
}
