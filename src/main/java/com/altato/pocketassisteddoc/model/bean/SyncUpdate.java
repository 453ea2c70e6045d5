/*
 * Carries one sync reply: a version string, the chat messages and the commands. Each Chats entry
 * holds ids, sender, type, content and, when present, a resources map. The map entry under key "0"
 * gives a file reference, its MD5 and, for voice, its length. Each Cmds entry is typed by msgType
 * and carries up to three text arguments.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of sync update: the new messages and commands since the last confirmed version.
 */
public class SyncUpdate extends BaseResponse {

    private String version;
    private List<Chats> chats;
    private List<Cmds> cmds;

    public String getVersion() {
        return version;
    }

    public List<Chats> getChats() {
        return chats;
    }

    public List<Cmds> getCmds() {
        return cmds;
    }

    public static class Chats {
        private String chatId;
        private String contactId;
        private String fromId;
        private String priority;
        private String contentType;
        private String content;
        private String outline;
        /**
         * Text here, while Cmds.createTime is a long, so times from the two lists need different
         * handling.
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

        public String getOutline() {
            return outline;
        }

        public String getCreateTime() {
            return createTime;
        }

        public ResourcesBean getResources() {
            return resources;
        }

        public static class ResourcesBean {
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

                /**
                 * Returned as text, so a caller that needs seconds as a number must parse it; "12"
                 * gives 12.
                 */
                public String getLength() {
                    return length;
                }
            }
        }
    }

    /**
     * A command for this client: msgType says what happened, content0..2 carry its arguments.
     */
    public static class Cmds {
        /**
         * Decides how content0, content1 and content2 are read; the three arguments have no fixed
         * meaning of their own.
         */
        private int msgType;
        private long createTime;
        private String content0;
        private String content1;
        private String content2;

        public int getMsgType() {
            return msgType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getContent0() {
            return content0;
        }

        public String getContent1() {
            return content1;
        }

        public String getContent2() {
            return content2;
        }
    }
}
