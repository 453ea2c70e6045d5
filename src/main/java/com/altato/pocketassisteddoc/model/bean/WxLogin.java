package com.altato.pocketassisteddoc.model.bean;

/**
 * WeChat's access-token reply (getWxToken); no field of it is read.
 */
public class WxLogin {

}
