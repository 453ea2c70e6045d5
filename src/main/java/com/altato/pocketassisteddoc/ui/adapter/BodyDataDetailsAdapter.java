/*
 * Binds each recorded measurement option to a row showing its formatted record time, a delete
 * target and up to three value fields, coloured dark grey (#323232) when in range and red
 * (#CC0000) when out of range. convert picks one of three display modes by comparing the option id
 * with two fixed ids. It reads the numbers from the option's vals map, whose entries are strings
 * parsed by Utils helpers.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.BodyDataDetailsBean2;
import com.altato.pocketassisteddoc.model.bean.IdxBean2;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.List;
import java.util.Map;

public class BodyDataDetailsAdapter extends BaseQuickAdapter<BodyDataDetailsBean2.OptionsBean, BaseViewHolder> {

    public BodyDataDetailsAdapter(@Nullable List<BodyDataDetailsBean2.OptionsBean> data) {
        super(R.layout.item_body_data_details, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BodyDataDetailsBean2.OptionsBean item) {

        // ll_del is registered as a child click with the base adapter, so taps on it go to the
        // adapter's item-child click listener rather than being handled here.
        helper.setText(R.id.tv_time, "" + Utils.formatDatet44(item.getRecordTime()))
                .addOnClickListener(R.id.ll_del);

        // Keys of vals are integer positions; the first mode reads keys 0 and 1 directly, the
        // other two iterate over every entry.
        final Map<Integer, Object> vals = item.getValue().getVals();

        if (item.getOptionId().equals("eo2n87v47ls6gh00")) {
            // The displayed number always comes from entry 0. It is parsed twice: as a float for
            // the text and as a double for the threshold test.
            Map<String, String> idx0 = Utils.parseData(vals.get(0).toString());
            float val = Float.valueOf(idx0.get("val").toString());
            double valll = Double.valueOf(idx0.get("val").toString());
            TextView tv_p = helper.getView(R.id.tv_p);
            helper.setVisible(R.id.tv_sp, false);
            // With a second entry, its JSON becomes an IdxBean2, and each idx chooses the label
            // and the red threshold: 0 is fasting (above 6.1), 1 is two hours after a meal (above
            // 7.8), and anything else is random (above 11.1). The loop rewrites the same two
            // views, so the last ValBean decides; with idx 0 then 1 and a value of 7.0, the label
            // ends as 餐后2小时血糖 and 7.0 stays grey.
            if (!(vals.size() == 1)) {
                TextView tv_dbp = helper.getView(R.id.tv_dbp);
                IdxBean2 idxBean2 = Utils.parseJsonWithGson(vals.get(1).toString(), IdxBean2.class);
                for (IdxBean2.ValBean valBean : idxBean2.getVal()) {
                    if (valBean.getIdx() == 0) {
                        tv_dbp.setText("空腹血糖");
                        tv_dbp.setTextSize(14);
                        tv_p.setText(val + "");
                        if (valll > 6.1) {
                            tv_p.setTextColor(Color.parseColor("#CC0000"));
                        } else {
                            tv_p.setTextColor(Color.parseColor("#323232"));
                        }
                    } else if (valBean.getIdx() == 1) {
                        tv_dbp.setText("餐后2小时血糖");
                        tv_dbp.setTextSize(14);
                        tv_p.setText(val + "");
                        if (valll > 7.8) {
                            tv_p.setTextColor(Color.parseColor("#CC0000"));
                        } else {
                            tv_p.setTextColor(Color.parseColor("#323232"));
                        }
                    } else {
                        tv_dbp.setText("随机血糖");
                        tv_dbp.setTextSize(14);
                        tv_p.setText(val + "");
                        if (valll > 11.1) {
                            tv_p.setTextColor(Color.parseColor("#CC0000"));
                        } else {
                            tv_p.setTextColor(Color.parseColor("#323232"));
                        }
                    }
                }
            } else {
                // With only one entry the label is set to 空腹血糖 and tv_p shows the value.
                helper.setText(R.id.tv_dbp, "空腹血糖");
                tv_p.setText(val + "");
                tv_p.setTextColor(Color.parseColor(valll > 6.1 ? "#CC0000" : "#323232"));
            }

        } else if (item.getOptionId().equals("eo2n7cfgrli6gh00")) {

            // Each entry carries its own idx and val, both parsed through Double and truncated, so
            // "120.7" becomes 120. Idx 0 goes to tv_sp and is red outside 80 to 140, idx 1 goes to
            // tv_dbp (outside 45 to 90) and idx 2 goes to tv_p (outside 55 to 105). Bounds are
            // inclusive, so 140 stays grey and 141 turns red; other idx values are ignored.
            for (Map.Entry<Integer, Object> entry : vals.entrySet()) {
                Map<String, String> map = Utils.parseData(entry.getValue().toString());
                int idx = Double.valueOf(map.get("idx").toString()).intValue();
                int val = Double.valueOf(map.get("val").toString()).intValue();
                if (idx == 0) {
                    helper.setText(R.id.tv_sp, val + "");
                    TextView t1 = helper.getView(R.id.tv_sp);
                    if ((val > 140) || (val < 80)) {
                        t1.setTextColor(Color.parseColor("#CC0000"));
                    } else {
                        t1.setTextColor(Color.parseColor("#323232"));
                    }
                } else if (idx == 1) {
                    helper.setText(R.id.tv_dbp, val + "");
                    TextView t2 = helper.getView(R.id.tv_dbp);
                    if ((val > 90) || (val < 45)) {
                        t2.setTextColor(Color.parseColor("#CC0000"));
                    } else {
                        t2.setTextColor(Color.parseColor("#323232"));
                    }
                } else if (idx == 2) {
                    helper.setText(R.id.tv_p, val + "");
                    TextView t3 = helper.getView(R.id.tv_p);
                    if ((val > 105) || (val < 55)) {
                        t3.setTextColor(Color.parseColor("#CC0000"));
                    } else {
                        t3.setTextColor(Color.parseColor("#323232"));
                    }
                }
            }
        } else {

            // Any other option shows one number: the idx 0 entry goes into tv_p as a float, the
            // other two fields are hidden, and no colour is applied.
            for (Map.Entry<Integer, Object> entry : vals.entrySet()) {
                Map<String, String> map = Utils.parseData(entry.getValue().toString());
                int idx = Double.valueOf(map.get("idx").toString()).intValue();
                float val = Float.valueOf(map.get("val").toString());

                if (idx == 0) {
                    helper.setText(R.id.tv_p, val + "")
                            .setVisible(R.id.tv_sp, false)
                            .setVisible(R.id.tv_dbp, false);
                }
            }
        }


    }
}
