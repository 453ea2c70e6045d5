/*
 * Binds patient search results into rows of name, age, an ownership line, and an age badge and
 * avatar that change with sex.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

public class SearchPatientAdapter extends BaseQuickAdapter<Patient, BaseViewHolder> {
    public SearchPatientAdapter(List<Patient> data) {
        super(R.layout.item_search_patient_nodivide, data);
    }
    @Override
    protected void convert(BaseViewHolder holder, Patient item) {
        // getMime() true shows "我的患者"; otherwise the tag name is put in front, so tag "A" shows
        // "A的患者".
        holder.setText(R.id.tv_name, item.getDisplayName())
                .setText(R.id.tv_type, item.getAge()+"岁")
                .setText(R.id.tv_msg, item.getMime() ? "我的患者" : item.getTagName()+"的患者")
                .addOnClickListener(R.id.content);
        // Sex 2 selects the girl badge and the female placeholder; any other value selects the boy
        // badge and the male placeholder.
        if (item.getSex() == 2) {
            holder.setBackgroundRes(R.id.tv_type,R.drawable.shape_rectangle_girl_bg);
            LoadImgUtil.setImg(mContext, R.mipmap.nvhuanzhe, item.getHeadImage(), (ImageView) holder.getView(R.id.iv_head));
        } else {
            holder.setBackgroundRes(R.id.tv_type,R.drawable.shape_rectangle_boy_bg);
            LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, item.getHeadImage(), (ImageView) holder.getView(R.id.iv_head));
        }
    }
}
