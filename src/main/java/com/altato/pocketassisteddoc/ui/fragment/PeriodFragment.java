/*
 * Estimates a due date and the current weeks and days of pregnancy from the last menstrual period
 * date and the cycle length. The date comes from a pink date picker built in initData and is
 * written into period_date. Pressing sure checks both fields, parses the date, checks the cycle
 * range and shows the two strings from getPeriod in ResultlPinkDialog. The click handler shows
 * pvCustomTime without a null check, so initCustomTimePicker must have run before period_date is
 * tapped.
 */
package com.altato.pocketassisteddoc.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.ui.view.ResultlPinkDialog;
import com.altato.pocketassisteddoc.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PeriodFragment extends BaseFragment {
    private TextView period_date, sure;
    private EditText period_days;

    /**
     * Picker built once in initCustomTimePicker and reused on every tap of period_date.
     */
    private TimePickerView pvCustomTime;

    public PeriodFragment() {
        // Required empty public constructor
    }


    public static PeriodFragment newInstance() {
        PeriodFragment fragment = new PeriodFragment();
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_period;
    }

    @Override
    public void initView() {
        period_date = (TextView) findView(R.id.period_date);
        period_days = (EditText) findView(R.id.period_days);
        sure = (TextView) findView(R.id.sure);
    }

    @Override
    public void initListener() {
        period_date.setOnClickListener(PeriodFragment.this);
        sure.setOnClickListener(PeriodFragment.this);

    }

    @Override
    public void initData() {
        initCustomTimePicker();
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.period_date: {
                // Closes the keyboard opened for the cycle field so it does not cover the picker.
                hideSoftInput();
                pvCustomTime.show();

            }
            break;
            case R.id.sure: {
                if (TextUtils.isEmpty(period_date.getText())) {
                    showToast("请输入末次月经日期");
                    return;
                }
                if (TextUtils.isEmpty(period_days.getText())) {
                    showToast("请输入月经周期");
                    return;
                }
                try {
                    // The date text must be in yyyy-MM-dd form. Any other form goes to the
                    // ParseException branch and shows a toast.
                    SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
                    sdf.applyPattern("yyyy-MM-dd");
                    Date lastMDate = sdf.parse(period_date.getText().toString());
                    int day = Integer.valueOf(period_days.getText().toString());
                    // Cycle length must be 20 to 100 days inclusive; 19 or 101 is rejected before
                    // any calculation.
                    if (day < 20 || day > 100) {
                        showToast("月经周期区间 20 - 100");
                        return;
                    }
                    String[] period = getPeriod(lastMDate, day);
                    // period[0] is the due date text and period[1] the elapsed weeks and days.
                    new ResultlPinkDialog(getContext(), period[0], period[1]).show();
                } catch (ParseException e) {
                    e.printStackTrace();
                    showToast("请输入正确的末次月经日期");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 设置预产期
     *
     * @param lastMDate 末次月经时间
     * @param days      月经周期
     */
    private String[] getPeriod(Date lastMDate, int days) {
        Calendar cd = Calendar.getInstance();
        cd.setTime(lastMDate);
        // For a 28-day cycle the due date is 280 days after the last period, shifted by the
        // cycle's difference from 28. A 30-day cycle adds 282 days; a 25-day cycle adds 277.
        cd.add(Calendar.DATE, 280 + days - 28);
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("yyyy年MM月dd日");
        String expect = sdf.format(cd.getTime());
        long time = lastMDate.getTime();
        // Milliseconds from the last period to now. The division below truncates to whole days, so
        // 3.9 days count as 3.
        long result = System.currentTimeMillis() - time;
        return new String[]{expect, getDay(result / (24 * 60 * 60 * 1000))};
    }


    /**
     * Splits a day count into weeks and days. Weeks are day/7 and days are the remainder plus one,
     * with 7 or more carried into weeks. Example: 10 gives 1周4天. For 6, the remainder gives 7
     * days, which carries to 1周0天. Negative counts return 0周0天 at once.
     */
    private String getDay(long day) {
        String p = "";
        if (day < 0) return "0周0天";
        // 怀孕孕天数
        int l1 = (int) (day / 7); //周
        int l2 = (int) (Math.ceil(day % 7) + 1); //天
        while (l2 >= 7) {
            ++l1;
            l2 = l2 - 7;
        }
        if (l2 < 0) l2 = 0;
        if (l1 < 0) {
            l2 = 0;
            l1 = 0;
        }
        p = l1 + "周" + l2 + "天";

        return p;
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(period_days.getWindowToken(), 0);
    }

    private void initCustomTimePicker() {
        // The picker opens on today. Its range runs from 1 January of last year (month 0 is
        // January) to the current moment, so later dates cannot be chosen.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.getInstance().get(Calendar.YEAR) - 1, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(System.currentTimeMillis()));

        //时间选择器 ，自定义布局
        pvCustomTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Writes the chosen date as text; the sure branch later parses that text as
                // yyyy-MM-dd.
                period_date.setText(Utils.formatDatet3(date));
            }
        })
                .setDividerColor(getResources().getColor(R.color.pink_01))
                .setTextColorCenter(getResources().getColor(R.color.pink_01))//设置选中项文字颜色
                .setLineSpacingMultiplier(3.0f) //间距
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // The custom layout brings its own buttons. Confirm calls returnData,
                        // which passes the selection to onTimeSelect; cancel calls dismiss, which
                        // closes the picker without touching period_date.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.returnData();
                            }
                        });
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(getResources().getColor(R.color.pink_01))
                .build();
    }
}
