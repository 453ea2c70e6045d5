/*
 * Holds a reply listing earlier chat messages through getters, with no setters. Every message
 * field, the time included, is text. A message with media has a resources object whose entry under
 * the JSON key "0" holds the resource value, its md5 and its length. Gson fills the fields by
 * name, which is why that one key needs an explicit mapping.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of queryHistory: earlier messages of one conversation, newest first.
 */
public class HistoryMessage extends BaseResponse {

    private List<ChatsBean> chats;

    public List<ChatsBean> getChats() {
        return chats;
    }

    public static class ChatsBean {
        private String chatId;
        private String contactId;
        private String fromId;
        /**
         * priority and contentType arrive as text, so code choosing how to show a message compares
         * strings, not numbers.
         */
        private String priority;
        private String contentType;
        private String content;
        /**
         * createTime is text, so it has to be parsed before any date arithmetic or sorting by
         * time.
         */
        private String createTime;
        /**
         * Null for text messages.
         */
        private ResourcesBean resources;

        public String getChatId() {
            return chatId;
        }

        public String getContactId() {
            return contactId;
        }

        public String getFromId() {
            return fromId;
        }

        public String getPriority() {
            return priority;
        }

        public String getContentType() {
            return contentType;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public ResourcesBean getResources() {
            return resources;
        }

        public static class ResourcesBean {
            /**
             * "0" cannot be a Java field name, so SerializedName maps that JSON key to _$0;
             * without the annotation Gson would look for a key named "_$0" and leave the field
             * null.
             */
            @SerializedName("0")
            private _$0Bean _$0;

            public _$0Bean get_$0() {
                return _$0;
            }

            public static class _$0Bean {
                private String res;
                private String md5;
                /**
                 * Voice length in seconds.
                 */
                private String length;

                public String getRes() {
                    return res;
                }

                public String getMd5() {
                    return md5;
                }

                public String getLength() {
                    return length;
                }
            }
        }
    }
}
