/*
 * Changes the account phone number in two steps. The first button requests a verification code for
 * the new number, and its success starts a countdown on that button. The confirm button sends the
 * number together with the code. Its success stores the new number locally and closes the screen.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.CountDownTimer;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

/**
 * 改变手机号
 */

public class ChangePhoneActivity extends BaseActivity {
    private TextView tvOldPhone;
    private EditText new_phone_number_et;
    private EditText auth_code_et;
    private TextView auth_code_tv;
    private Button change_sure_btn;
    private CommonProtocol mProtocol;
    private String newPhone;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void initView() {
        setPageTitle("更换手机号码");

        tvOldPhone = (TextView) findView(R.id.tv_old_phone);
        new_phone_number_et = (EditText) findView(R.id.new_phone_number_et);
        auth_code_et = (EditText) findView(R.id.auth_code_et);
        auth_code_tv = (TextView) findView(R.id.auth_code_tv);
        change_sure_btn = (Button) findView(R.id.change_sure_btn);

        // Shows the locally stored number, not a value fetched from the server.
        tvOldPhone.setText(SharedPreUtil.getPhone());
    }

    @Override
    public void initListener() {
        auth_code_tv.setOnClickListener(this);
        change_sure_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            // Only checks that the field is not empty; the number format is not validated here.
            case R.id.auth_code_tv:
                if (TextUtils.isEmpty(new_phone_number_et.getText())) {
                    showToast("请输入新手机号");
                    return;
                }
                newPhone = new_phone_number_et.getText().toString();
                mProtocol.bindMobileCaptcha(callBack(true, true), token, new_phone_number_et.getText().toString());
                break;
            case R.id.change_sure_btn:
                if (TextUtils.isEmpty(new_phone_number_et.getText())) {
                    showToast("请输入新手机号");
                    return;
                }
                if (TextUtils.isEmpty(auth_code_et.getText())) {
                    showToast("请输入验证码");
                    return;
                }
                // Captured again on confirm, so the number saved after success is the one sent
                // with bindMobile, even if it was edited after the code was requested.
                newPhone = new_phone_number_et.getText().toString();
                mProtocol.bindMobile(callBack(true, true), token, new_phone_number_et.getText().toString(), auth_code_et.getText().toString());
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Starts the countdown only after the code request succeeds, so a failed request leaves
        // the button usable.
        if (reqType == 38) {
            CountDownTimer t = new CountDownTimer(ChangePhoneActivity.this, auth_code_tv);
            t.startTimer();
        } else if (reqType == 37) {
            showToast("修改成功");
            // Keeps the locally shown phone in step with the server after the change.
            SharedPreUtil.savePhone(newPhone);
            finish();
        }
    }
}
