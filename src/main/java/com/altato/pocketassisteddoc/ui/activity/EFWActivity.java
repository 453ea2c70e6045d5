/*
 * Fetal weight calculator: the three fields (biparietal diameter, abdominal circumference, femur
 * length) must each be non-empty and parse as floats. The weight is then computed and shown in a
 * ResultlBlueDialog2. Empty fields each get their own prompt. Any parse failure gets one generic
 * "enter a valid number" toast.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.ui.view.ResultlBlueDialog2;

import java.text.DecimalFormat;
import java.text.NumberFormat;

//胎儿体重计算器
public class EFWActivity extends BaseActivity {
    private EditText bpd_et, ag_et, fl_et;
    private TextView sure;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_efw;
    }

    @Override
    public void initView() {
        setPageTitle("胎儿体重计算器");

        bpd_et = (EditText) findView(R.id.bpd_et);
        ag_et = (EditText) findView(R.id.ag_et);
        fl_et = (EditText) findView(R.id.fl_et);
        sure = (TextView) findView(R.id.sure);
    }

    @Override
    public void initListener() {
        sure.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.sure:
                // Checked in field order, so only the first empty field is reported.
                if (TextUtils.isEmpty(bpd_et.getText())) {
                    showToast("请输入双顶径");
                    return;
                }
                if (TextUtils.isEmpty(ag_et.getText())) {
                    showToast("请输入腹围");
                    return;
                }
                if (TextUtils.isEmpty(fl_et.getText())) {
                    showToast("请输入股骨径");
                    return;
                }
                // Any exception, including NumberFormatException from whitespace-only or
                // non-numeric text, shows the same toast and no dialog.
                try {
                    float bpd = Float.parseFloat(bpd_et.getText().toString());
                    float ag = Float.parseFloat(ag_et.getText().toString());
                    float fl = Float.parseFloat(fl_et.getText().toString());
                    new ResultlBlueDialog2(this, getBabyWeight(bpd, ag, fl)).show();
                } catch (Exception e) {
                    showToast("请输入正确的数值");
                }
                break;
        }
    }

    /*双顶径（BPD）3次方乘1.07，加腹围(AC)(AC)乘以股骨径(FL)乘0.3，即：
      EFW＝1.07BPD3＋0.3(AC)(AC)(FL)*/
    private String getBabyWeight(float BPD, float AC, float FL) {
        // Computed in double. Example: BPD 9, AC 30, FL 7 gives 1.07*729 = 780.03 plus 0.3*900*7 =
        // 1890, which is 2670.03.
        double num = 1.07 * BPD * BPD * BPD + 0.3 * AC * AC * FL;

        // "#.00" always keeps two decimals but drops the zero before the point, so 0.5 becomes
        // ".50"; the branches below restore it ("0.50", and "-.50" becomes "-0.50").
        NumberFormat formater = new DecimalFormat("#.00");
        String returnstr = formater.format(num);
        if (returnstr.startsWith(".")) {
            returnstr = "0" + returnstr;
        } else if (returnstr.startsWith("-.")) {
            returnstr = "-0" + returnstr.substring(1, returnstr.length());
        }
        // 2670.03 from the example above is returned as "2670.03g".
        return returnstr+"g";

    }
}
