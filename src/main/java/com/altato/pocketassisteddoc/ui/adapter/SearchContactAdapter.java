/*
 * Binds locally stored contacts into rows of avatar, name and department. The avatar image is
 * looked up in the local database by contact id. The contact record that supplies sex is looked up
 * by uid, so each bound row runs several database queries.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

public class SearchContactAdapter extends BaseQuickAdapter<ContactDao, BaseViewHolder> {

    public SearchContactAdapter(@Nullable List<ContactDao> data) {
        super(R.layout.item_person, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactDao item) {
        CircleImageView iv_head = helper.getView(R.id.iv_head);
        String imageByUid1 = DbUtil.getContactHeadImageByUid(item.getContactId());
        ContactDao contactDaoByUid1 = DbUtil.getContactDaoByUid(item.getUid());
        // Sets a male default first; the sex check below overwrites the avatar in every case, so
        // the final image is decided there.
        if (imageByUid1==null){
            iv_head.setImageResource(R.mipmap.ic_doctor_man);
        }else {
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, DbUtil.getContactHeadImageByUid(item.getContactId()), iv_head);
        }

        contactDaoByUid1.getType();
        // Only sex "1" keeps the male placeholder; any other value uses the female one. When the
        // image lookup returned null, the placeholder is set directly with no load call.
        if (contactDaoByUid1.getSex().equals("1")) {
            if (imageByUid1==null){
                iv_head.setImageResource(R.mipmap.ic_doctor_man);
            }else {
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, DbUtil.getContactHeadImageByUid(item.getContactId()), iv_head);
            }
        } else {
            if (imageByUid1==null){
                iv_head.setImageResource(R.mipmap.ic_doctor_girl);
            }else {
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_girl, DbUtil.getContactHeadImageByUid(item.getContactId()), iv_head);
            }
        }
        // Falls back to the name when the display name is empty, and to the literal label "科室"
        // when the department is empty.
        helper.setText(R.id.tv_name, !TextUtils.isEmpty(item.getT_contact_psName()) ? item.getT_contact_psName() : ""+item.getName())
                .setText(R.id.tv_type, !TextUtils.isEmpty(item.getT_doctor_department()) ? item.getT_doctor_department() : "科室");
    }
}
