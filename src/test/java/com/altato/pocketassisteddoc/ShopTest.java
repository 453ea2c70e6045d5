package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.WebShopActivity;
import com.altato.pocketassisteddoc.ui.fragment.X5WebFragment;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import org.junit.Test;

/** The web shop and web pages (issue 17): shop session, pages, payments, withdraw and logistics screens. */
public class ShopTest extends AppTest {

    @Test
    public void shopSessionFromMainIsCarriedByTheShopPageAndRenewedWhenThePageSaysItIsOverdue() {
        String uid = srv.addDoctor("13900017001", "pass17", "商医生");
        storeSession(srv.newToken(uid), uid);
        MainActivity main = launch(MainActivity.class);
        waitFor("shop session", () -> SharedPreUtil.getEsid() != null);
        String first = SharedPreUtil.getEsid();
        assertEquals(sid(uid), first);

        ((ViewGroup) main.findViewById(R.id.ll_tab_layout)).getChildAt(2).performClick();
        WebShopActivity shop = next(main, WebShopActivity.class);
        WebView web = web(shop);
        waitFor("shop home with a new session", () -> !first.equals(SharedPreUtil.getEsid())
                && shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains("&sid="));
        String home = "https://shop.example/Shop/#/?tab=home&app=doc&ver=" + SharedPreUtil.getAppVersion();
        assertEquals(home + "&sid=" + sid(uid) + "&uid=" + SharedPreUtil.getEuid() + "&enter=1&isnew=isnew",
                shadowOf(web).getLastLoadedUrl());

        String second = sid(uid);
        ((X5WebFragment) shadowOf(web).getJavascriptInterface("control")).sessionOverdueApp();
        waitFor("renewed session", () -> !second.equals(SharedPreUtil.getEsid()));
        waitFor("page reloaded", () -> shadowOf(web).getLastLoadedUrl().contains("&sid=" + SharedPreUtil.getEsid() + "&"));
        assertEquals(sid(uid), SharedPreUtil.getEsid());
    }

    private static String sid(String uid) {
        synchronized (srv.st) {
            return srv.st.shopSids.get(uid);
        }
    }

    /** The android.webkit.WebView inside the X5 stand-in that X5WebFragment shows. */
    static WebView web(Activity a) {
        return (WebView) ((ViewGroup) a.findViewById(R.id.webview)).getChildAt(0);
    }
}
