/*
 * Binds one card per body examination record, showing up to three measured attributes in sp, dbp
 * and p columns along with the record time. Column names and units come from the item's option
 * attrs. Values come from optionValue.vals, whose entries are strings that Utils.parseData turns
 * into maps with "idx" and "val" keys. Two specific option ids get their own parsing and labels,
 * every other id shows a single value, and records without values show "--" placeholders.
 * listOptionId lets callers collect the ids of the bound records.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.BodyDataBean;
import com.altato.pocketassisteddoc.model.bean.IdxBean2;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BodyDataAdapter extends BaseQuickAdapter<BodyDataBean.ExaminationsBean, BaseViewHolder> {
    public BodyDataAdapter(@Nullable List<BodyDataBean.ExaminationsBean> data) {
        super(R.layout.item_body_data, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, BodyDataBean.ExaminationsBean item) {
        // The dbp views are made visible again on every bind because the single-value branches
        // hide them and row views are recycled. Clicks on content_cv and ll_del go to the host's
        // child-click listener.
        helper.setText(R.id.tv_title, item.getOptionName())
                .addOnClickListener(R.id.content_cv)
                .addOnClickListener(R.id.ll_del)
                .setVisible(R.id.tv_dbp_name, true)
                .setVisible(R.id.tv_dbp_unit, true)
                .setVisible(R.id.tv_dbp_num, true);

        // Attrs map to columns by position: index 0 fills the sp name and tv_dp_unit, index 1
        // fills dbp and index 2 fills p; any attrs past the third are ignored.
        for (int i = 0; i < item.getOption().getAttrs().size(); i++) {
            if (i == 0) {
                helper.setText(R.id.tv_sp_name, item.getOption().getAttrs().get(i).getName() + "") //收缩压
                        .setText(R.id.tv_dp_unit, item.getOption().getAttrs().get(i).getUnit() + "");
            } else if (i == 1) {
                helper.setText(R.id.tv_dbp_name, item.getOption().getAttrs().get(i).getName() + "") //舒张压
                        .setText(R.id.tv_dbp_unit, item.getOption().getAttrs().get(i).getUnit() + "");
            } else if (i == 2) {
                helper.setText(R.id.tv_p_name, item.getOption().getAttrs().get(i).getName() + "")
                        .setText(R.id.tv_p_unit, item.getOption().getAttrs().get(i).getUnit() + "");
            }
        }

        if (item.getOptionValue() != null) {
            // The record time goes through Utils.formatDatet4 and fills the body_data_date format
            // string.
            helper.setText(R.id.tv_time, String.format(mContext.getString(R.string.body_data_date), Utils.formatDatet4(item.getRecordTime())));   //时间处理
            if (item.getOptionValue().getVals() != null) {
                Map<Integer, Object> vals = item.getOptionValue().getVals();
                // For this option only entry 0 holds the value, and it is shown as a float, so "6"
                // displays as "6.0"; the dbp column is hidden.
                if (item.getOptionId().equals("eo2n87v47ls6gh00")) {
                    float num = Float.valueOf(Utils.parseData(vals.get(0).toString()).get("val").toString());
                    helper.setText(R.id.tv_sp_num, num + "")
                            .setText(R.id.tv_dp_unit, item.getOption().getAttrs().get(0).getUnit() + "")
                            .setVisible(R.id.tv_dbp_name, false)
                            .setVisible(R.id.tv_dbp_unit, false)
                            .setVisible(R.id.tv_dbp_num, false);
                    // When a second entry exists, it is parsed as IdxBean2, and each val's idx
                    // sets the label, with the last val winning: idx 0 gives the fasting label and
                    // any other idx the after-meal one. A lone entry always gets the fasting
                    // label.
                    if (vals.size() != 1) {
                        IdxBean2 idxBean2 = Utils.parseJsonWithGson(vals.get(1).toString(), IdxBean2.class);
                        for (IdxBean2.ValBean valBean : idxBean2.getVal()) {
                            if (valBean.getIdx() == 0) {
                                helper.setText(R.id.tv_sp_name, "空腹血糖");
                            } else {
                                helper.setText(R.id.tv_sp_name, "餐后血糖");
                            }
                        }
                    } else {
                        helper.setText(R.id.tv_sp_name, "空腹血糖");
                    }
                } else if (item.getOptionId().equals("eo2n7cfgrli6gh00")) {
                    // Each entry goes to a column by its idx. Both idx and val are parsed as
                    // doubles and then truncated, so "1.0" becomes 1 and "120.5" shows as 120.
                    for (Map.Entry<Integer, Object> entry : vals.entrySet()) {
                        Map<String, String> map = Utils.parseData(entry.getValue().toString());
                        int idx = Double.valueOf(map.get("idx").toString()).intValue();
                        int val = Double.valueOf(map.get("val").toString()).intValue();
                        if (idx == 0) {
                            helper.setText(R.id.tv_sp_num, val + "");
                        } else if (idx == 1) {
                            helper.setText(R.id.tv_dbp_num, val + "");
                        } else if (idx == 2) {
                            helper.setText(R.id.tv_p_num, val + "");
                        }
                    }
                } else {
                    // Any other option shows only the idx-0 value, as a float; entries with any
                    // other idx are skipped.
                    for (Map.Entry<Integer, Object> entry : vals.entrySet()) {
                        Map<String, String> map = Utils.parseData(entry.getValue().toString());
                        int idx = Double.valueOf(map.get("idx").toString()).intValue();
                        float val = Float.valueOf(map.get("val").toString());
                        if (idx == 0) {
                            helper.setText(R.id.tv_sp_num, val + "")
                                    .setVisible(R.id.tv_dbp_num, false)
                                    .setVisible(R.id.tv_dbp_num, false);
                        }
                    }
                }

            } else {
                // Values are absent here, so each attribute gets one "--" placeholder, up to
                // three.
                helper.setText(R.id.tv_time, "暂无录入数据");
                for (int i = 0; i < item.getOption().getAttrs().size(); i++) {
                    if (i == 0) {
                        helper.setText(R.id.tv_sp_num, "--");
                    } else if (i == 1) {
                        helper.setText(R.id.tv_dbp_num, "--");
                    } else if (i == 2) {
                        helper.setText(R.id.tv_p_num, "--");
                    }
                }
            }
        } else {
            // The same placeholders apply when the record has no optionValue at all, and the time
            // line shows the no-data text instead of a date.
            helper.setText(R.id.tv_time, "暂无录入数据");
            for (int i = 0; i < item.getOption().getAttrs().size(); i++) {
                if (i == 0) {
                    helper.setText(R.id.tv_sp_num, "--");
                } else if (i == 1) {
                    helper.setText(R.id.tv_dbp_num, "--");
                } else if (i == 2) {
                    helper.setText(R.id.tv_p_num, "--");
                }
            }
        }
    }


    /**
     * Returns option ids in list order; null or empty data yields an empty list, never null.
     */
    public ArrayList<String> listOptionId() {
        ArrayList<String> s = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (BodyDataBean.ExaminationsBean be : mData) {
                s.add(be.getOptionId());
            }
        }
        return s;
    }
}
