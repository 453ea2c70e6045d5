/*
 * Second step of the password reset: takes the new password, hashes it with MD5, and sends it
 * together with the captcha code handed over from ChangePwdActivity. On success (request type 0)
 * it shows the server message and finishes both ChangePwdActivity and itself. On failure it shows
 * the message carried in the failed response.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.InputChangeEditTextUtils;
import com.altato.pocketassisteddoc.util.MD5Util;

/**
 *  重置密码界面
 *  输入新密码，凭验证码提交修改，成功后关闭忘记密码界面和本界面
 */
public class CompletePwdActivity extends BaseActivity{

    private TextView sure;
    private EditText pwdEt;
    private CheckBox eyeCb;
    private String code;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_complete_pwd;
    }

    @Override
    public void initView() {
        setPageTitle("管理密码");
        // Reads the code stored under "CODE" by ChangePwdActivity. mBundle must be non-null, which
        // holds when this screen is started from there.
        code = mBundle.getString("CODE");
        pwdEt = (EditText) findViewById(R.id.pwd_et);
        eyeCb = (CheckBox) findViewById(R.id.eye_cb);
        sure = (TextView) findViewById(R.id.sure);

        InputChangeEditTextUtils.changeButtonState(pwdEt,sure);
    }

    @Override
    public void initListener() {
        sure.setOnClickListener(this);
        // Checked shows the password as plain text; unchecked masks it again.
        eyeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //设为可见
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.sure:
                // Only the MD5 digest of the typed password is sent, along with the captcha code
                // received from the previous screen.
                mProtocol.setPasswordByMobile(callBack(true,true),token,MD5Util.MD5(pwdEt.getText().toString()),code);
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType,BaseResponse data) {
        super.onSuccessCallBack(reqType,data);

        if (reqType == 0) {
            showToast(data.getMsg());
            // The earlier reset screen is finished explicitly because it is still below this one
            // on the back stack.
            AppManager.finishActivity(ChangePwdActivity.class);
            finish();
        }
    }

    @Override
    public void onFailCallBack(int reqType,Message msg) {
        super.onFailCallBack(reqType,msg);

        if(reqType==0){
            // On failure, msg.obj is cast to BaseResponse so its server message can be shown.
            BaseResponse b = (BaseResponse) msg.obj;
            showToast(b.getMsg());
        }
    }
}
