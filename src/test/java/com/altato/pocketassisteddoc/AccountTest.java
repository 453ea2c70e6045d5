/*
 * Robolectric end-to-end tests of account flows. They drive real screens against the replacement
 * server srv and check both the UI (started activities, toasts, finishing screens) and server
 * state in srv.st. Each test uses its own mobile numbers, because the server's state lives for the
 * whole JVM. Screens are chained with next(), which waits for the started intent and builds that
 * activity. WeChat's replies are injected through the SDK's message channel by fromWeChat.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.activity.ChangePhoneActivity;
import com.altato.pocketassisteddoc.ui.activity.ChangePwdActivity;
import com.altato.pocketassisteddoc.ui.activity.CompletePwdActivity;
import com.altato.pocketassisteddoc.ui.activity.LoadingActivity;
import com.altato.pocketassisteddoc.ui.activity.LoginActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.ResetPwdActivity;
import com.altato.pocketassisteddoc.ui.activity.SettingActivity;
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
        // With no WeChat app present nothing answers the request, so the test delivers WeChat's
        // answer itself below.
        click(login, R.id.weixin_login_ll); // the request goes to WeChat, which this machine lacks
        // The code is not bound yet, so the WeChat login fails and WXEntryActivity opens the bind
        // screen carrying WX_OPEN_ID.
        VerifyBindPhoneActivity bind = next(fromWeChat("wx-11-a"), VerifyBindPhoneActivity.class);
        type(bind, R.id.phone_et, mobile);
        click(bind, R.id.msg_code_tv);
        // The server records the code it would text, and the test reads it from there.
        waitFor("SMS code", () -> srv.lastSmsCode(mobile) != null);
        type(bind, R.id.code_et, srv.lastSmsCode(mobile));
        click(bind, R.id.next_tv);
        next(bind, MainActivity.class);
        String uid = srv.st.byMobile(mobile).uid;
        // Binding created an account for this mobile and logged it in, storing that account's uid.
        assertEquals(uid, SharedPreUtil.getUid(bind, Constant.SP_UID, null));

        // Blanking the token, expiry and uid stands for a logout, so the second sign-in must come
        // through WeChat.
        SharedPreUtil.saveTokenAndExpireTimeAnduid(bind, Constant.SP_TOKEN, "", Constant.SP_EXPIRETIME, "",
                Constant.SP_UID, "");
        // The same code is now bound, so the login succeeds and MainActivity opens without the
        // bind screen.
        next(fromWeChat("wx-11-a"), MainActivity.class);
        assertEquals(uid, SharedPreUtil.getUid(bind, Constant.SP_UID, null));
    }

    @Test
    public void weChatBindWithWrongCodeIsRefused() {
        String mobile = "13900011002";
        // Builds the bind screen exactly as WXEntryActivity starts it, with the WeChat id extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VerifyBindPhoneActivity.class);
        i.putExtra("WX_OPEN_ID", "wx-11-b");
        VerifyBindPhoneActivity bind = Robolectric.buildActivity(VerifyBindPhoneActivity.class, i).setup().get();
        type(bind, R.id.phone_et, mobile);
        click(bind, R.id.msg_code_tv);
        waitFor("SMS code", () -> srv.lastSmsCode(mobile) != null);
        type(bind, R.id.code_et, wrong(srv.lastSmsCode(mobile)));
        click(bind, R.id.next_tv);
        // A refused bind shows this toast and closes the screen.
        waitFor("refusal", () -> "微信绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isFinishing());
        // A failed bind leaves no binding and no account.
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

        // A refused login toast is the server message followed by "--400".
        assertEquals("密码错误--400", loginRefused(mobile, "old123"));
        loginAs(mobile, "new456");
    }

    @Test
    public void forgottenPasswordStopsUnknownMobileAndWrongCode() {
        VerifyTelNumberActivity verify = launch(VerifyTelNumberActivity.class);
        type(verify, R.id.phone_et, "13900011004");
        click(verify, R.id.msg_code_tv);
        // An unknown mobile is refused before any code is sent, so no code is recorded.
        waitFor("refusal", () -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(srv.lastSmsCode("13900011004"));

        srv.addDoctor("13900011005", "old123", null);
        askCode(verify, "13900011005");
        type(verify, R.id.code_et, wrong(srv.lastSmsCode("13900011005")));
        click(verify, R.id.next_tv);
        // Asserted without waiting: askCode already waited for the check sign, and the wrong code
        // is rejected against it straight away.
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // The wrong code opens no next screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void passwordAndPhoneChangedFromSettings() {
        String mobile = "13900011006", newMobile = "13900011007";
        srv.addDoctor(mobile, "old123", "郑医生");
        MainActivity main = loginAs(mobile, "old123");
        // One logged-in session serves both the password change and the phone change.
        SettingActivity setting = openSettings(main);

        click(setting, R.id.change_pwd_ll);
        ChangePwdActivity pwd = next(setting, ChangePwdActivity.class);
        type(pwd, R.id.et_phone_number, mobile);
        click(pwd, R.id.tv_code);
        // The server's acknowledgement is awaited so the code is in srv before it is read.
        waitFor("code sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(pwd, R.id.et_code, srv.lastSmsCode(mobile));
        click(pwd, R.id.sure);
        CompletePwdActivity complete = next(pwd, CompletePwdActivity.class);
        type(complete, R.id.pwd_et, "new456");
        click(complete, R.id.sure);
        // Finishing marks the end of the change, and the success toast is checked after it.
        waitFor("password changed", complete::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // SettingActivity is still open underneath the closed password screens.
        click(setting, R.id.change_phone_ll);
        ChangePhoneActivity phone = next(setting, ChangePhoneActivity.class);
        type(phone, R.id.new_phone_number_et, newMobile);
        click(phone, R.id.auth_code_tv);
        waitFor("SMS code", () -> srv.lastSmsCode(newMobile) != null);
        type(phone, R.id.auth_code_et, srv.lastSmsCode(newMobile));
        click(phone, R.id.change_sure_btn);
        waitFor("phone changed", phone::isFinishing);
        // The stored local phone follows the change.
        assertEquals(newMobile, SharedPreUtil.getPhone());

        loginAs(newMobile, "new456");
        // The old mobile no longer belongs to any account.
        assertEquals("该手机号码尚未注册--400", loginRefused(mobile, "new456"));
    }

    @Test
    public void phoneChangeWithWrongCodeShowsServerMessage() {
        String mobile = "13900011008", newMobile = "13900011009";
        String uid = srv.addDoctor(mobile, "old123", null);
        // Skips the login screen: the session and phone are stored directly.
        storeSession(srv.newToken(uid), uid);
        SharedPreUtil.savePhone(mobile);
        ChangePhoneActivity phone = launch(ChangePhoneActivity.class);
        type(phone, R.id.new_phone_number_et, newMobile);
        click(phone, R.id.auth_code_tv);
        waitFor("SMS code", () -> srv.lastSmsCode(newMobile) != null);
        type(phone, R.id.auth_code_et, wrong(srv.lastSmsCode(newMobile)));
        click(phone, R.id.change_sure_btn);
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // On a wrong code the screen stays open, and the server and local phone are unchanged.
        assertFalse(phone.isFinishing());
        assertEquals(uid, srv.st.byMobile(mobile).uid);
        assertNull(srv.st.byMobile(newMobile));
        assertEquals(mobile, SharedPreUtil.getPhone());
    }

    @Test
    public void loginElsewhereSendsTheRunningAppToLogin() {
        String mobile = "13900011010";
        srv.addDoctor(mobile, "pass123", "冯医生");
        MainActivity main = loginAs(mobile, "pass123");
        waitFor("the profile", () -> main.findViewById(R.id.mine_rl) != null
                && ((RecyclerView) main.findViewById(R.id.mine_rl)).getAdapter() != null);
        boolean[] elsewhere = {false};
        // A second login of the same account, made straight through the protocol, gives the server
        // a new token and leaves MainActivity holding the old one.
        new CommonProtocol().login(new BaseProtocol.OnHttpCallback() { // the same account on another phone
            public void onHttpSuccess(int reqType, Message message) {
                elsewhere[0] = true;
            }

            public void onHttpFail(int reqType, Message message) {
            }

            public void onHttpError(int reqType, Throwable t) {
            }
        }, mobile, "pass123");
        waitFor("login elsewhere", () -> elsewhere[0]);
        // The old token is refused, and the app answers by opening LoginActivity and closing
        // MainActivity.
        openSettings(main); // its requests carry the replaced token
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredTokenAtStartOpensLogin() {
        String uid = srv.addDoctor("13900011011", "pass123", "陈医生");
        String token = srv.newToken(uid);
        // Server threads read this state, so the change is made under its lock. It sets the expiry
        // in the past on the server only.
        synchronized (srv.st) {
            srv.st.sessions.get(token).expireTime = System.currentTimeMillis() - 1;
        }
        // The local expiry is one day ahead, so LoadingActivity still goes on to MainActivity; the
        // first server request is the one that fails.
        storeSession(token, uid);
        MainActivity main = next(launch(LoadingActivity.class), MainActivity.class);
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** Mine tab → scroll down to the settings row → SettingActivity. */
    private static SettingActivity openSettings(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.ll_tab_layout)).getChildAt(3).performClick();
        // After the fourth tab (index 3) is clicked, the Mine list fills in asynchronously.
        RecyclerView mine = (RecyclerView) main.findViewById(R.id.mine_rl);
        waitFor("the Mine tab", () -> mine.getAdapter() != null);
        // The settings row only exists once it has been scrolled into view, because RecyclerView
        // creates views only for visible rows.
        mine.scrollToPosition(mine.getAdapter().getItemCount() - 1);
        waitFor("the settings row", () -> main.findViewById(R.id.setting_ll) != null);
        click(main, R.id.setting_ll);
        return next(main, SettingActivity.class);
    }

    /** Asks VerifyTelNumberActivity for the SMS code and waits until its answer (the check sign) has arrived. */
    private static void askCode(VerifyTelNumberActivity verify, String mobile) {
        type(verify, R.id.phone_et, mobile);
        click(verify, R.id.msg_code_tv);
        // Also waits for the progress dialog to close, so the check-sign answer has been handled.
        waitFor("SMS code", () -> srv.lastSmsCode(mobile) != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** WeChat's answer to the sign-in request, sent to the app as WeChat sends it (the SDK's own channel). */
    private static WXEntryActivity fromWeChat(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle b = new Bundle();
        // The response is serialised the way the SDK reads it back in WXEntryActivity's
        // handleIntent.
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The appid in this URI must equal Constant.WX_APP_ID, the id WXEntryActivity creates its
        // API with.
        args.content = "weixin://sendresp?appid=" + Constant.WX_APP_ID;
        args.bundle = b;
        assertTrue(MMessageActV2.send(app, args));
        Intent i;
        // Intents started earlier, for example by LoginActivity, are discarded until
        // WXEntryActivity's intent appears.
        do { // skip what the screens before started
            i = shadowOf(app).getNextStartedActivity();
        } while (!WXEntryActivity.class.getName().equals(i.getComponent().getClassName()));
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
        // Clears earlier toasts so that only this login's refusal is returned.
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
        // The result always differs from the code: "000000" gives "111111", and any other code
        // gives "000000".
        return code.equals("000000") ? "111111" : "000000";
    }
}
