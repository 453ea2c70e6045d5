/*
 * initView puts a ChartView into fl_chart. initData sets the "name（unit）" label and queries the
 * readings for the bundle's range. onSuccessCallBack sorts the readings by record time and splits
 * every value entry of every reading by its idx into one list per index. The lists are handed to
 * ChartView in ascending idx order. ChartView then draws shared axes, the overall max and min as
 * labels, and one coloured polyline per index.
 */
package com.altato.pocketassisteddoc.ui.BodyData;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.BodyDataDetailsBean2;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Trend chart of one self-examination item between STARTTIME and ENDTIME: one line per value
 * index (e.g. systolic, diastolic and pulse for blood pressure), oldest reading on the left.
 */
public class RunChartFragment extends BaseFragment {
    private TextView tv_unit;
    private FrameLayout fl_chart;
    private ChartView chartView;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_run_chart;
    }

    @Override
    public void initView() {
        tv_unit = findView(R.id.tv_unit);
        fl_chart = findView(R.id.fl_chart);
        chartView = new ChartView(mContext);
        fl_chart.addView(chartView);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        tv_unit.setText(mBundle.getString("OPTIONNAME") + "（" + mBundle.getString("UNIT") + "）");
        // The reply is handled in onSuccessCallBack below.
        new CommonProtocol().queryBodyDataRecord(callBack(null, false, false), getToken(),
                mBundle.getString("SELFEXAMINATIONID"), mBundle.getString("STARTTIME"), mBundle.getString("ENDTIME"));
    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Sorting a copy leaves the bean's own list in its original order.
        List<BodyDataDetailsBean2.OptionsBean> options = new ArrayList<>(((BodyDataDetailsBean2) data).getOptions());
        Collections.sort(options, new Comparator<BodyDataDetailsBean2.OptionsBean>() {
            @Override
            public int compare(BodyDataDetailsBean2.OptionsBean a, BodyDataDetailsBean2.OptionsBean b) {
                // Ascending record time puts the oldest reading first, and so leftmost on the
                // chart.
                return Long.compare(a.getRecordTime(), b.getRecordTime());
            }
        });
        // idx -> the values of that index in time order.
        TreeMap<Integer, List<Float>> lines = new TreeMap<>();
        for (BodyDataDetailsBean2.OptionsBean option : options) {
            // Each entry of a reading's vals map becomes one point on the line of its idx.
            for (Object v : option.getValue().getVals().values()) {
                try {
                    Map<String, String> map = Utils.parseData(v.toString());
                    int idx = Double.valueOf(map.get("idx")).intValue();
                    float val = Float.valueOf(map.get("val"));
                    // The first time an idx appears, its line is created.
                    if (!lines.containsKey(idx)) {
                        lines.put(idx, new ArrayList<Float>());
                    }
                    lines.get(idx).add(val);
                } catch (Exception e) {
                    // Entries that are not an {idx, val} pair (e.g. the blood sugar kind) are not drawn.
                }
            }
        }
        // TreeMap values come in ascending idx order, so the lowest idx gets the first colour.
        chartView.setLines(new ArrayList<>(lines.values()));
    }

    private static class ChartView extends View {
        /**
         * Colours cycle by line position, so a fourth line would reuse the first colour.
         */
        private static final int[] COLORS = {Color.parseColor("#2098FA"), Color.parseColor("#FF6F91"), Color.parseColor("#4CAF50")};
        private List<List<Float>> lines = new ArrayList<>();
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ChartView(Context context) {
            super(context);
        }

        void setLines(List<List<Float>> lines) {
            // Replaces the whole data set; invalidate schedules the redraw.
            this.lines = lines;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float pad = 60;
            paint.setTextSize(28);
            paint.setColor(Color.GRAY);
            // No parsable entries leave the list empty, and the placeholder text is drawn roughly
            // centred (56 px left of the centre).
            if (lines.isEmpty()) {
                canvas.drawText("暂无数据", getWidth() / 2f - 56, getHeight() / 2f, paint);
                return;
            }
            // Min and max are taken over all lines, so every line shares one vertical scale.
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (List<Float> line : lines) {
                for (float v : line) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
            // Equal values would make max - min zero in the y formula. Widening the range to 1
            // puts a flat line on the bottom axis; for example, all readings of 120 give min 120
            // and max 121, and every point sits at pad + h.
            if (max == min) {
                max = min + 1;
            }
            // The plot area is inset by pad (60 px) on every side.
            float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
            canvas.drawLine(pad, pad, pad, pad + h, paint);
            canvas.drawLine(pad, pad + h, pad + w, pad + h, paint);
            // Labels are drawn at x = 4: max at the top edge of the plot, min at the bottom. After
            // the widening above, the top label shows min + 1.
            canvas.drawText(String.valueOf(max), 4, pad, paint);
            canvas.drawText(String.valueOf(min), 4, pad + h, paint);
            paint.setStrokeWidth(4);
            for (int i = 0; i < lines.size(); i++) {
                List<Float> line = lines.get(i);
                paint.setColor(COLORS[i % COLORS.length]);
                // Each line spreads its own points evenly over the full width, so lines with
                // different counts do not line up by time. Five points on w = 600 fall 150 px
                // apart, and a single point has step 0 and sits on the left axis.
                float step = line.size() > 1 ? w / (line.size() - 1) : 0;
                for (int j = 0; j < line.size(); j++) {
                    // A value at min maps to the bottom (pad + h) and one at max to the top (pad).
                    // With min 60, max 140 and h 400, a value of 100 is (40 / 80) · 400 = 200 px
                    // above the bottom.
                    float x = pad + step * j, y = pad + h - (line.get(j) - min) / (max - min) * h;
                    canvas.drawCircle(x, y, 6, paint);
                    if (j > 0) {
                        // The segment's start is recomputed from the previous value with the same
                        // formula.
                        canvas.drawLine(pad + step * (j - 1), pad + h - (line.get(j - 1) - min) / (max - min) * h, x, y, paint);
                    }
                }
            }
        }
    }
}
