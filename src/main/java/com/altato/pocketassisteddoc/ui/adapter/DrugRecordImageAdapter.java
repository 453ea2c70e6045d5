/*
 * Shows a list of ImageBean images: each row inflates layout_img and loads the bean's image value
 * into its ImageView.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.ImageBean;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

public class DrugRecordImageAdapter extends BaseQuickAdapter<ImageBean,BaseViewHolder> {
    public DrugRecordImageAdapter(@Nullable List<ImageBean> data) {
        super(R.layout.layout_img,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {
        ImageView iv=helper.getView(R.id.iv);
        // Passes ic_doctor_man to LoadImgUtil as the fallback image, alongside the bean's image
        // value.
        LoadImgUtil.setImg(mContext,R.mipmap.ic_doctor_man,item.getImgRes(),iv);
    }
}
