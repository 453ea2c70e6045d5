/*
 * Binds user search results into rows showing name, mobile number and avatar, plus one action
 * button whose state depends on who the user is. For the signed-in user's own uid the button reads
 * "自己" and is disabled. It reads "已添加" and is disabled when the local contact table already holds
 * that uid. Otherwise it reads "添加" and opens ApplyVerifyActivity for that uid.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.model.bean.User;
import com.altato.pocketassisteddoc.ui.activity.ApplyVerifyActivity;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import java.util.List;

public class SearchAddAdapter extends BaseQuickAdapter<User.Obj, BaseViewHolder> {
    public SearchAddAdapter(List<User.Obj> data) {
        super(R.layout.item_search_add_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final User.Obj item) {
        // tv_type is filled with item.toString() but hidden in the same chain, so it shows no
        // text.
        holder.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_msg, item.getMobile())
                .setText(R.id.tv_type, item.toString())
                .setVisible(R.id.tv_type, false);
        // Rows are recycled, so every branch sets the label, the enabled flag and the listener.
        // Skipping one would leave a click handler or state from the row's previous item.
        if (item.getUid().equals(SharedPreUtil.getUid())){
            holder.setText(R.id.tv_unaccepted, "自己")
                    .getView(R.id.tv_unaccepted).setOnClickListener(null);
            holder.getView(R.id.tv_unaccepted).setEnabled(false);
        } else {
            // One local database lookup per bound row; a non-null result means the uid is already
            // a contact.
            ContactDao c = DbUtil.getContactDaoByUid(item.getUid());
            if (c != null) {
                holder.setText(R.id.tv_unaccepted, "已添加")
                        .getView(R.id.tv_unaccepted).setOnClickListener(null);
                holder.getView(R.id.tv_unaccepted).setEnabled(false);
            } else {
                holder.getView(R.id.tv_unaccepted).setEnabled(true);
                holder.setText(R.id.tv_unaccepted, "添加")
                        .getView(R.id.tv_unaccepted).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,ApplyVerifyActivity.class);
                        intent.putExtra("uid",item.getUid());
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        // Only sex 2 picks the female placeholder; every other value, including 0, uses the male
        // one.
        if (item.getSex() == 2) {
            LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_girl, item.getHeadImage(), (ImageView) holder.getView(R.id.iv_head));
        } else {
            LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_man, item.getHeadImage(), (ImageView) holder.getView(R.id.iv_head));
        }
    }
}
