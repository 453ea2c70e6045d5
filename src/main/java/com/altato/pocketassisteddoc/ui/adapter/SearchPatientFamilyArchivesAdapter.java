/*
 * Binds patient archive search results into rows with the real name, an age-and-sex line and an
 * avatar loaded from the real head image.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.SearchPatientArchivesBean;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

public class SearchPatientFamilyArchivesAdapter extends BaseQuickAdapter<SearchPatientArchivesBean, BaseViewHolder> {
    public SearchPatientFamilyArchivesAdapter(@Nullable List<SearchPatientArchivesBean> data) {
        super(R.layout.item_search_patientarchives, data);
    }
    @Override
    protected void convert(BaseViewHolder holder, SearchPatientArchivesBean item) {
        // Sex 1 and 2 map to 男 and 女 and anything else to an empty label. So age 30 with sex 2
        // reads "30岁·女", and age 30 with sex 0 reads "30岁·".
        holder.setText(R.id.tv_name, item.getRealName())
                .setText(R.id.tv_age_sex, item.getAge()+"岁·"+(item.getSex() == 1 ? "男" : (item.getSex() == 2 ? "女" : "")));
        CircleImageView headIcon =  holder.getView(R.id.iv_head);

        int sex = item.getSex();
        // Zero or negative sex falls back to the male placeholder. Any positive value other than 1
        // uses the female one, while the label above is empty for values beyond 2.
        if (sex > 0) {
            if (sex == 1) {//男
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, item.getRealHeadImage(), headIcon);
            } else {//女
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.nvhuanzhe, item.getRealHeadImage(), headIcon);
            }
        } else {//未填写
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, item.getRealHeadImage(), headIcon);
        }
    }
}
