/*
 * Binds a checklist of SelfExamination items whose checked flag lives on each item in the base
 * adapter's mData. Items already added show no checkbox, and taps on them do nothing. Taps on
 * either the row or the checkbox of other items go through setChecked, which updates the item,
 * notifies the optional OnCheckChangeListener and redraws that one row. The query methods then
 * scan mData for checked items.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.SelfExamination;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加自检
 */

public class AddSelfExaminationAdapter extends BaseQuickAdapter<SelfExamination, BaseViewHolder> {
    /**
     * Optional; when null, setChecked still updates the item and the row.
     */
    private OnCheckChangeListener onCheckChangeListener;

    public AddSelfExaminationAdapter(@Nullable List<SelfExamination> data) {
        super(R.layout.item_add_self_examination, data);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final SelfExamination item) {
        // tv_state is made visible only for items already added; the checkbox is bound from the
        // item flag every time because holders are reused.
        helper.setChecked(R.id.cb_check, item.isChecked())
                .setText(R.id.tv_name,  item.getName())
                .setVisible(R.id.tv_state, item.isAdded())
                .itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added items cannot be toggled; getAdapterPosition is read at tap time so the
                // current row index is used even if rows moved since binding.
                if (!item.isAdded()) {
                    setChecked(helper.getAdapterPosition(), !item.isChecked());
                }
            }
        });
        // INVISIBLE rather than GONE, so added rows keep the checkbox space.
        helper.getView(R.id.cb_check).setVisibility(item.isAdded() ? View.INVISIBLE : View.VISIBLE);
        // The checkbox gets the same handler as the row so a direct tap on it updates the item,
        // not just the widget.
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
     * 获取所有选中的iD
     *
     * @return
     */
    public String listCheckIdString() {
        // Checked ids joined with commas in list order; for example, ids 3 and 7 checked give
        // "3,7".
        if (mData != null && mData.size() > 0) {
            StringBuilder sb = new StringBuilder();
            boolean b = false;
            for (SelfExamination selfExamination : mData) {
                if (selfExamination.isChecked()) {
                    sb.append(selfExamination.getId());
                    sb.append(",");
                    b = true;
                }
            }
            if (b) {
                return sb.substring(0, sb.length() - 1);
            }
        }
        // Null, not an empty string, when mData is empty or nothing is checked, so callers must
        // check for null.
        return null;
    }

    /**
     * 获取数据源所有选中
     *
     * @return
     */
    public List<SelfExamination> listCheck() {
        List<SelfExamination> ses = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (SelfExamination selfExamination : mData) {
                if (selfExamination.isChecked()) {
                    ses.add(selfExamination);
                }
            }
        }
        return ses;
    }

    /**
     * 获取选中个数
     *
     * @return
     */
    public int getCheckCount() {
        return listCheck().size();
    }


    public void setChecked(int position, boolean checked) {
        if (mData != null && mData.size() > 0) {
            // The listener is told before notifyItemChanged, and only that row is redrawn.
            SelfExamination obj = mData.get(position);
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
        /**
         * @param isChecked 是否选中
         * @param position  位置
         */
        void onCheckChange(boolean isChecked, int position);
    }
}
