/*
 * Binds a single-choice list of hospitals as radio buttons and keeps the choice in each item's
 * selected flag. On the first bind it preselects the hospital whose id matches the one stored in
 * SharedPreUtil. After that, taps toggle rows through setSelected and setNoSelected, and the
 * getters read back the first selected item.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.Hospital;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import java.util.List;

public class HospitalAdapter extends BaseQuickAdapter<Hospital.ObjBean, BaseViewHolder> {
    /**
     * Set to 1 after the stored hospital has been preselected once, or once the user taps a row. From then on, each row's
     * checked state comes only from item.isSelected().
     */
    private int num=0;
    public HospitalAdapter(@Nullable List<Hospital.ObjBean> data) {
        super(R.layout.item_selector, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Hospital.ObjBean item) {
        // Read on every bind, but it affects a row only while num is still 0.
        String hospitalId = SharedPreUtil.getHospitalId();
        RadioButton radioButton = helper.getView(R.id.select_cb);
        if (!TextUtils.isEmpty(hospitalId)){
            if (item.getHospitalId().equals(hospitalId)&&num==0){
                radioButton.setChecked(true);
                 // Marks the item in the data without calling notifyDataSetChanged, because this
                 // runs while a row is being bound.
                 setSelected2(helper.getAdapterPosition());
                num++;
            }else{
                radioButton.setChecked(item.isSelected());
            }
        }else{
            radioButton.setChecked(item.isSelected());
        }

        radioButton.setText(item.getHospitalName());
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = 1;
                // A tap on the checked row unchecks it and leaves nothing selected; a tap on
                // another row makes it the only selected one.
                if (item.isSelected()) {
                    setNoSelected(helper.getAdapterPosition());
                } else {
                    setSelected(helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Returns the id of the first selected item, or null when none is selected or the list is
     * empty.
     */
    public String getSelectedHospitalId() {
        if (mData != null && mData.size() > 0) {
            for (Hospital.ObjBean h : mData) {
                if (h.isSelected()) {
                   return h.getHospitalId();
                }
            }
        }else{
            return null;
        }
        return null;
    }
    /**
     * Same scan as getSelectedHospitalId, but returns an empty string instead of null when nothing
     * is selected.
     */
    public String getSelectedHospitalName() {
        if (mData != null && mData.size() > 0) {
            for (Hospital.ObjBean h : mData) {
                if (h.isSelected()) {
                    return h.getHospitalName();
                }
            }
        }else{
            return "";
        }
        return "";
    }
    public Hospital.ObjBean getSelected(){
        if (mData != null && mData.size() > 0) {
            for (Hospital.ObjBean h : mData) {
                if (h.isSelected()) {
                    return h;
                }
            }
        }
        return null;
    }

    /**
     * Leaves only the item at position selected; a position outside the list deselects every item.
     */
    public void setSelected(int position) {
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                Hospital.ObjBean h = mData.get(i);
                h.setSelected((i == position));
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Same loop as setSelected but without the redraw, so it can be used during binding.
     */
    public void setSelected2(int position) {
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                Hospital.ObjBean h = mData.get(i);
                h.setSelected((i == position));
            }

        }
    }
    /**
     * Clears only the given position and redraws; other flags are left as they are.
     */
    public void setNoSelected(int position) {
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                Hospital.ObjBean h = mData.get(i);
                if (i == position) {
                    h.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

}
