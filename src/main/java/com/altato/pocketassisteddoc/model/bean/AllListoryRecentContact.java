package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.base.BaseResponse;

import java.util.List;

/**
 * Reply of getMsgList: the recent-conversation list saved earlier with saveMsgList.
 */
public class AllListoryRecentContact extends BaseResponse {

    private List<ListoryRecentContact> msgList;

    public List<ListoryRecentContact> getMsgList() {
        return msgList;
    }
}
