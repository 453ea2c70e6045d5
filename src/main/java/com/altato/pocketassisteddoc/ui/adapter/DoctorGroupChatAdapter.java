/*
 * Builds letter headers and team rows for an IndexableAdapter, both wrapped in BaseViewHolder.
 * Each team row shows the team avatar with the group_doctor placeholder, the tag name and a member
 * count.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.DoctorGroup;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * Letter-indexed doctor teams: team avatar, name and member count.
 */
public class DoctorGroupChatAdapter extends IndexableAdapter<DoctorGroup.Obj.DoctorTag> {
    private Context mContext;

    public DoctorGroupChatAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Uses the same letter-header layout as the contact list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_chat, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((BaseViewHolder) holder).setText(R.id.tv_letter, indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, DoctorGroup.Obj.DoctorTag entity) {
        BaseViewHolder vh = (BaseViewHolder) holder;
        // group_doctor is the placeholder used while the team image loads or when it is missing.
        LoadImgUtil.setAvaterImg(mContext, R.mipmap.group_doctor, entity.getHeadImage(), (ImageView) vh.getView(R.id.group_avater_view));
        // The count is formatted into the people_count string resource, for example with a getNum
        // of 8.
        vh.setText(R.id.group_name, entity.getTagName())
                .setText(R.id.tv_people_count, String.format(mContext.getString(R.string.people_count), entity.getNum()));
    }
}
