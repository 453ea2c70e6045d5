/*
 * Shows logistics information by hosting a LogisticsInformationFragment under the page title, and
 * the listener, data and click hooks do nothing.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.view.View;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.ui.fragment.LogisticsInformationFragment;

public class LogisticsInformationActivity extends BaseActivity {
    private LogisticsInformationFragment informationFragment;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_logistics_information;
    }

    @Override
    public void initView() {
        setPageTitle("物流信息");
        informationFragment= LogisticsInformationFragment.newInstance();
        // The fragment is added in initView, so each time this activity is created a fresh
        // instance goes into the container view.
        getSupportFragmentManager().beginTransaction().add(R.id.container,informationFragment).commit();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {

    }
}
