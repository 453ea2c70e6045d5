/*
 * Drives the registration screens against the test server `srv` that AppTest supplies, and reads
 * that server's state directly through lastSmsCode and st.byMobile. One test registers a new
 * mobile with the SMS code the server recorded, completes the profile, and checks the stored user.
 * The other checks that a mobile already on the server is refused before any code is sent.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.altato.pocketassisteddoc.ui.activity.CompleteMaterialActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

public class RegisterTest extends AppTest {

    @Test
    public void registerWithSmsCodeThenCompleteProfile() {
        String mobile = "13700000001";
        RegisterActivity a = launch(RegisterActivity.class);
        type(a, R.id.phone_et, mobile);
        click(a, R.id.msg_code_tv);
        // The code arrives asynchronously, so the test polls the server until one is recorded for
        // this mobile. Reading it earlier would type null into code_et.
        waitFor("SMS code", () -> srv.lastSmsCode(mobile) != null);
        type(a, R.id.code_et, srv.lastSmsCode(mobile));
        type(a, R.id.pwd_et, "abc123");
        click(a, R.id.register_tv);
        CompleteMaterialActivity c = next(a, CompleteMaterialActivity.class);
        State.User u = srv.st.byMobile(mobile);
        // The server keeps only the MD5 of the password, so the check compares it with Server.md5
        // of the same plain text.
        assertEquals(server.Server.md5("abc123"), u.passwordMd5);

        type(c, R.id.name_dt, "赵医生");
        type(c, R.id.department_et, "产科");
        // The error toast is read right after the click, and no started activity means the screen
        // did not move on.
        click(c, R.id.complete_tv); // no sex picked yet: nothing is saved and the screen stays
        assertEquals("请输入正确的性别", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c).getNextStartedActivity());
        click(c, R.id.tv_sex);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.rb_woman).performClick();
        d.findViewById(R.id.tv_sure).performClick();
        // Picking rb_woman and confirming writes the label into tv_sex, and the server later
        // stores it as sex 2.
        assertEquals("女", ((TextView) c.findViewById(R.id.tv_sex)).getText().toString());
        click(c, R.id.complete_tv);
        next(c, MainActivity.class);
        // u is the live server record fetched before the profile was sent, so this wait sees its
        // fields fill in once the save request lands, which can be after MainActivity opens.
        waitFor("profile saved", () -> "产科".equals(u.department) && "赵医生".equals(u.name));
        assertEquals(2, u.sex);
    }

    @Test
    public void registeredMobileIsRefused() {
        srv.addDoctor("13700000002", "abc123", null);
        RegisterActivity a = launch(RegisterActivity.class);
        type(a, R.id.phone_et, "13700000002");
        click(a, R.id.msg_code_tv);
        // The refusal comes back from the server asynchronously, so the test waits for any toast
        // before checking its text.
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号码已经存在", ShadowToast.getTextOfLatestToast());
        // No recorded code shows the request was refused before a code was sent. Staying on the
        // unfinished screen shows nothing moved on.
        assertNull(srv.lastSmsCode("13700000002"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(!a.isFinishing());
    }

}
