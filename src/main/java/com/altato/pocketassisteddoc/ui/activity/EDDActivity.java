/*
 * The pager holds the two calculator fragments given to EddAdapter, and the two TextViews act as
 * its tabs. selectTab colours the current tab pink and the other grey. It runs once at start and
 * on every page change. A tap on a tab only moves the pager, and the colouring follows from the
 * page change.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.ui.adapter.EddAdapter;
import com.altato.pocketassisteddoc.ui.fragment.PeriodFragment;
import com.altato.pocketassisteddoc.ui.fragment.TopLifterFragment;

/**
 * 预产期计算器: two pages, by the last menstrual period (PeriodFragment) and by the crown-rump
 * length (TopLifterFragment), switched by the two tabs above them or by swiping.
 */
public class EDDActivity extends BaseActivity {
    private TextView tv_period;
    private TextView tv_top_lifter;
    private ViewPager vp_edd;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_edd;
    }

    @Override
    public void initView() {
        setPageTitle("预产期计算器");
        tv_period = findView(R.id.tv_period);
        tv_top_lifter = findView(R.id.tv_top_lifter);
        vp_edd = findView(R.id.vp_edd);
        vp_edd.setAdapter(new EddAdapter(getSupportFragmentManager(), PeriodFragment.newInstance(), TopLifterFragment.newInstance()));
    }

    @Override
    public void initListener() {
        tv_period.setOnClickListener(this);
        tv_top_lifter.setOnClickListener(this);
        vp_edd.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    public void initData() {
        // The pager starts on page 0 without reporting a selection, so the first colouring is done
        // here.
        selectTab(0);
    }

    /**
     * Only positions 0 and 1 are known; any other position leaves both tabs grey.
     */
    private void selectTab(int position) {
        tv_period.setTextColor(position == 0 ? Color.parseColor("#FF6F91") : Color.parseColor("#999999"));
        tv_top_lifter.setTextColor(position == 1 ? Color.parseColor("#FF6F91") : Color.parseColor("#999999"));
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_period:
                // The colour change arrives through onPageSelected, which the move triggers.
                vp_edd.setCurrentItem(0);
                break;
            case R.id.tv_top_lifter:
                vp_edd.setCurrentItem(1);
                break;
        }
    }
}
