/*
 * Checks where LoadingActivity sends the user on start. With no session set up it goes to the
 * welcome pager, whose last page leads to register. With a stored server token it goes to
 * MainActivity, which stays open after the token check. With a cleared session it goes to
 * LoginActivity.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.altato.pocketassisteddoc.ui.activity.LoadingActivity;
import com.altato.pocketassisteddoc.ui.activity.LoginActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.RegisterActivity;
import com.altato.pocketassisteddoc.ui.activity.WelcomeActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsWelcomePagesThenRegisterOrLogin() {
        WelcomeActivity w = next(launch(LoadingActivity.class), WelcomeActivity.class);
        ViewPager pager = (ViewPager) w.findViewById(R.id.welcome_viewpager);
        // There are four welcome pages, so index 3 below is the last one.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // item_layout becomes visible only on the last page, along with the login button.
        waitFor("last page", () -> w.findViewById(R.id.item_layout).getVisibility() == View.VISIBLE);
        assertTrue(w.findViewById(R.id.welcome_login).isShown());
        click(w, R.id.welcome_register);
        next(w, RegisterActivity.class);
        // Welcome finishes itself when it moves on, so back does not return to it.
        assertTrue(w.isFinishing());
    }

    @Test
    public void storedSessionOpensMain() {
        String uid = srv.addDoctor("13800000001", "secret1", "张医生");
        storeSession(srv.newToken(uid), uid);
        MainActivity m = next(launch(LoadingActivity.class), MainActivity.class);
        // The wait is fixed at one second because there is no event to wait for. Had the server's
        // token check been rejected, an activity would have started or main would be finishing.
        long end = System.currentTimeMillis() + 1000; // the server's checkToken answer keeps the user here
        waitFor("checkToken", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(m).getNextStartedActivity());
        assertFalse(m.isFinishing());
    }

    @Test
    public void noSessionOpensLogin() {
        // Storing null for both token and uid leaves no session to resume.
        storeSession(null, null);
        next(launch(LoadingActivity.class), LoginActivity.class);
    }
}
