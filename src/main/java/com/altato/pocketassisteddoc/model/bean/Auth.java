/*
 * Holds the certification reply under obj: an integer status plus the profession and qualification
 * images, each kept as a single string.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of findAuthByUid: certification status (0 under review, 1 certified, 2 failed) and the two
 * certificate images.
 */
public class Auth extends BaseResponse {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * An int, so a reply that omits it reads as 0, the same value as under review.
         */
        private int authStatus;
        private String professionImages;
        private String qualificationImages;

        public int getAuthStatus() {
            return authStatus;
        }

        public String getProfessionImages() {
            return professionImages;
        }

        public String getQualificationImages() {
            return qualificationImages;
        }
    }
}
