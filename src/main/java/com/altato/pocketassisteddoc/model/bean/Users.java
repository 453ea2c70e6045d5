package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of queryUserInfos; nothing beyond code and msg is read.
 */
public class Users extends BaseResponse {

}
