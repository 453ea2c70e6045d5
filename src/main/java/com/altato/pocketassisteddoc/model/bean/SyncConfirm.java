package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

/**
 * Reply of sync confirm; only the code is read.
 */
public class SyncConfirm extends BaseResponse {

}
