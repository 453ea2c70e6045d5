/*
 * Signs a user in by phone and password, or starts WeChat authorization, then prepares local data
 * and opens the main screen. initView binds the views, initListener wires the click handlers and
 * one text watcher shared by both input fields, and initData creates the protocol and sets up the
 * password-visibility toggle. Tapping login sends the phone and password through CommonProtocol,
 * and the reply arrives in onSuccessCallBack or onFailCallBack. On success the token, expiry time,
 * uid and phone are saved to preferences, the database is initialized, the sync and init-data
 * services start, and MainActivity opens.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.db.DaoManager;
import com.altato.pocketassisteddoc.model.bean.Login;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.service.InitDataService;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.webSocketservice.SyncService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity implements TextWatcher {
    private EditText phone_et, pwd_et;
    private TextView login_tv, weixin_login_tv, forget_pwd_tv;
    private TextView tv_more;
    private CommonProtocol mProtocol;
    /**
     * Copied from the fields when login is tapped, so the success callback saves the phone number
     * that was actually sent even if the field is edited while the request is pending.
     */
    private String phone, pwd;
    private CheckBox eye_cb;
    private LinearLayout ll_content;
    private InputMethodManager mImm;
    private  LinearLayout weixinLoginLl;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        setPageTitle("登录", "快速注册");
        ll_content = (LinearLayout) findView(R.id.ll_content);
        tv_more = (TextView) findView(R.id.tv_more);
        phone_et = (EditText) findView(R.id.phone_et);
        pwd_et = (EditText) findView(R.id.pwd_et);
        eye_cb = (CheckBox) findView(R.id.eye_cb);
        login_tv = (TextView) findView(R.id.login_tv);
        weixin_login_tv = (TextView) findView(R.id.weixin_login_tv);
        forget_pwd_tv = (TextView) findView(R.id.forget_pwd_tv);
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        weixinLoginLl= (LinearLayout) findViewById(R.id.weixin_login_ll);
    }

    @Override
    public void initListener() {
        ll_content.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        login_tv.setOnClickListener(this);
        forget_pwd_tv.setOnClickListener(this);
        weixinLoginLl.setOnClickListener(this);
        // One watcher serves both fields, so editing either one re-evaluates the login button.
        TextWatcher watch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginTvState();
            }
        };
        pwd_et.addTextChangedListener(watch);
        phone_et.addTextChangedListener(watch);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // Sets the button's starting state from the current field contents, so it starts disabled
        // while either field is empty.
        updateLoginTvState();
        eye_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * Enables the login button only when phone and password are both non-empty; for example, a
     * phone entered with an empty password leaves it disabled.
     */
    private void updateLoginTvState() {
        if(TextUtils.isEmpty(phone_et.getText().toString())||TextUtils.isEmpty(pwd_et.getText().toString())){
            login_tv.setEnabled(false);
        }else
        {
            login_tv.setEnabled(true);
        }
    }


    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Only request type 0 is handled here, and its response is cast to Login.
        if (reqType == 0) {
            SharedPreUtil.savePhone(phone);
            Login login = (Login) data;
            SharedPreUtil.saveTokenAndExpireTimeAnduid(this, "com.altato.pocketassisteddoc.login.SP_TOKEN", login.getToken(), "com.altato.pocketassisteddoc.login.SP_EXPIRETIME", login.getExpireTime(), "com.altato.pocketassisteddoc.login.SP_UID", login.getUid());
            SharedPreUtil.saveString(this, "com.altato.pocketassisteddoc.login.SP_MOBILE", phone_et.getText().toString());
            SharedPreUtil.saveUid(login.getUid());
            SharedPreUtil.getToken(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_TOKEN", null);

            // Reinitializes the local database, which the login and WeChat taps closed before
            // sending their requests.
            DbUtil.init("e_life.db", MyApp.getContext());

            //启动SyncService service用于同步数据
            SyncService.startSyncService(this);
            //启动service用于初始化其它数据
            InitDataService.startInitDataService(this);

            // Runs only after all login state is stored and both services have been started.
            UIHelper.jumpToAndFinish(mContext, MainActivity.class);
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 0) {
            // The failure message object is cast to Login, and its message and code are joined
            // with "--", so message "x" with code 2 reads "x--2".
            Login login = (Login) msg.obj;
            showToast(login.getMsg() + "--" + login.getCode());
        }
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
    }

    @Override
    public void onClick(View v, int id) {
        // Dispatches on the view's own id rather than on the id parameter.
        switch (v.getId()) {
            case R.id.tv_more:
                startActivity(RegisterActivity.class);
                break;
            case R.id.ll_content:
                dismissSoftInput();
                break;
            case R.id.forget_pwd_tv:
                startActivity(VerifyTelNumberActivity.class);
                break;
            case R.id.login_tv:

                    // Closes the database before a new login; onSuccessCallBack initializes it
                    // again.
                    DaoManager.closeDataBase();
                    // Checks both fields again here, even though the button is disabled while
                    // either one is empty.
                    if (!TextUtils.isEmpty(phone_et.getText()) && !TextUtils.isEmpty(pwd_et.getText())) {
                        phone = phone_et.getText().toString();
                        pwd = pwd_et.getText().toString();
                        mProtocol.login(callBack("正在登录", true, true), phone, pwd);
                    }

                break;
                case R.id.weixin_login_ll:
                    DaoManager.closeDataBase();
                    loginByWx();
                    break;

        }
    }

    public void dismissSoftInput() {
        Window window = getWindow();
        // Sets the window to keep the keyboard hidden and to resize around it, then hides the
        // keyboard explicitly for both input fields.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // getSystemService can return null, so the hide calls are skipped in that case.
        if (mImm != null) {
            // 隐藏软键盘
            mImm.hideSoftInputFromWindow(phone_et.getWindowToken(), 0);
            mImm.hideSoftInputFromWindow(pwd_et.getWindowToken(), 0);
        }
    }

    /**
     * 微信授权登录
     */
    private void loginByWx() {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
            // Builds an authorization request with user-info scope and a fixed state value, then
            // hands it to the WeChat app.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            req.openId = "YOUR_WECHAT_APP_ID";//appId
            api.sendReq(req);
        } catch (Exception e) {
            // Any exception while creating, registering or sending the request is reported as a
            // prompt to install the latest WeChat.
            showToast("请先安装最新版微信");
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
        if (!TextUtils.isEmpty(pwd_et.getText()) && !TextUtils.isEmpty(phone_et.getText())) {
            login_tv.setEnabled(true);
            login_tv.setPressed(false);
            login_tv.setClickable(true);
        } else {
            login_tv.setEnabled(false);
            login_tv.setPressed(true);
            login_tv.setClickable(false);
        }
    }
}
