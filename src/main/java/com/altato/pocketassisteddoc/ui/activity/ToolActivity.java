/*
 * Menu screen with three calculator entries: initView finds the three rows, initListener sends
 * their clicks to this activity, and onClick opens EDDActivity, EFWActivity or BMIActivity for the
 * matching row.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;

public class ToolActivity extends BaseActivity {

    private LinearLayout edd_calculator;
    private LinearLayout efw_calculator;
    private LinearLayout bmi_calculator;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_tool;
    }

    @Override
    public void initView() {
        setPageTitle("小工具");
        edd_calculator = (LinearLayout) findView(R.id.edd_calculator);
        efw_calculator = (LinearLayout) findView(R.id.efw_calculator);
        bmi_calculator = (LinearLayout) findView(R.id.bmi_calculator);

    }

    @Override
    public void initListener() {
        edd_calculator.setOnClickListener(this);
        efw_calculator.setOnClickListener(this);
        bmi_calculator.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {
        // Matches on v.getId() rather than the id parameter; a click from any other view falls
        // through with no action.
        switch (v.getId()) {
            case R.id.edd_calculator:
                startActivity(EDDActivity.class);
                break;
            case R.id.efw_calculator:
                startActivity(EFWActivity.class);
                break;
            case R.id.bmi_calculator:
                startActivity(BMIActivity.class);
                break;
        }
    }

}
