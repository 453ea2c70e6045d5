package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of headImg (team head image upload); nothing beyond code and msg is read.
 */
public class DoctorGroupIcon extends BaseResponse {

}
