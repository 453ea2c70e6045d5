/*
 * Finishes a password reset: the phone number and code arrive in the launch bundle, the user types
 * a new password, and the button sends all three through CommonProtocol.loginByMobile. initView
 * reads the bundle and initListener ties the button's enabled state to the field's text, so the
 * button stays disabled while the field is empty. On a success callback of request type 0, the
 * returned Login's token, expire time and uid are stored under fixed preference keys before the
 * app returns to LoginActivity.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.altato.pocketassisteddoc.model.bean.Login;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

public class ResetPwdActivity extends BaseActivity {
    private TextView complete_tv;
    private CheckBox eye_cb;
    private EditText pwd_et;
    /**
     * Defaults to empty so that a missing launch bundle leaves non-null values, but
     * Bundle.getString returns null for an absent key, so these can still become null.
     */
    private String tv_phone = "";
    private String tv_code = "";
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_reset;
    }

    @Override
    public void initView() {
        // Page title meaning "reset password".
        setPageTitle("重设密码");
        pwd_et = findView(R.id.pwd_et);
        eye_cb = findView(R.id.eye_cb);
        complete_tv = findView(R.id.complete_tv);
        if (mBundle != null) {
            tv_phone = mBundle.getString("phone");
            tv_code = mBundle.getString("code");
        }
    }

    @Override
    public void initListener() {
        complete_tv.setOnClickListener(this);
        // Only afterTextChanged does work; the other two callbacks are required by the interface
        // and stay empty.
        TextWatcher watch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginTvState();
            }
        };
        pwd_et.addTextChangedListener(watch);
    }

    /**
     * Enables the complete button only when the password field has at least one character, so an
     * empty password is never sent.
     */
    private void updateLoginTvState() {
        if (TextUtils.isEmpty(pwd_et.getText().toString())) {
            complete_tv.setEnabled(false);
        } else {
            complete_tv.setEnabled(true);
        }
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        token = SharedPreUtil.getToken(ResetPwdActivity.this, "com.altato.pocketassisteddoc.login.SP_TOKEN", null);
        // The watcher fires only on later edits, so this call sets the button's starting state,
        // which is disabled for an empty field.
        updateLoginTvState();
        eye_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, and unchecked masks it again.
                if (isChecked) {
                    pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onSuccessCallBack(int reqType,BaseResponse data) {
        super.onSuccessCallBack(reqType,data);
        if(reqType == 0){
            Login login = (Login) data;
            // Overwrites the stored token, expire time and uid with the values from the reset
            // response.
            SharedPreUtil.saveTokenAndExpireTimeAnduid(ResetPwdActivity.this, "com.altato.pocketassisteddoc.login.SP_TOKEN", login.getToken(), "com.altato.pocketassisteddoc.login.SP_EXPIRETIME", login.getExpireTime(), "com.altato.pocketassisteddoc.login.SP_UID", login.getUid());
            showToast("重置密码成功!");
            startActivity(LoginActivity.class);
            // Closes the verification screen that came before this one and then this screen, so
            // going back from LoginActivity does not return to either.
            AppManager.finishActivity(VerifyTelNumberActivity.class);
            finish();
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.complete_tv:
                if (pwd_et.getText().toString() != null) {
                    mProtocol.loginByMobile(callBack(true, true), tv_phone, tv_code, pwd_et.getText().toString());
                }
                break;
        }
    }
}
