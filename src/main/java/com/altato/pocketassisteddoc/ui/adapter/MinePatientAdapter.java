/*
 * Binds contact records to item_contact rows that show a name, an age tag and an avatar, styled by
 * sex.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

public class MinePatientAdapter extends BaseQuickAdapter<ContactUserInfo, BaseViewHolder> {
    public MinePatientAdapter(@Nullable List<ContactUserInfo> data) {
        super(R.layout.item_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactUserInfo item) {
        // The name comes from DbUtil by the record's fromId, not from a field on item.
        helper.setText(R.id.tv_name, DbUtil.getContactNameByUid(item.getFromId()));
        CircleImageView ivIcon = helper.getView(R.id.iv_icon);
        TextView tv_type = helper.getView(R.id.tv_type);
        // Only a sex value of 1 takes the boy background and the nanhuanzhe placeholder. A null or
        // any other value takes the girl background and nvhuanzhe. The age text is set the same
        // way in both branches.
        if (item.getSex() != null && item.getSex().equals("1")) {
            tv_type.setText(item.getAge());
            tv_type.setBackgroundResource(R.drawable.shape_rectangle_boy_bg);
            LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, item.getHeadImage(), ivIcon);
        } else {
            tv_type.setText(item.getAge());
            tv_type.setBackgroundResource(R.drawable.shape_rectangle_girl_bg);
            LoadImgUtil.setImg(mContext, R.mipmap.nvhuanzhe, item.getHeadImage(), ivIcon);
        }

    }
}
