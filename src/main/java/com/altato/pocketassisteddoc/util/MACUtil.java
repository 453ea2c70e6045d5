/*
 * Signs a verification-code request by hashing the five values joined in a fixed order with no
 * separators, so the server must join them the same way.
 */
package com.altato.pocketassisteddoc.util;

/**
 * 类描述：短信验证码接口签名 = MD5(appId + secret + mobile + timestamp + noncestr)
 */
public class MACUtil {

    public static String sign(String appId, String secret, String mobile, String timestamp, String noncestr) {
        return MD5Util.MD5(appId + secret + mobile + timestamp + noncestr);
    }
}
