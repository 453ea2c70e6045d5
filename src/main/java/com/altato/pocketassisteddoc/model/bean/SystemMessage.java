/*
 * Adds nothing to BaseResponse; it only gives that response shape its own type.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

public class SystemMessage extends BaseResponse {

}
