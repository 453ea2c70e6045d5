/*
 * Holds the shop sign-in reply, split into a status part and a data part, read through getters
 * only. Code checks status first and uses data.session's sid and uid only when it reports success.
 */
package com.altato.pocketassisteddoc.model.bean;

/**
 * Reply of the shop sign-in: status.succeed 1 means the session in data is valid.
 */
public class LoginEshop {

    private StatusBean status;
    private DataBean data;

    public StatusBean getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class StatusBean {
        private int succeed;
        /**
         * When succeed is not 1, this text describes the failure; it may be null on success.
         */
        private String error_desc;

        /**
         * A missing status block gives a null StatusBean, not 0, so the status object itself has
         * to be checked before calling this.
         */
        public int getSucceed() {
            return succeed;
        }

        public String getError_desc() {
            return error_desc;
        }
    }

    public static class DataBean {
        private SessionBean session;

        public SessionBean getSession() {
            return session;
        }

        public static class SessionBean {
            private String sid;
            private String uid;

            public String getSid() {
                return sid;
            }

            public String getUid() {
                return uid;
            }
        }
    }
}
