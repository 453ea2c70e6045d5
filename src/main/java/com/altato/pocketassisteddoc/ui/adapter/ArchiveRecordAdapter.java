/*
 * Lists perinatal archive records and appends one extra trailing row with view type 666, which
 * shows the ll_add section instead of a record.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.Perinatal;

import java.util.List;

public class ArchiveRecordAdapter extends BaseQuickAdapter<Perinatal, BaseViewHolder> {
    public ArchiveRecordAdapter(@Nullable List<Perinatal> data) {
        super(R.layout.item_archive_record, data);
    }


    /**
     * The trailing row has no Perinatal behind it, so it bypasses the base binding and convert and
     * only makes ll_add visible.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (holder.getItemViewType() == 666) {
            holder.setVisible(R.id.ll_add, true);
        }else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Perinatal item) {
        // Only archive type 1 gets a title and an icon, and this branch also hides ll_add, which
        // the trailing row shows.
        if (item.getArchiveType() == 1) {
            holder.setText(R.id.tv_name, "围产档案").setVisible(R.id.ll_add, false);
            ((ImageView) holder.getView(R.id.iv_header)).setBackgroundResource(R.mipmap.ic_pregnant);
        }
    }

    @Override
    public int getItemCount() {
        // Returns one more than the base count, to make room for the trailing add row.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The last position is the add row: with a base count of 2, getItemCount returns 3, so
        // position 2 gets type 666.
        if (position + 1 == getItemCount()) {
            viewType = 666;
        }else {
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }
}
