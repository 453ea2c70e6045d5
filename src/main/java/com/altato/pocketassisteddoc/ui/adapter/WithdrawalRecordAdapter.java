/*
 * Shows withdrawal amounts as rows whose status text and colour alternate by position. Every row
 * is stamped with the current time when it is bound.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.List;

public class WithdrawalRecordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WithdrawalRecordAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView withdrawal_integral_state_tv = helper.getView(R.id.withdrawal_integral_state_tv);
        // Even layout positions show the pending message in the tab_text_pressed colour, and odd
        // positions show the success message in blue. For example, rows 0 and 2 are pending and
        // row 1 succeeded; the status does not come from the item.
        if (helper.getLayoutPosition() % 2 == 0) {
            withdrawal_integral_state_tv.setText("申请正在处理，请耐心等候");
            withdrawal_integral_state_tv.setTextColor(withdrawal_integral_state_tv.getResources().getColor(R.color.tab_text_pressed));
        } else {
            withdrawal_integral_state_tv.setText("申请成功");
            withdrawal_integral_state_tv.setTextColor(withdrawal_integral_state_tv.getResources().getColor(R.color.blue));
        }
        // The item string is shown as the amount as it is. The time is the moment of binding, so
        // it changes whenever the row is rebound.
        helper.setText(R.id.withdrawal_integral_tv, item).setText(R.id.withdrawal_integral_time_tv, Utils.formatDatet2(System.currentTimeMillis()));
    }
}
