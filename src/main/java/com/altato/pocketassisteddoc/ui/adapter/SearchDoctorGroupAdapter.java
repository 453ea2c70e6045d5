/*
 * Binds doctor groups into rows of avatar, tag name and member count, taking the image straight
 * from the item with group_doctor as the placeholder.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

public class SearchDoctorGroupAdapter extends BaseQuickAdapter<DoctorGroupDao, BaseViewHolder> {
    public SearchDoctorGroupAdapter(@Nullable List<DoctorGroupDao> data) {
        super(R.layout.item_group_chat, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, DoctorGroupDao item) {
        CircleImageView headView = helper.getView(R.id.group_avater_view);
        LoadImgUtil.setAvaterImg(mContext,R.mipmap.group_doctor, item.getHeadImage(),headView);
        // The people_count string resource is a format pattern, and getNum() is passed to it as
        // the first argument.
        helper.setText(R.id.group_name,item.getTagName())
                .setText(R.id.tv_people_count, String.format(mContext.getString(R.string.people_count),item.getNum()));
    }
}
