package com.altato.pocketassisteddoc.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.model.bean.Login;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.activity.LoginActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.VerifyBindPhoneActivity;
import com.altato.pocketassisteddoc.ui.service.InitDataService;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.webSocketservice.SyncService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands its sign-in answer to this screen. An authorised answer logs in by WeChat: a bound
 * account stores the session and opens MainActivity as LoginActivity does; an account the server
 * does not know yet opens the bind-phone screen with the WeChat id as WX_OPEN_ID. Anything else
 * (cancelled, denied) just closes it.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    private String wxId;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_wx_entry;
    }

    @Override
    public void initView() {
        setPageTitle("微信登录");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            wxId = ((SendAuth.Resp) resp).code;
            new CommonProtocol().loginByWx(callBack("正在登录", false, true), wxId);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 45) {
            Login login = (Login) data;
            SharedPreUtil.saveTokenAndExpireTimeAnduid(this, "com.altato.pocketassisteddoc.login.SP_TOKEN", login.getToken(), "com.altato.pocketassisteddoc.login.SP_EXPIRETIME", login.getExpireTime(), "com.altato.pocketassisteddoc.login.SP_UID", login.getUid());
            SharedPreUtil.saveUid(login.getUid());
            // LoginActivity closed the database before asking WeChat; it is reopened for the new uid.
            DbUtil.init("e_life.db", MyApp.getContext());
            SyncService.startSyncService(this);
            InitDataService.startInitDataService(this);
            // The login screen that asked WeChat is still open underneath; Main replaces it.
            AppManager.finishActivity(LoginActivity.class);
            UIHelper.jumpToAndFinish(mContext, MainActivity.class);
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 45) {
            // No account is bound to this WeChat id yet: bind (or register) a phone number first.
            Bundle b = new Bundle();
            b.putString("WX_OPEN_ID", wxId);
            UIHelper.jumpToAndFinish(this, VerifyBindPhoneActivity.class, b);
        }
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
        finish();
    }
}
