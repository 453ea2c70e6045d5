/*
 * Drives the login screen against the test server. A correct phone and password must enable the
 * login button only once both fields hold text, open the main screen, and leave a stored uid and
 * token that match a live server session. A wrong password must show the server's message in a
 * toast and start no other screen.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.ui.activity.LoginActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void goodPasswordOpensMainAndStoresSession() {
        String uid = srv.addDoctor("13900000001", "pass123", "王医生");
        LoginActivity a = launch(LoginActivity.class);
        assertFalse(a.findViewById(R.id.login_tv).isEnabled());
        type(a, R.id.phone_et, "13900000001");
        // A phone number alone is not enough: the button stays disabled until the password field
        // is filled too.
        assertFalse(a.findViewById(R.id.login_tv).isEnabled());
        type(a, R.id.pwd_et, "pass123");
        assertTrue(a.findViewById(R.id.login_tv).isEnabled());
        click(a, R.id.login_tv);
        next(a, MainActivity.class);
        assertEquals(uid, SharedPreUtil.getUid(a, Constant.SP_UID, null));
        // The device's stored token is looked up in the server's own session table, so this proves
        // the token came from this login and maps back to the same uid.
        assertEquals(uid, srv.st.sessions.get(SharedPreUtil.getToken(a, Constant.SP_TOKEN, null)).uid);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        srv.addDoctor("13900000002", "pass123", null);
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.phone_et, "13900000002");
        type(a, R.id.pwd_et, "wrong");
        click(a, R.id.login_tv);
        // The failed login answers asynchronously, so the test polls for any toast before reading
        // its text.
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("密码错误"));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
