/*
 * Binds each string to a commodity row whose layout the caller supplies, formatting colour, price
 * and count through string resources.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;

import java.util.List;

public class MineCommodityAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MineCommodityAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The item string serves as both the title and the price argument, and the colour argument
        // is the fixed 白色. The count is the adapter position, so the first row shows 0.
        helper.setText(R.id.mine_commodity_title, item)
                .setText(R.id.mine_commodity_color, String.format(mContext.getResources().getString(R.string.mine_commodity_color), String.valueOf("白色")))
                .setText(R.id.mine_commodity_price, String.format(mContext.getResources().getString(R.string.mine_commodity_price), String.valueOf(item)))
                .setText(R.id.mine_commodity_count, String.format(mContext.getString(R.string.commodity_count), "" + helper.getAdapterPosition()));
    }
}
