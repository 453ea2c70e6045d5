/*
 * Holds the server's copy of a sent chat message. chat gives the message's ids, priority, content
 * type, content, outline and creation time as strings, plus an optional resources block. Gson maps
 * the resource under the JSON key "0" to a nested object holding res and md5.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of chat send: the message as the server stored it.
 */
public class Chat extends BaseResponse {

    private ChatMsg chat;

    public ChatMsg getChat() {
        return chat;
    }

    public static class ChatMsg {
        private String chatId;
        private String fromId;
        private String priority;
        private String contentType;
        private String content;
        private String outline;
        /**
         * Kept as a string, so any date arithmetic needs it parsed first.
         */
        private String createTime;
        /**
         * Null for text messages.
         */
        private ResourcesBean resources;

        public String getChatId() {
            return chatId;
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

        public String getOutline() {
            return outline;
        }

        public String getCreateTime() {
            return createTime;
        }

        public ResourcesBean getResources() {
            return resources;
        }

        /**
         * The uploaded files keyed by position; the app sends one, under "0".
         */
        public static class ResourcesBean {
            /**
             * 0 is not a legal Java field name, so SerializedName binds the JSON key "0" to this
             * field; Gson skips keys it has no field for, so a resource under "1" would not be
             * kept.
             */
            @SerializedName("0")
            private _$0Bean _$0;

            public _$0Bean get_$0() {
                return _$0;
            }

            public static class _$0Bean {
                private String res;
                private String md5;

                public String getRes() {
                    return res;
                }

                public String getMd5() {
                    return md5;
                }
            }
        }
    }
}
