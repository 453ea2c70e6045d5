/*
 * Models the recorded history of one self-examination item. options holds one entry per record,
 * and each entry has its own id, the item id, the record time and a ValueBean of readings keyed by
 * attribute index. It carries no attribute names or units.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * Reply of queryBodyDataRecord: the recorded values of one self-examination item.
 */
public class BodyDataDetailsBean2 extends BaseResponse {

    private List<OptionsBean> options;

    public List<OptionsBean> getOptions() {
        return options;
    }

    public static class OptionsBean {
        private String userOptionId;
        private String optionId;
        private long recordTime;
        private ValueBean value;

        public String getUserOptionId() {
            return userOptionId;
        }

        public String getOptionId() {
            return optionId;
        }

        public long getRecordTime() {
            return recordTime;
        }

        public ValueBean getValue() {
            return value;
        }

        public static class ValueBean {
            /**
             * Keyed by attribute index; each value is the parsed {idx, val} object.
             */
            private Map<Integer, Object> vals;

            /**
             * Returns the map itself; its values are typed Object and need a check or cast before
             * use.
             */
            public Map<Integer, Object> getVals() {
                return vals;
            }
        }
    }
}
