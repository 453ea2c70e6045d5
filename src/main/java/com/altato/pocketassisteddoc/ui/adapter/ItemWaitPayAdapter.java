/*
 * Binds pending-payment order rows from strings, with the adapter position filling the count and
 * price templates and a nested commodity list under each row. The MineCommodityAdapter passed to
 * the constructor is attached to every row's nested list, so all rows show the same commodity
 * data.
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

import java.util.List;

public class ItemWaitPayAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private MineCommodityAdapter adapter;

    public ItemWaitPayAdapter(@LayoutRes int layoutResId, @Nullable List<String> data, MineCommodityAdapter adapter) {
        super(layoutResId, data);
        this.adapter = adapter;
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.order_number_tv, item)
                .setText(R.id.order_state,"待支付")
                .setText(R.id.in_all_count_tv, String.format(mContext.getString(R.string.all_commodity_count), helper.getAdapterPosition()+""))
                .setText(R.id.in_all_price_tv, String.format(mContext.getString(R.string.mine_commodity_price), helper.getAdapterPosition()+""))
                .addOnClickListener(R.id.order_right_tv);
        RecyclerView rl = helper.getView(R.id.commodity_rl);
        // Decoration and layout manager are set only on a view's first bind, so recycled rows
        // don't collect duplicate decorations.
        if (rl.getLayoutManager() == null) {
            rl.addItemDecoration(new SpaceItemDecoration(1));
            rl.setLayoutManager(new LinearLayoutManager(mContext));
        }
        // The same adapter instance is set on each nested RecyclerView.
        rl.setAdapter(adapter);
    }

}
