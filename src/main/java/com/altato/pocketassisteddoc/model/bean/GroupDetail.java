/*
 * Holds one group chat in obj, read through getters only; nothing here assigns a field, so the
 * values are whatever deserialization supplied. createTime is a number, while status is kept as
 * text. The caller's own ignore and top settings are ints, not booleans, so code reading them
 * compares against 1 rather than testing a flag.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of selectGroupById: one group chat; ignore and top are the caller's own settings (1 = on).
 */
public class GroupDetail extends BaseResponse {

    private Group obj;

    public Group getObj() {
        return obj;
    }

    public static class Group {
        private String contactId;
        private String groupName;
        private String headImage;
        private long createTime;
        private String createUid;
        private String createName;
        private String masterUid;
        private int count;
        private String status;
        /**
         * ignore and top default to 0, that is off, when the reply leaves them out.
         */
        private int ignore;
        private int top;

        public String getContactId() {
            return contactId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCreateUid() {
            return createUid;
        }

        public String getCreateName() {
            return createName;
        }

        public String getMasterUid() {
            return masterUid;
        }

        public int getCount() {
            return count;
        }

        public String getStatus() {
            return status;
        }

        public int getIgnore() {
            return ignore;
        }

        public int getTop() {
            return top;
        }
    }
}
