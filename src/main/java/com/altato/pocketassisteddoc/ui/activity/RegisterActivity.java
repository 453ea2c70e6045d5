/*
 * Registers a doctor account by phone number, SMS code and password, or binds a WeChat openId
 * taken from the launch bundle to a phone number. Edits to the three input fields re-check which
 * fields are filled and enable or disable the submit button. Tapping the code button sends the
 * number to `absentMobile`. The request type 0 handlers then either start a countdown and request
 * a registration captcha, or, when an openId is present and the server answers code 2000, set
 * `bindWx`, hide the password row and request a binding captcha. The `openId` and `bindWx` state
 * chooses the submit request. Types 4 and 47 store the session and leave for the next screen.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.db.DaoManager;
import com.altato.pocketassisteddoc.model.bean.BindWxByMobile;
import com.altato.pocketassisteddoc.model.bean.Login;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.service.InitDataService;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.CountDownTimer;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;
import com.altato.pocketassisteddoc.webSocketservice.SyncService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {

    private LinearLayout ll_content;
    private TextView tv_more;
    private EditText phone_et;
    private EditText code_et;
    private EditText pwd_et;
    private CheckBox eye_cb;
    private TextView register_tv;
    private TextView msg_code_tv;
    private InputMethodManager mImm;
    private String phone;
    private CommonProtocol mProtocol;
    private LinearLayout weixinLoginLl;
    private TextView weixin_login_tv;
    private LinearLayout llPassword;
    private LinearLayout llSmsCaptcha;
    private RelativeLayout rlWxLogin;
    /**
     * Sent as the account-type argument of the plain `register` request.
     */
    private String TYPE_DOCTOR = "2";
    /**
     * 微信唯一标识
     **/
    private String openId;
    /**
     * 是否为微信绑定已有手机号（无需填写密码）
     **/
    private boolean bindWx;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        setPageTitle("注册", "登录");
        ll_content = (LinearLayout) findView(R.id.ll_content);
        llPassword = (LinearLayout) findView(R.id.ll_password);
        llSmsCaptcha = (LinearLayout) findView(R.id.ll_sms_captcha);
        rlWxLogin = (RelativeLayout) findView(R.id.rl_wx_login);
        tv_more = (TextView) findView(R.id.tv_more);
        phone_et = (EditText) findView(R.id.phone_et);
        code_et = (EditText) findView(R.id.code_et);
        pwd_et = (EditText) findView(R.id.pwd_et);
        eye_cb = (CheckBox) findView(R.id.eye_cb);
        register_tv = (TextView) findView(R.id.register_tv);
        weixin_login_tv = (TextView) findView(R.id.weixin_login_tv);
        msg_code_tv = (TextView) findView(R.id.msg_code_tv);
        weixinLoginLl = (LinearLayout) findViewById(R.id.weixin_login_ll);
    }

    @Override
    public void initListener() {
        ll_content.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        register_tv.setOnClickListener(this);
        weixinLoginLl.setOnClickListener(this);
        msg_code_tv.setOnClickListener(this);

        // One watcher is shared by the phone, code and password fields, so an edit to any of them
        // re-evaluates whether the submit button is enabled.
        TextWatcher watch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterTvState();
            }
        };
        pwd_et.addTextChangedListener(watch);
        phone_et.addTextChangedListener(watch);
        code_et.addTextChangedListener(watch);

        eye_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text. Unchecked masks it again.
                if (isChecked) {
                    pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
            }
        });
    }

    @Override
    public void initData() {
        // A non-empty `WX_OPEN_ID` switches the screen into WeChat binding mode before the button
        // state is first evaluated.
        if (mBundle != null) {
            openId = mBundle.getString("WX_OPEN_ID");
            if (!TextUtils.isEmpty(openId)) {
                displayByWxRegisterUI();
            }
        }
        mProtocol = new CommonProtocol();
        // All fields start empty, so this normally leaves the submit button disabled until the
        // user types.
        updateRegisterTvState();
    }

    /**
     * Marks the window's soft input as always hidden, waits 100 ms on the calling thread, and then
     * asks the input method manager to hide the keyboard for the window token of each of the three
     * fields.
     */
    public void dismissSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            // 稍作延迟再隐藏软键盘
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The input method manager is fetched once and cached in `mImm` for later calls.
        if (mImm == null) {
            mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if (mImm != null) {
            mImm.hideSoftInputFromWindow(phone_et.getWindowToken(), 0); // 隐藏键盘
            mImm.hideSoftInputFromWindow(pwd_et.getWindowToken(), 0); // 隐藏键盘
            mImm.hideSoftInputFromWindow(code_et.getWindowToken(), 0); // 隐藏键盘
        }
    }


    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_more:
                //去登录界面
                UIHelper.jumpToAndFinish(mContext, LoginActivity.class);
                break;
            case R.id.ll_content:
                // Tapping the blank content area closes the keyboard.
                dismissSoftInput();
                break;
            case R.id.weixin_login_ll:
                // The database is closed before the WeChat authorization request is sent.
                // `loginByWx` then finishes this screen.
                DaoManager.closeDataBase();
                loginByWx();
                break;
            case R.id.msg_code_tv:
                // Nothing is sent for an empty phone field. `phone` is stored here so the
                // binding-captcha request in `onFailCallBack` can reuse it.
                if (!TextUtils.isEmpty(phone_et.getText())) {
                    phone = phone_et.getText().toString();
                    mProtocol.absentMobile(callBack(false, true), phone_et.getText().toString());
                }
                break;
            case R.id.register_tv:
                if (!TextUtils.isEmpty(phone_et.getText())) {

                    phone = phone_et.getText().toString();
                    // With no openId this is a plain registration with password and `TYPE_DOCTOR`.
                    // With an openId, `bindWx` true binds the existing number using only the code,
                    // and `bindWx` false creates a new account with password linked to the openId.
                    if (TextUtils.isEmpty(openId)) {
                        mProtocol.register(callBack(true, true), phone, code_et.getText().toString(), pwd_et.getText().toString(), TYPE_DOCTOR, Utils.getTimeSerialNum());
                    } else {
                        if (bindWx) {
                            mProtocol.bindWxByMobile(callBack(true, true), openId, phone, code_et.getText().toString(), Utils.getTimeSerialNum());
                        } else {
                            mProtocol.registerWithWx(callBack(true, true), phone, code_et.getText().toString(), pwd_et.getText().toString(), openId, Utils.getTimeSerialNum());
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // A successful phone check starts the resend countdown on the code button and requests a
        // registration captcha for the typed number.
        if (reqType == 0) {
            //验证码倒计时
            CountDownTimer t = new CountDownTimer(this, msg_code_tv);
            t.startTimer();
            // Clears binding mode. For a WeChat user, `displayByWxRegisterUI` then shows the
            // password row again because a new account needs one.
            bindWx = false;
            if (!TextUtils.isEmpty(openId)) {
                displayByWxRegisterUI();
            }
            mProtocol.registerCaptcha(callBack(true, true), phone_et.getText().toString());
        } else if (reqType == 3) {
            bindWx = false;
        } else if (reqType == 46) {
            bindWx = true;
            displayByWxRegisterUI();
        } else if (reqType == 4) {
            // Registration success. The token, expiry time and uid are stored, along with the
            // mobile number. Then `e_life.db` is initialised, `LoginActivity` is closed, and this
            // screen is replaced by `CompleteMaterialActivity`. Sync and data-init services are
            // started last.
            Login login = (Login) data;
            SharedPreUtil.saveTokenAndExpireTimeAnduid(this,
                    "com.altato.pocketassisteddoc.login.SP_TOKEN", login.getToken(),
                    "com.altato.pocketassisteddoc.login.SP_EXPIRETIME", login.getExpireTime(),
                    "com.altato.pocketassisteddoc.login.SP_UID", login.getUid());
            SharedPreUtil.saveString(this, "com.altato.pocketassisteddoc.login.SP_MOBILE", phone_et.getText().toString());
            SharedPreUtil.savePhone(phone);
            DbUtil.init("e_life.db", MyApp.getContext());

            showToast("注册成功!");
            AppManager.finishActivity(LoginActivity.class);
            UIHelper.jumpToAndFinish(this, CompleteMaterialActivity.class);
            SyncService.startSyncService(this);
            InitDataService.startInitDataService(this);
        } else if (reqType == 47) {
            // Binding success stores the same session keys, with the numeric expiry time turned
            // into a string by appending "". It then goes straight to `MainActivity` and closes
            // both this screen and `LoginActivity`.
            BindWxByMobile b = (BindWxByMobile) data;

            SharedPreUtil.savePhone(phone);
            SharedPreUtil.saveTokenAndExpireTimeAnduid(this,
                    "com.altato.pocketassisteddoc.login.SP_TOKEN", b.getToken(),
                    "com.altato.pocketassisteddoc.login.SP_EXPIRETIME", b.getExpireTime() + "",
                    "com.altato.pocketassisteddoc.login.SP_UID", b.getUid());
            SharedPreUtil.saveString(this, "com.altato.pocketassisteddoc.login.SP_MOBILE", phone);
            DbUtil.init("e_life.db", MyApp.getContext());

            startActivity(MainActivity.class);
            SyncService.startSyncService(this);
            InitDataService.startInitDataService(this);
            AppManager.finishActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 0) {
            BaseResponse response = (BaseResponse) msg.obj;
            // Code 2000 on the phone check matters only for a WeChat user. It switches to binding
            // mode and requests the binding captcha for the stored phone and openId. Without an
            // openId, the server message is shown as is.
            if (response.getCode() == 2000) {
                if (!TextUtils.isEmpty(openId)) {
                    //微信绑定发送短信验证码
                    bindWx = true;
                    displayByWxRegisterUI();
                    mProtocol.bindWxCaptcha(callBack(true, true), phone, openId);
                } else {
                    showToast(response.getMsg());
                }
            } else {
                showToast(response.getMsg());
            }
        }
    }

    /**
     * 微信授权登录
     */
    private void loginByWx() {
        try {
            // Any exception while creating the API, registering or sending the authorization
            // request is shown as a prompt to install WeChat. In that case the screen stays open.
            final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.registerApp("YOUR_WX_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
            // Finishes only after the request was sent without an exception.
            finish();
        } catch (Exception e) {
            showToast("请先安装最新版微信");
        }
    }

    private void updateRegisterTvState() {
        // Binding mode needs only the code and phone. Otherwise the password is required too. For
        // example, phone and code filled with an empty password enables the button when `bindWx`
        // is true and disables it when false.
        if (bindWx) {
            if (!TextUtils.isEmpty(code_et.getText().toString())
                    && !TextUtils.isEmpty(phone_et.getText().toString())) {
                register_tv.setEnabled(true);
            } else {
                register_tv.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(code_et.getText().toString())
                    && !TextUtils.isEmpty(phone_et.getText().toString())
                    && !TextUtils.isEmpty(pwd_et.getText().toString())) {
                register_tv.setEnabled(true);
            } else {
                register_tv.setEnabled(false);
            }
        }
    }

    /**
     * 通过微信跳转到注册界面UI
     */
    private void displayByWxRegisterUI() {
        // The WeChat entry is hidden and the title and button switch to binding wording. `bindWx`
        // then decides whether the password row is hidden and which background the captcha row
        // gets.
        rlWxLogin.setVisibility(View.GONE);
        setPageTitle("绑定手机号", null);
        register_tv.setText("绑定");
        if (bindWx) {
            llSmsCaptcha.setBackgroundResource(R.drawable.bg_rectangle_white_bottom);
            llPassword.setVisibility(View.GONE);
        } else {
            llSmsCaptcha.setBackgroundResource(R.color.white);
            llPassword.setVisibility(View.VISIBLE);
        }
        // The required fields differ between the two modes, so the button state is recomputed
        // after each switch.
        updateRegisterTvState();
    }

}
