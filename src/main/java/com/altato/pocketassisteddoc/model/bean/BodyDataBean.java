/*
 * Models the body-data reply for one patient as a list of examination items. Each item keeps its
 * definition apart from its readings: option.attrs gives the name and unit of each attribute,
 * while optionValue.vals maps attribute indexes to the latest readings. Showing a reading means
 * pairing a key in vals with the attribute at that index.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * Reply of queryBodyData: the self-examination items of a patient, each with its attributes and
 * its latest values.
 */
public class BodyDataBean extends BaseResponse {

    private List<ExaminationsBean> examinations;

    public List<ExaminationsBean> getExaminations() {
        return examinations;
    }

    public static class ExaminationsBean {
        private String selfExaminationId;
        private String optionId;
        private String optionName;
        /**
         * Held as a long, so an item whose reply has no time reads as 0.
         */
        private long recordTime;
        private OptionBean option;
        /**
         * Null when nothing has been recorded yet.
         */
        private OptionValueBean optionValue;

        public String getSelfExaminationId() {
            return selfExaminationId;
        }

        public String getOptionId() {
            return optionId;
        }

        public String getOptionName() {
            return optionName;
        }

        public long getRecordTime() {
            return recordTime;
        }

        public OptionBean getOption() {
            return option;
        }

        public OptionValueBean getOptionValue() {
            return optionValue;
        }

        public static class OptionBean {
            private List<AttrsBean> attrs;

            /**
             * The labels live only here; vals carries no names or units.
             */
            public List<AttrsBean> getAttrs() {
                return attrs;
            }

            public static class AttrsBean {
                private String name;
                private String unit;

                public String getName() {
                    return name;
                }

                public String getUnit() {
                    return unit;
                }
            }
        }

        public static class OptionValueBean {
            /**
             * Keyed by attribute index; each value is the parsed {idx, val} object.
             */
            private Map<Integer, Object> vals;

            /**
             * Values are typed Object, so a reader must inspect or cast each one before use.
             */
            public Map<Integer, Object> getVals() {
                return vals;
            }
        }
    }
}
