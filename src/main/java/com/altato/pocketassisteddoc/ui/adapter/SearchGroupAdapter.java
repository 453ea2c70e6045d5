/*
 * Binds group chats into rows of avatar, group name and member count, using the same row layout as
 * the doctor-group rows.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.GroupChat;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

public class SearchGroupAdapter extends BaseQuickAdapter<GroupChat, BaseViewHolder> {
    public SearchGroupAdapter(@Nullable List<GroupChat> data) {
        super(R.layout.item_group_chat, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, GroupChat item) {
        CircleImageView headView = helper.getView(R.id.group_avater_view);
        // Unlike the item fields used below, the avatar comes from a local database lookup by the
        // group's contact id, with group_chat as the placeholder.
        LoadImgUtil.setAvaterImg(mContext,R.mipmap.group_chat, DbUtil.getContactHeadImageByUid(item.getContactId()),headView);

        // getCount() is passed to the people_count format pattern as its first argument.
        helper.setText(R.id.group_name,item.getGroupName())
                .setText(R.id.tv_people_count, String.format(mContext.getString(R.string.people_count),item.getCount()));
    }
}
