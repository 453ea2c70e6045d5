/*
 * Shows the result of a withdrawal by switching between two panels: the status panel and a
 * separate error panel. initData always picks the success view. The failure view reuses the status
 * panel with a pink background and failure texts from string resources. The error view hides the
 * status panel and shows the error panel instead. In onClick only tv_more has a case, and it
 * closes the page.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;

/**
 * 提现状态页面
 */
public class WithdrawalStateActivity extends BaseActivity {

    private LinearLayout withdraw_deposit_state, withdraw_deposit_state_err;
    private TextView check_record_tv, tv_more, withdraw_title, withdraw_content1, withdraw_content2;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_withdrawal_state;
    }

    @Override
    public void initView() {
        setPageTitle("提现状态", "关闭");
        withdraw_deposit_state = (LinearLayout) findView(R.id.withdraw_deposit_state);
        withdraw_title = (TextView) findView(R.id.withdraw_title);
        withdraw_content1 = (TextView) findView(R.id.withdraw_content1);
        withdraw_content2 = (TextView) findView(R.id.withdraw_content2);
        withdraw_deposit_state_err = (LinearLayout) findView(R.id.withdraw_deposit_state_err);
        check_record_tv = (TextView) findView(R.id.check_record_tv);
        tv_more = (TextView) findView(R.id.tv_more);

    }

    @Override
    public void initListener() {
        check_record_tv.setOnClickListener(this);
        tv_more.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The success view is the only state chosen here, so the failure and error views appear
        // only if another caller invokes them.
        showWithdrawalSuccess();
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_more:
                finish();
                break;
        }
    }

    /**
     * 提现成功状态页面
     */
    private void showWithdrawalSuccess() {
        // Visibility changes only when both panels were found in the layout; if either is missing,
        // the method does nothing.
        if (withdraw_deposit_state != null && withdraw_deposit_state_err != null) {
            withdraw_deposit_state.setVisibility(View.VISIBLE);
            withdraw_deposit_state_err.setVisibility(View.GONE);
        }
    }

    /**
     * 提现失败状态页面
     */
    private void showWithdrawalFialure() {
        if (withdraw_deposit_state != null && withdraw_deposit_state_err != null) {
            withdraw_deposit_state.setVisibility(View.VISIBLE);
            withdraw_deposit_state_err.setVisibility(View.GONE);
            // Failure differs from success only in the background colour and the two content
            // lines. The title TextView is left as it is.
            withdraw_deposit_state.setBackgroundResource(R.color.pink);
            withdraw_content1.setText(getText(R.string.withdraw_failure_content1));
            withdraw_content2.setText(getText(R.string.withdraw_failure_content2));
        }
    }

    /**
     * 提现失败状态页面  未成功
     */
    private void showWithdrawalErr() {
        if (withdraw_deposit_state != null && withdraw_deposit_state_err != null) {
            // Unlike the failure view, this state hides the whole status panel and shows the
            // separate error panel.
            withdraw_deposit_state.setVisibility(View.GONE);
            withdraw_deposit_state_err.setVisibility(View.VISIBLE);
        }
    }
}
