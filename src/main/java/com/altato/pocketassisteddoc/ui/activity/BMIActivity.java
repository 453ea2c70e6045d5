/*
 * Calculates body mass index from a height in centimetres and a weight in kilograms, then shows
 * the value and a category in a result dialog. The click handler checks the input, getBMI computes
 * the value, and getDescribe maps it to a label.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.ui.view.ResultlBlueDialog;

/**
 * BMI计算器界面
 */

public class BMIActivity extends BaseActivity {
    private EditText height_et;
    private EditText kg_et;
    private TextView sure;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_bmi;
    }

    @Override
    public void initView() {
        setPageTitle("BMI计算器");
        height_et = findView(R.id.height_et);
        kg_et = findView(R.id.kg_et);
        sure = findView(R.id.sure);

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
                // Empty fields are rejected before parsing, each with its own prompt.
                if (TextUtils.isEmpty(height_et.getText())) {
                    showToast("请输入身高");
                    return;
                }
                if (TextUtils.isEmpty(kg_et.getText())) {
                    showToast("请输入体重");
                    return;
                }
                // Text that is not a number ends in the catch branch with a general prompt instead
                // of crashing.
                try {
                    float h = Float.parseFloat(height_et.getText().toString());
                    float w = Float.parseFloat(kg_et.getText().toString());
                    // Zero or negative input is rejected, which also avoids dividing by a zero
                    // height.
                    if (h <= 0 || w <= 0) {
                        showToast("请输入非0身高或体重");
                        return;
                    }
                    String[] bmi = getBMI(h, w);
                    new ResultlBlueDialog(BMIActivity.this, bmi[0], bmi[1]).show();
                } catch (NumberFormatException e) {
                    showToast("请输入正确的身高和体重");
                }
                break;
        }
    }

    // height in centimetres, weight in kilograms
    private String[] getBMI(float h, float w) {
        // Example: h = 170 and w = 65 give 170/100 = 1.7, squared 2.89, and 65 / 2.89 ≈ 22.49.
        float value = (float) (w / Math.pow((double) (h / 100), 2));
        String describe = getDescribe(value);
        // The value is the unrounded float text; the second element is the category label.
        return new String[]{value + "", describe};
    }


    private String getDescribe(float bmi) {
        String s;
        // Checked from the highest band down, and each lower bound is inclusive: exactly 25.0
        // falls in 偏胖, and 22.49 falls in 正常.
        if (bmi >= 40.0f) {
            s = "极重度肥胖";
        } else if (bmi >= 35.0f) {
            s = "重度肥胖";
        } else if (bmi >= 30.0f) {
            s = "肥胖";
        } else if (bmi >= 25.0f) {
            s = "偏胖";
        } else if (bmi >= 18.5) {
            s = "正常";
        } else {
            s = "偏瘦";
        }
        return s;
    }
}
