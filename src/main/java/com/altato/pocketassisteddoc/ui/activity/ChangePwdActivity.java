/*
 * Runs the first step of a password reset. The user types the bound phone number, requests a
 * captcha, and then types the code they received. Tapping the code button sends the request and
 * starts a countdown. The success callback keeps the returned bean, whose timestamp and check sign
 * let the sure button verify the typed code locally by recomputing the sign. Only when the signs
 * match is the code passed in a bundle to CompletePwdActivity.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.PasswordCaptchaBean;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.CountDownTimer;
import com.altato.pocketassisteddoc.util.InputChangeEditTextUtils;
import com.altato.pocketassisteddoc.util.InputWindowUtils;
import com.altato.pocketassisteddoc.util.MyToast;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;

/**
 *  忘记密码界面
 *  输入手机号，验证码，点击下一步获取检验签名来对检验输入的验证码
 */
public class ChangePwdActivity extends BaseActivity {

    private CommonProtocol mProtocol;

    private TextView sure;
    private EditText etPhoneNumber;
    private TextView tvCode;
    private EditText etCode;
    /**
     * Holds the reply to the captcha request. It stays null until a success callback with request
     * type 0 arrives, so pressing sure before then only shows the error toast.
     */
    private PasswordCaptchaBean bean;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initView() {
        setPageTitle("重置密码");
        mProtocol = new CommonProtocol();
        sure = (TextView) findView(R.id.sure);

        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        tvCode = (TextView) findViewById(R.id.tv_code);
        etCode = (EditText) findViewById(R.id.et_code);

        InputChangeEditTextUtils.changeButtonState(etPhoneNumber,tvCode);
        InputWindowUtils.filterSpaceAndEnter(etPhoneNumber);
        // Starts disabled because both fields are empty at first. The shared watcher below
        // re-evaluates this on every edit.
        sure.setEnabled(false);
    }

    @Override
    public void initListener() {
        sure.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        // One watcher serves both fields, so editing either one re-checks that phone and code are
        // both non-empty before sure is enabled.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(etPhoneNumber.getText()) && !TextUtils.isEmpty(etCode.getText())) {
                    sure.setEnabled(true);
                } else {
                    sure.setEnabled(false);
                }
            }
        };
        etPhoneNumber.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.sure:
                if (bean != null) {
                    // The sign uses the phone stored in preferences, not the typed one. The code
                    // button only sends a request when these two match.
                    String localPhone = SharedPreUtil.getPhone();
                    String code = etCode.getText().toString();
                    String timestamp = String.valueOf(bean.getTimestamp());
                    String checkSign = bean.getCheckSign();
                    // Recomputes the sign from the typed code, the stored phone and the server
                    // timestamp. A mismatch with the server's check sign means the typed code is
                    // rejected, and no network call is made for this check.
                    String sign = Utils.getCheckSign(code,localPhone,timestamp);
                    if (sign.equals(checkSign)) {
                        Bundle bundle = new Bundle();
                        // The raw typed code is passed on, and CompletePwdActivity sends it
                        // together with the new password.
                        bundle.putString("CODE", etCode.getText().toString());
                        UIHelper.jumpTo(this, CompletePwdActivity.class,bundle);
                    } else {
                        showToast("验证码不正确");
                    }
                } else {
                    showToast("数据出错，稍后重试");
                }
                break;
            case R.id.tv_code:
                String phone = SharedPreUtil.getPhone();
                // The typed number must equal the stored phone exactly. Any other number only
                // shows a toast and sends nothing.
                if (etPhoneNumber.getText().toString().equals(phone)) {
                    mProtocol.setPasswordCaptcha(callBack(true,true),token,phone);
                    // The countdown starts right after the request is issued, without waiting for
                    // the reply, so it runs even if sending later fails.
                    CountDownTimer c = new CountDownTimer(this, tvCode);
                    c.startTimer();
                } else {
                    MyToast.shortToast(mContext,"请输入用户绑定的手机号");
                }

                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType,BaseResponse data) {
        super.onSuccessCallBack(reqType,data);

        // Request type 0 is the only one this screen handles. Its payload is cast to the captcha
        // bean and cached for the check in onClick.
        if (reqType == 0) {
            showToast("发送成功");
            bean = (PasswordCaptchaBean) data;
        }
    }

    @Override
    public void onFailCallBack(int reqType,Message msg) {
        super.onFailCallBack(reqType,msg);

        if(reqType==0){
            showToast("发送失败");
        }
    }
}
