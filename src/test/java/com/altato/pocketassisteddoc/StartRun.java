/*
 * Scripts one long pass through the app: launch, the welcome pages, register with the server's SMS
 * code, profile, each main tab, settings logout and login again. It uses AppTest's launch, next,
 * type and click helpers. shot is called after each step to save the current window, and its
 * counter numbers the files so they sort in capture order. NATIVE graphics mode lets decor.draw
 * render real pixels, and the fixed qualifiers give every PNG the same size.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.altato.pocketassisteddoc.ui.activity.CompleteMaterialActivity;
import com.altato.pocketassisteddoc.ui.activity.LoadingActivity;
import com.altato.pocketassisteddoc.ui.activity.LoginActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.RegisterActivity;
import com.altato.pocketassisteddoc.ui.activity.SettingActivity;
import com.altato.pocketassisteddoc.ui.activity.WebShopActivity;
import com.altato.pocketassisteddoc.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start (not in the default test run): the app from its launcher against the replacement server,
 * first run → welcome pages → register → complete the profile → the main tabs → log out → log in,
 * with a PNG of each screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun extends AppTest {
    /**
     * Number of screens saved so far. It is pre-incremented, so the first file is 01-loading.png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        String mobile = "13600000001", password = "start123";
        LoadingActivity loading = launch(LoadingActivity.class);
        shot(loading, "loading");
        WelcomeActivity welcome = next(loading, WelcomeActivity.class);
        shot(welcome, "welcome-1");
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
        // Jumps straight to index 3, the last of the welcome pages, without smooth scrolling.
        pager.setCurrentItem(3, false);
        // welcome_register only shows on the last page, so its visibility marks that the page is
        // in place.
        waitFor("the last welcome page", () -> welcome.findViewById(R.id.welcome_register).isShown());
        shot(welcome, "welcome-4");

        click(welcome, R.id.welcome_register);
        RegisterActivity register = next(welcome, RegisterActivity.class);
        shot(register, "register");
        type(register, R.id.phone_et, mobile);
        click(register, R.id.msg_code_tv);
        waitFor("the SMS code", () -> srv.lastSmsCode(mobile) != null);
        type(register, R.id.code_et, srv.lastSmsCode(mobile));
        type(register, R.id.pwd_et, password);
        shot(register, "register-filled");
        click(register, R.id.register_tv);

        CompleteMaterialActivity complete = next(register, CompleteMaterialActivity.class);
        shot(complete, "complete-profile");
        type(complete, R.id.name_dt, "林医生");
        // The sex must be picked through the tv_sex dialog; completing without it leaves the
        // profile screen with a toast.
        click(complete, R.id.tv_sex);
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.rb_man).performClick();
        sex.findViewById(R.id.tv_sure).performClick();
        type(complete, R.id.department_et, "妇产科");
        shot(complete, "complete-profile-filled");
        click(complete, R.id.complete_tv);

        MainActivity main = next(complete, MainActivity.class);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tab_layout);
        // Four tabs are expected, which the loop below relies on.
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            if (i == 2) { // the shop tab opens the web shop; its back returns to the first tab
                WebShopActivity shop = next(main, WebShopActivity.class);
                shot(shop, "main-tab2-shop");
                // Leaving the shop returns to main before the next tab is clicked.
                shop.onBackPressed();
                continue;
            }
            // The shop tab is skipped here, so the files are main-tab0, main-tab1 and main-tab3.
            shot(main, "main-tab" + i);
        }
        // The loop ends on tab index 3, whose page holds setting_ll.
        click(main, R.id.setting_ll);
        SettingActivity setting = next(main, SettingActivity.class);
        shot(setting, "setting");
        // Logging out leads to LoginActivity, where the same mobile and password sign in again.
        click(setting, R.id.exit_login);

        LoginActivity login = next(setting, LoginActivity.class);
        shot(login, "login");
        type(login, R.id.phone_et, mobile);
        type(login, R.id.pwd_et, password);
        shot(login, "login-filled");
        click(login, R.id.login_tv);
        shot(next(login, MainActivity.class), "main-again");
    }

    /** Draws the activity's window into target/screens/NN-name.png. */
    private void shot(Activity a, String name) throws Exception {
        // The condition is already true, so this goes through waitFor only to let it run whatever
        // it runs between checks before the window is drawn.
        waitFor(name + " drawn", () -> true);
        View decor = a.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the fixed qualifiers determine.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        // mkdirs has no effect if the directory already exists, and its result is not checked.
        dir.mkdirs();
        // %02d pads the counter to two digits; the third shot, named welcome-4, becomes
        // 03-welcome-4.png.
        try (FileOutputStream o = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
            // PNG is lossless, so the quality argument does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
