/*
 * Models the user's doctor teams: obj holds an ArrayList of DoctorTag entries, each with its
 * record id, team id, owner uid, name, head image and num as strings. DoctorTag also serves an
 * indexable list, which sections teams by tagName and can write that name back.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.ArrayList;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * Reply of selectDTByUid: the doctor teams of the user.
 */
public class DoctorGroup extends BaseResponse {

    private Obj obj;

    public Obj getObj() {
        return obj;
    }

    public static class Obj {
        private ArrayList<DoctorTag> doctorTag;

        public ArrayList<DoctorTag> getDoctorTag() {
            return doctorTag;
        }

        /**
         * One team; the indexable list groups it by tagName.
         */
        public static class DoctorTag implements IndexableEntity {
            private String recordId;
            private String doctorTagId;
            private String uid;
            private String tagName;
            private String headImage;
            private String num;

            /**
             * Six strings in field order; swapping recordId and doctorTagId, both ids, would
             * compile without any warning.
             */
            public DoctorTag(String recordId, String doctorTagId, String uid, String tagName, String headImage, String num) {
                this.recordId = recordId;
                this.doctorTagId = doctorTagId;
                this.uid = uid;
                this.tagName = tagName;
                this.headImage = headImage;
                this.num = num;
            }

            public String getRecordId() {
                return recordId;
            }

            public String getDoctorTagId() {
                return doctorTagId;
            }

            public String getUid() {
                return uid;
            }

            public String getTagName() {
                return tagName;
            }

            public String getHeadImage() {
                return headImage;
            }

            public String getNum() {
                return num;
            }

            /**
             * tagName picks the index section each team falls under.
             */
            @Override
            public String getFieldIndexBy() {
                return tagName;
            }

            /**
             * Overwrites tagName, so getTagName then returns the value the list supplied.
             */
            @Override
            public void setFieldIndexBy(String indexField) {
                this.tagName = indexField;
            }

            /**
             * The pinyin is not kept; indexing relies on tagName alone.
             */
            @Override
            public void setFieldPinyinIndexBy(String pinyin) {

            }
        }
    }
}
