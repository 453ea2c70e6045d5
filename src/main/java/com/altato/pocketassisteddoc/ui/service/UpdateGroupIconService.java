/*
 * Runs UpdateGroupIconUtils.getMembers for a group tag id on the IntentService worker thread,
 * started through startService with the tag id and a type as extras.
 */
package com.altato.pocketassisteddoc.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.altato.pocketassisteddoc.util.UpdateGroupIconUtils;

public class UpdateGroupIconService extends IntentService {

    public UpdateGroupIconService() {
        super("UpdateGroupService");
    }

    /**
     * 开启服务
     */
    public static void startService(Context context, String tagId, int type) {
        Intent intent = new Intent(context, UpdateGroupIconService.class);
        intent.putExtra("UPDATE_GROUP_ICON_TAG_ID", tagId);
        intent.putExtra("UPDATE_GROUP_ICON_TYPE", type);
        context.startService(intent);
    }

    /**
     * Runs on the worker thread, one intent at a time.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String tagId = intent.getStringExtra("UPDATE_GROUP_ICON_TAG_ID");
        int type = intent.getIntExtra("UPDATE_GROUP_ICON_TYPE", -1);
        // A missing or empty tag id, or a type left at the -1 default, does nothing.
        if (!TextUtils.isEmpty(tagId)&&type!=-1){
            UpdateGroupIconUtils.getMembers(this,tagId,type);
        }
    }
}
