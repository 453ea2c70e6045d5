/*
 * Checks a phone number by SMS code before a password reset. Tapping the code button first calls
 * absentMobile: a success of request type 0 with the success code shows a no-such-user toast,
 * while a failure of type 0 whose message equals the existing-number text starts the countdown and
 * requests loginCaptcha. A success of type 5 stores checkSign and timestamp from the Captcha
 * response. Tapping Next checks the entered code locally against checkSign by MD5 and, on a match,
 * opens ResetPwdActivity with the phone and code.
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

import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.Captcha;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.CountDownTimer;
import com.altato.pocketassisteddoc.util.MD5Util;
import com.altato.pocketassisteddoc.util.MyToast;

/**
 * 忘记密码验证手机号码界面
 */
public class VerifyTelNumberActivity extends BaseActivity implements TextWatcher {
    private TextView msg_code_tv;
    private TextView next_tv;
    private EditText phone_et;
    private EditText code_et;
    /**
     * Empty until a type 5 response arrives, so Next rejects every code before then.
     */
    private String checkSign;
    /**
     * Starts at 0 and is replaced by the Captcha timestamp together with checkSign.
     */
    private long timestamp;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_verify_tel_number;
    }

    @Override
    public void initView() {
        setPageTitle("验证手机号");
        msg_code_tv = (TextView) findView(R.id.msg_code_tv);
        next_tv = (TextView) findView(R.id.next_tv);
        phone_et = (EditText) findView(R.id.phone_et);
        code_et = (EditText) findView(R.id.code_et);
    }

    @Override
    public void initListener() {
        code_et.addTextChangedListener(this);
        phone_et.addTextChangedListener(this);
        msg_code_tv.setOnClickListener(this);
        next_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol=new CommonProtocol();
        if (TextUtils.isEmpty(phone_et.getText().toString()) || TextUtils.isEmpty(code_et.getText().toString())) {
            next_tv.setEnabled(false);
            next_tv.setPressed(true);
            next_tv.setClickable(false);
        } else {
            next_tv.setEnabled(true);
            next_tv.setPressed(false);
            next_tv.setClickable(true);
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.msg_code_tv:
                if(!TextUtils.isEmpty(phone_et.getText().toString())){
                    mProtocol.absentMobile(callBack(false,false),phone_et.getText().toString());
                }else{
                    showToast("请输入手机号");
                }
                break;
            case R.id.next_tv:
                String tel = phone_et.getText().toString();
                String code = code_et.getText().toString();
                // Rebuilds the signed string from the field values, e.g. code 1234, tel 100 and
                // timestamp 99 give "captcha=1234&mobile=100&timestamp=99", whose MD5 must equal
                // checkSign.
                String s = "captcha=" + code + "&mobile=" + tel + "&timestamp=" + timestamp;
                // Changing the phone field after requesting the code changes the string, so the
                // check then fails even with the right code.
                if (!TextUtils.isEmpty(checkSign) && MD5Util.MD5(s).equals(checkSign)) {
                    //code校验正确之后跳转
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", tel);
                    bundle.putString("code", code);
                    startActivity(ResetPwdActivity.class, bundle);
                } else {
                    showToast("验证码不正确");
                }
                break;
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if(reqType==0){
            BaseResponse data = (BaseResponse) msg.obj;
            // Only this exact message starts the countdown and sends loginCaptcha; any other
            // failure of request type 0 gets only the base class handling.
            if(data.getMsg().equals("手机号码已经存在")){
                CountDownTimer tt = new CountDownTimer(this, msg_code_tv);
                tt.startTimer();
                mProtocol.loginCaptcha(callBack(true,true),phone_et.getText().toString());
            }
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if(reqType==5){
            Captcha captcha = (Captcha) data;
            // A null response leaves the previous checkSign and timestamp in place.
            if(captcha!=null){
                checkSign=captcha.getCheckSign();
                timestamp=captcha.getTimestamp();
            }
        }else if(reqType==0&&data.getCode()==Constant.RESPOSN_SUCCESS_CODE){
            MyToast.shortToast(this, "该用户不存在");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit to either field rechecks both and sets enabled, pressed and clickable together,
        // as initData does at startup.
        if (TextUtils.isEmpty(phone_et.getText().toString()) || TextUtils.isEmpty(code_et.getText().toString())) {
            next_tv.setEnabled(false);
            next_tv.setPressed(true);
            next_tv.setClickable(false);
        } else {
            next_tv.setEnabled(true);
            next_tv.setPressed(false);
            next_tv.setClickable(true);
        }
    }
}
