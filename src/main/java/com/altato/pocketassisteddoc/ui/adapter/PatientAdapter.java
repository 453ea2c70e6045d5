/*
 * Shows patient groups as expandable headers, with their patients as child rows, using
 * BaseMultiItemQuickAdapter. That class maps each entity's item type to a layout registered in the
 * constructor. Tapping a header toggles expand or collapse, and the library inserts or removes
 * that group's child rows beneath it. The tv_type view in each header is a child click target,
 * handled by whatever listener the screen sets on the adapter.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

public class PatientAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Item-type codes each entity must report: 0 for a group header and 1 for a patient row. The
     * casts in convert rely on this pairing.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;


    public PatientAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_elv_parent);
        addItemType(TYPE_LEVEL_1, R.layout.item_contact);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0: {
                final PatientGroup.Obj lv0 = (PatientGroup.Obj) item;
                // The header shows the tag name, the patient count in parentheses (e.g. 4 patients
                // gives "(4)"), and an unfold or fold icon matching the group's current expanded
                // state.
                helper.setText(R.id.tv_parent_title, lv0.tagName)
                        .setText(R.id.tv_parent_count, "(" + lv0.getUser().size() + ")")
                        .setImageResource(R.id.fold_iv, lv0.isExpanded() ? R.mipmap.ic_unfold : R.mipmap.ic_fold)
                        .addOnClickListener(R.id.tv_type);
                TextView tv = helper.getView(R.id.tv_type);
                // Groups whose contact tag id is "0" hide the tv_type action. Visibility is set
                // both ways because header views are recycled.
                if (lv0.getContactTagId().equals("0")) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time, so
                        // it stays correct after expanding other groups has inserted or removed
                        // rows above.
                        int position = helper.getAdapterPosition();
                        if (lv0.isExpanded()) {
                            collapse(position);
                        } else {
                            expand(position);
                        }
                    }
                });
                break;
            }
            case TYPE_LEVEL_1: {
                final PatientGroup.Obj.PatientUser lv1 = (PatientGroup.Obj.PatientUser) item;
                helper.setText(R.id.tv_name, lv1.getName());
                TextView tv_type = helper.getView(R.id.tv_type);
                // Sex "1" gets the boy background; any other value, null included, gets the girl
                // background. The age text is the same in both branches.
                if (lv1.getSex() != null && lv1.getSex().equals("1")) {
                    tv_type.setText(lv1.getAge());
                    tv_type.setBackgroundResource(R.drawable.shape_rectangle_boy_bg);
                } else {
                    tv_type.setText(lv1.getAge());
                    tv_type.setBackgroundResource(R.drawable.shape_rectangle_girl_bg);
                }
                CircleImageView ivIcon = helper.getView(R.id.iv_icon);
                LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_man, lv1.getHeadImage(), ivIcon);
                break;
            }
        }
    }


}
