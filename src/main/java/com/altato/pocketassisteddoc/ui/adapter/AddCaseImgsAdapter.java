/*
 * Case-photo grid adapter that can add one extra "add" tile after the images. num is the count of
 * extra tiles, either 1 or 0. getItemCount adds num to the data size, and getItemViewType gives
 * the last position type 666 while num is 1. onBindViewHolder binds that tile as an add button
 * without calling convert. num falls to 0 once the list holds nine images. setSign arms a one-time
 * reset of num to 1, which takes effect on the next getData call.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.ui.view.RatioImageView;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.Collection;
import java.util.List;

/**
 * 添加病例照片
 */

public class AddCaseImgsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int num = 1;
    private boolean sign = false;
    public AddCaseImgsAdapter(@Nullable List<String> data) {
        super(R.layout.item_add_case_imgs, data);
        // If the list starts with nine images, no add tile is shown from the start. For example, 9
        // images give a count of 9, while 3 images give 4.
        if (super.getItemCount() == 9) num = 0;
    }

    @Override
    public void addData(@NonNull Collection<? extends String> newData) {
        super.addData(newData);
        if (newData != null) {
            // A batch of exactly nine drops num to 0 whatever was there before. A smaller
            // non-empty batch drops it only when the total reaches nine, for example 4 existing
            // plus 5 new, and then refreshes everything so the add tile disappears. An empty batch
            // sets num back to 1.
            if (newData.size() == 9) {
                num = 0;
            } else if (newData.size() > 0 && newData.size() != 9) {
                int itemCount = super.getItemCount();
                if (itemCount == 9) {
                    num = 0;
                    notifyDataSetChanged();
                }
            } else {
                num = 1;
            }
        }
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    @NonNull
    @Override
    public List<String> getData() {
        // The reset happens on read, so the add tile returns only after setSign(true) followed by
        // a getData call. No notify is issued here.
        if (sign) {
            num = 1;
            sign=false;
        }
        return super.getData();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // The add tile sits past the end of the data list, so there is no String to pass to
        // convert. It is bound directly here instead.
        if (holder.getItemViewType() == 666) {
            holder
                    .setVisible(R.id.tv_title1, true)
                    .setVisible(R.id.tv_title2, true)
                    .setVisible(R.id.iv_icon, false)
                    .setVisible(R.id.iv_add, true)
                    .addOnClickListener(R.id.ll_content);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RatioImageView pictures = helper.getView(R.id.iv_icon);
        LoadImgUtil.setLocalImgTwo(mContext, R.mipmap.default_image, item, pictures);
        helper
                .setVisible(R.id.tv_title1, false)
                .setVisible(R.id.tv_title2, false)
                .addOnClickListener(R.id.ll_content)
                .setVisible(R.id.iv_icon, true)
                .setVisible(R.id.iv_add, false);

    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + num;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 images and num 1, getItemCount is 4 and position 3 gets type 666. With num 0,
        // every position falls back to the default type.
        return num == 1 && position + 1 == getItemCount() ? 666 : super.getItemViewType(position);
    }

}
