package com.altato.pocketassisteddoc.model.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the chosen job titles (doctorTitle, learnTitle, education, majorTitle, tutorTitle) between
 * the profile and the job picker in a Bundle. The map must itself be serializable, e.g. a HashMap.
 */
public class HashMapDataBean implements Serializable {

    private Map<String, String> map;

    public HashMapDataBean() {
    }

    public HashMapDataBean(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
