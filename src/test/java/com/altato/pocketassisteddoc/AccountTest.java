package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.ui.activity.LoginActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.ResetPwdActivity;
import com.altato.pocketassisteddoc.ui.activity.VerifyBindPhoneActivity;
import com.altato.pocketassisteddoc.ui.activity.VerifyTelNumberActivity;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs beyond login: WeChat sign-in, forgotten password, password and phone changes, forced offline. */
public class AccountTest extends AppTest {

    @Test
    public void weChatSignInBindsAPhoneThenLogsInDirectly() {
        String mobile = "13900011001";
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.weixin_login_ll); // the request goes to WeChat, which this machine lacks
        VerifyBindPhoneActivity bind = next(fromWeChat("wx-11-a"), VerifyBindPhoneActivity.class);
        type(bind, R.id.phone_et, mobile);
        click(bind, R.id.msg_code_tv);
        waitFor("SMS code", () -> srv.lastSmsCode(mobile) != null);
        type(bind, R.id.code_et, srv.lastSmsCode(mobile));
        click(bind, R.id.next_tv);
        next(bind, MainActivity.class);
        String uid = srv.st.byMobile(mobile).uid;
        assertEquals(uid, SharedPreUtil.getUid(bind, Constant.SP_UID, null));

        SharedPreUtil.saveTokenAndExpireTimeAnduid(bind, Constant.SP_TOKEN, "", Constant.SP_EXPIRETIME, "",
                Constant.SP_UID, "");
        next(fromWeChat("wx-11-a"), MainActivity.class);
        assertEquals(uid, SharedPreUtil.getUid(bind, Constant.SP_UID, null));
    }

    @Test
    public void weChatBindWithWrongCodeIsRefused() {
        String mobile = "13900011002";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VerifyBindPhoneActivity.class);
        i.putExtra("WX_OPEN_ID", "wx-11-b");
        VerifyBindPhoneActivity bind = Robolectric.buildActivity(VerifyBindPhoneActivity.class, i).setup().get();
        type(bind, R.id.phone_et, mobile);
        click(bind, R.id.msg_code_tv);
        waitFor("SMS code", () -> srv.lastSmsCode(mobile) != null);
        type(bind, R.id.code_et, wrong(srv.lastSmsCode(mobile)));
        click(bind, R.id.next_tv);
        waitFor("refusal", () -> "微信绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isFinishing());
        assertNull(srv.st.wxUids.get("wx-11-b"));
        assertNull(srv.st.byMobile(mobile));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        String mobile = "13900011003";
        srv.addDoctor(mobile, "old123", "吴医生");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forget_pwd_tv);
        VerifyTelNumberActivity verify = next(login, VerifyTelNumberActivity.class);
        askCode(verify, mobile);
        type(verify, R.id.code_et, srv.lastSmsCode(mobile));
        click(verify, R.id.next_tv);
        ResetPwdActivity reset = next(verify, ResetPwdActivity.class);
        type(reset, R.id.pwd_et, "new456");
        click(reset, R.id.complete_tv);
        next(reset, LoginActivity.class);

        assertEquals("密码错误--400", loginRefused(mobile, "old123"));
        loginAs(mobile, "new456");
    }

    @Test
    public void forgottenPasswordStopsUnknownMobileAndWrongCode() {
        VerifyTelNumberActivity verify = launch(VerifyTelNumberActivity.class);
        type(verify, R.id.phone_et, "13900011004");
        click(verify, R.id.msg_code_tv);
        waitFor("refusal", () -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(srv.lastSmsCode("13900011004"));

        srv.addDoctor("13900011005", "old123", null);
        askCode(verify, "13900011005");
        type(verify, R.id.code_et, wrong(srv.lastSmsCode("13900011005")));
        click(verify, R.id.next_tv);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    /** Asks VerifyTelNumberActivity for the SMS code and waits until its answer (the check sign) has arrived. */
    private static void askCode(VerifyTelNumberActivity verify, String mobile) {
        type(verify, R.id.phone_et, mobile);
        click(verify, R.id.msg_code_tv);
        waitFor("SMS code", () -> srv.lastSmsCode(mobile) != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** WeChat's answer to the sign-in request, sent to the app as WeChat sends it (the SDK's own channel). */
    private static WXEntryActivity fromWeChat(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + Constant.WX_APP_ID;
        args.bundle = b;
        assertTrue(MMessageActV2.send(app, args));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
    }

    private static MainActivity loginAs(String mobile, String password) {
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.phone_et, mobile);
        type(a, R.id.pwd_et, password);
        click(a, R.id.login_tv);
        return next(a, MainActivity.class);
    }

    /** The toast that a refused login shows. */
    private static String loginRefused(String mobile, String password) {
        ShadowToast.reset();
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.phone_et, mobile);
        type(a, R.id.pwd_et, password);
        click(a, R.id.login_tv);
        waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** An SMS code that is not the one sent. */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }
}
