/*
 * Links the open id received as WX_OPEN_ID to a mobile number confirmed by SMS code, then logs the
 * user in. Tapping the code button starts a countdown on it and calls bindWxCaptcha; tapping Next
 * sends bindWxByMobile with the open id, phone, code and a time serial. A success for request type
 * 47 stores phone, token, expire time and uid in shared preferences, initialises the database,
 * opens MainActivity, starts SyncService and InitDataService and finishes, while a failure of 47
 * shows a toast and finishes. The activity is the TextWatcher of both fields, keeping Next usable
 * only while both hold text.
 */
package com.altato.pocketassisteddoc.ui.activity;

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
import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.model.bean.BindWxByMobile;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.service.InitDataService;
import com.altato.pocketassisteddoc.util.CountDownTimer;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.MyToast;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.Utils;
import com.altato.pocketassisteddoc.webSocketservice.SyncService;

/**
 * 微信账号绑定手机号码界面
 */
public class VerifyBindPhoneActivity extends BaseActivity implements TextWatcher {
    private TextView msg_code_tv;
    private TextView next_tv;
    private EditText phone_et;
    private EditText code_et;
    private String checkSign;
    private long timestamp;
    private CommonProtocol mProtocol;
    private String phone;
    private String openId;

    @Override
    public int getLayoutRes() {
        return R.layout.content_verify_bind_phone;
    }

    @Override
    public void initView() {
        setPageTitle("请先绑定手机号");
        if (mBundle != null) {
           // Without a bundle openId stays null and is still passed to both protocol calls.
           openId= mBundle.getString("WX_OPEN_ID");
        }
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
        // Read before the user types, so at startup this is normally empty; onClick overwrites it
        // with the submitted number.
        phone = phone_et.getText().toString();
        // The disabled state sets pressed and unclickable together, and the enabled state reverses
        // all three; afterTextChanged applies the same triple.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code_et.getText().toString())) {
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
                    // The countdown starts before the request is sent and is not undone if it
                    // fails; a failure of request type 46 only shows a toast.
                    CountDownTimer tt = new CountDownTimer(VerifyBindPhoneActivity.this, msg_code_tv);
                    tt.startTimer();
                    mProtocol.bindWxCaptcha(callBack(true,true),phone_et.getText().toString(),openId);
                }else{
                    showToast("请输入手机号");
                }
                break;
            case R.id.next_tv:
                String code = code_et.getText().toString();
                // 记下提交的手机号，绑定成功后保存
                phone = phone_et.getText().toString();
                mProtocol.bindWxByMobile(callBack(true,true),openId,phone_et.getText().toString(),code, Utils.getTimeSerialNum());
                break;
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if(reqType==46){
            MyToast.shortToast(this, "获取验证码失败");
        }else if(reqType==47){
            MyToast.shortToast(this, "微信绑定失败");
            finish();
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if(reqType==46){
            MyToast.shortToast(this, "获取验证码成功");
        }else if(reqType==47){
            MyToast.shortToast(this, "绑定成功");
            BindWxByMobile bindWx = (BindWxByMobile) data;
            // Saves the number captured when Next was tapped, so edits to the field after
            // submitting do not change what is stored.
            SharedPreUtil.savePhone(phone);
            // The expire time is turned into a string by appending an empty string; token, expire
            // time and uid are saved under their three login keys in one call.
            SharedPreUtil.saveTokenAndExpireTimeAnduid(this, "com.altato.pocketassisteddoc.login.SP_TOKEN", bindWx.getToken(), "com.altato.pocketassisteddoc.login.SP_EXPIRETIME", bindWx.getExpireTime()+"", "com.altato.pocketassisteddoc.login.SP_UID", bindWx.getUid());
            SharedPreUtil.saveString(this, "com.altato.pocketassisteddoc.login.SP_MOBILE", phone);
            // The database is initialised ahead of opening MainActivity and starting the two
            // services.
            DbUtil.init("e_life.db", MyApp.getContext());
            startActivity(MainActivity.class);
            SyncService.startSyncService(this);
            InitDataService.startInitDataService(this);
            finish();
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
        // Any edit to either field rechecks both, so clearing one disables Next again.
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
