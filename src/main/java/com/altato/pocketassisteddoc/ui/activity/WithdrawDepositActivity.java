/*
 * Withdrawal entry screen built on BaseActivity's hooks: a layout id, view lookup, listener setup
 * and an onClick that dispatches on the view id. Confirming opens the withdrawal status screen.
 * Pressing back opens a NormalDialog that asks whether to abandon the withdrawal.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.ui.view.NormalDialog;

/**
 * 提现页面
 */
public class WithdrawDepositActivity extends BaseActivity {

    private EditText deposit_dt;
    private Button confirm_withdraw;
    private ImageButton btn_deposit_back;
    private NormalDialog normalDialog;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initView() {
        deposit_dt = (EditText) findView(R.id.deposit_dt);
        confirm_withdraw = (Button) findView(R.id.confirm_withdraw);
        btn_deposit_back = (ImageButton) findView(R.id.btn_deposit_back);
    }

    @Override
    public void initListener() {
        confirm_withdraw.setOnClickListener(this);
        btn_deposit_back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.btn_deposit_back:
                // A new dialog is built on every back press. Its sure callback only closes the
                // dialog and keeps the user on this page, while its cancel callback finishes the
                // activity.
                normalDialog = new NormalDialog(WithdrawDepositActivity.this,
                        "是否放弃本次提现", "放弃","继续提现", new NormalDialog.NormalListener() {
                    @Override
                    public void onSure() {
                        normalDialog.closeDialog();
                    }

                    @Override
                    public void onCacel() {
                        WithdrawDepositActivity.this.finish();
                    }

                });
                normalDialog.show();
                break;
            case R.id.confirm_withdraw:
                // Opens the status screen through BaseActivity's startActivity helper, which takes
                // a class. Nothing from deposit_dt is passed along.
                startActivity(WithdrawalStateActivity.class);
                break;
        }
    }
}
