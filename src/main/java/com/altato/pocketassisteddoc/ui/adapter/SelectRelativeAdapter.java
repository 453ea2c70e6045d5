/*
 * Lists PatientPerson entries, showing the name, a "<age>岁·<sex text>" line and an avatar. A tap
 * on any row is forwarded to one optional callback together with that row's position.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

/**
 * Desc 选择联系人列表
 */
public class SelectRelativeAdapter extends
        BaseQuickAdapter<PatientPerson, BaseViewHolder> {

    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnItemClickListener mListener;

    public SelectRelativeAdapter(@Nullable List<PatientPerson> data) {
        super(R.layout.item_select_relative, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, PatientPerson item) {
        // For example, age 30 produces "30岁·" followed by getStringSex. The position is read with
        // getAdapterPosition at tap time, so it tracks the row's current index and can be
        // NO_POSITION while an update is pending.
        holder.setText(R.id.tv_name, item.getDisplayName()).setText(R.id.tv_age_sex,
                item.getAge() + "岁" + "·" + item.getStringSex())
                .itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(holder.getAdapterPosition());
                }
            }
        });

        ImageView headIcon = holder.getView(R.id.iv_head);
        // Sex 1 uses nanhuanzhe as the default avatar, and any other value uses nvhuanzhe.
        if (item.getSex() == 1) {
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, item.getHeadImage(), headIcon);
        } else {
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.nvhuanzhe, item.getHeadImage(), headIcon);
        }
    }

    public OnItemClickListener getOnClickListener() {
        return mListener;
    }

    public void setOnClickListener(OnItemClickListener l) {
        mListener = l;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
