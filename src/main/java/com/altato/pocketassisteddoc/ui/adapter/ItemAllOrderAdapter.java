/*
 * Binds each order row from a string: the string fills the order number and state text, and the
 * row's adapter position fills the count and price templates. Each row also builds its own nested
 * commodity list with MineCommodityAdapter. Clicks on order_right_tv go through the base adapter's
 * child-click mechanism.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.ui.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ItemAllOrderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private ArrayList<String> data=new ArrayList<>();

    public ItemAllOrderAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.order_number_tv, item)
                .setText(R.id.order_state,"交易成功"+item)
                .setText(R.id.in_all_count_tv, String.format(mContext.getString(R.string.all_commodity_count), helper.getAdapterPosition()+""))
                .setText(R.id.in_all_price_tv, String.format(mContext.getString(R.string.mine_commodity_price), helper.getAdapterPosition()+""))
                .addOnClickListener(R.id.order_right_tv);
        RecyclerView rl = helper.getView(R.id.commodity_rl);
        // A missing layout manager means this view has not been bound before, so the decoration is
        // added once rather than stacking up on recycled rows.
        if (rl.getLayoutManager() == null) {
            rl.addItemDecoration(new SpaceItemDecoration(1));
        }
        rl.setLayoutManager(new LinearLayoutManager(mContext));
        // Rebuilt on each bind as a one-element list, so every order shows a single commodity row.
        data = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            data.add(""+i);
        }

        rl.setAdapter(new MineCommodityAdapter(R.layout.item_mine_commodity,data));
    }

}
