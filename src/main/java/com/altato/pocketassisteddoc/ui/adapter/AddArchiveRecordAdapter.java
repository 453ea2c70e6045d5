/*
 * Adapter for a selectable list of Perinatal items. Each row shows a checkbox, a name and an added
 * marker. Tapping the row or its checkbox flips the item's checked flag, unless the item is
 * already added. The checked state lives on the Perinatal objects in mData: setChecked updates the
 * model, notifies the optional listener and redraws that row. listCheck, listCheckIdString and
 * getCheckCount read the state back by scanning mData.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.Perinatal;

import java.util.ArrayList;
import java.util.List;

/**
 * 补充档案
 */
public class AddArchiveRecordAdapter extends BaseQuickAdapter<Perinatal, BaseViewHolder> {

    private OnCheckChangeListener onCheckChangeListener;

    public AddArchiveRecordAdapter(@Nullable List<Perinatal> data) {
        super(R.layout.item_add_self_examination, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Perinatal item) {
        // Rows are reused, so this listener is replaced on each bind. It captures the bound item
        // and reads the position from the holder at click time.
        helper
                .setChecked(R.id.cb_check, item.isChecked())
                .setText(R.id.tv_name, item.getName())
                .setVisible(R.id.tv_state, item.isAdded())
                .itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isAdded()) {
                    // Added items ignore taps, so their checked flag cannot change from the list.
                    setChecked(helper.getAdapterPosition(), !item.isChecked());
                }
            }
        });
        // INVISIBLE rather than GONE keeps the checkbox's space, so names stay aligned with the
        // rows that still show a checkbox.
        helper.getView(R.id.cb_check).setVisibility(item.isAdded() ? View.INVISIBLE : View.VISIBLE);
        helper.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isAdded()) {
                    setChecked(helper.getAdapterPosition(), !item.isChecked());
                }
            }
        });

    }

    /**
     * Collects the archive type of each checked item as an Integer. It returns null when mData is
     * null or empty. When items exist but none are checked, it returns an empty list.
     */
    public List<Integer> listCheckIdString() {
        List<Integer> num = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (Perinatal addArchiveRecordBean : mData) {
                if (addArchiveRecordBean.isChecked()) {
                    num.add(Integer.valueOf(addArchiveRecordBean.getArchiveType()));
                }
            }
        } else num = null;
        return num;
    }

    /**
     * 选择了的结果集
     *
     * @return
     */
    public List<Perinatal> listCheck() {
        // Always returns a new list holding the same Perinatal objects, never null.
        List<Perinatal> ses = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (Perinatal perinatal : mData) {
                if (perinatal.isChecked()) {
                    ses.add(perinatal);
                }
            }
        }

        return ses;
    }

    /**
     * 选择了的条目数量
     *
     * @return
     */
    public int getCheckCount() {
        return listCheck().size();
    }

    /**
     * The model is updated first, so both the listener and the rebind triggered by
     * notifyItemChanged see the new value. The size check only guards an empty list, so position
     * must still be a valid index.
     */
    public void setChecked(int position, boolean checked) {
        if (mData != null && mData.size() > 0) {
            Perinatal obj = mData.get(position);
            obj.setChecked(checked);
            if (onCheckChangeListener != null) {
                onCheckChangeListener.onCheckChange(checked, position);
            }
            notifyItemChanged(position);
        }
    }

    public OnCheckChangeListener getOnCheckChangeListener() {
        return onCheckChangeListener;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public interface OnCheckChangeListener {

        void onCheckChange(boolean isChecked, int position);

    }
}
