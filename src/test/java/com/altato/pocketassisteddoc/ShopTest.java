/*
 * Exercises the shop and web-page screens built on X5WebFragment. The shop session id (Esid) is
 * fetched when MainActivity starts, put into shop URLs, and renewed when the page reports it
 * overdue through the fragment's "control" JavaScript interface. Other tests cover page titles,
 * file picks, back navigation, goods shared through a friend picker into both chats, payment
 * results and payment-app URLs, and how checkUrl rewrites URLs per host. Every test reaches the
 * page through web() and calls the bridge methods directly, as the page's script would. Helper sid
 * reads the server's shop session map, and named searches the view tree for a label.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.db.DaoManager;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.activity.AddNewGroupChatActivity;
import com.altato.pocketassisteddoc.ui.activity.LogisticsInformationActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.WebShopActivity;
import com.altato.pocketassisteddoc.ui.activity.WebViewActivity;
import com.altato.pocketassisteddoc.ui.activity.WithdrawDepositActivity;
import com.altato.pocketassisteddoc.ui.activity.WithdrawalStateActivity;
import com.altato.pocketassisteddoc.ui.fragment.X5WebFragment;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.ImagePicket.MyCustonPhotoPickerActivity;
import com.altato.pocketassisteddoc.util.MD5Util;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.google.gson.JsonObject;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jiguang.imui.commons.models.IMessage;
import server.Chats;

/** The web shop and web pages: shop session, pages, payments, withdraw and logistics screens. */
public class ShopTest extends AppTest {

    @Test
    public void shopSessionFromMainIsCarriedByTheShopPageAndRenewedWhenThePageSaysItIsOverdue() {
        String uid = srv.addDoctor("13900017001", "pass17", "商医生");
        storeSession(srv.newToken(uid), uid);
        MainActivity main = launch(MainActivity.class);
        // MainActivity fetches the shop session in the background; Esid stays null until it is
        // stored.
        waitFor("shop session", () -> SharedPreUtil.getEsid() != null);
        String first = SharedPreUtil.getEsid();
        // The stored Esid must equal the one the server holds for this user in shopSids.
        assertEquals(sid(uid), first);

        ((ViewGroup) main.findViewById(R.id.ll_tab_layout)).getChildAt(2).performClick();
        // Tab child 2 does not switch the pager; it starts WebShopActivity.
        WebShopActivity shop = next(main, WebShopActivity.class);
        WebView web = web(shop);
        // Opening the shop fetches a fresh session. The test therefore waits for an Esid different
        // from the first and for a loaded URL that carries a sid parameter.
        waitFor("shop home with a new session", () -> !first.equals(SharedPreUtil.getEsid())
                && shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains("&sid="));
        String home = "https://shop.example/Shop/#/?tab=home&app=doc&ver=" + SharedPreUtil.getAppVersion();
        // assertEquals makes the parameter order part of the contract: home address with app and
        // ver, then sid, uid from Euid, enter and isnew.
        assertEquals(home + "&sid=" + sid(uid) + "&uid=" + SharedPreUtil.getEuid() + "&enter=1&isnew=isnew",
                shadowOf(web).getLastLoadedUrl());

        String second = sid(uid);
        ((X5WebFragment) shadowOf(web).getJavascriptInterface("control")).sessionOverdueApp();
        waitFor("renewed session", () -> !second.equals(SharedPreUtil.getEsid()));
        // The trailing "&" requires the new sid to be followed directly by the next parameter, so
        // a longer sid that merely starts with it cannot match.
        waitFor("page reloaded", () -> shadowOf(web).getLastLoadedUrl().contains("&sid=" + SharedPreUtil.getEsid() + "&"));
        assertEquals(sid(uid), SharedPreUtil.getEsid());

        click(shop, R.id.ib_close); // closing the shop goes back to the first tab
        assertTrue(shop.isFinishing());
        // Index 0 of the pager is the first tab.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void mineStarterOpensItsPageWithTitleBackAndAPickedImageForThePage() {
        String uid = srv.addDoctor("13900017002", "pass17", "页医生");
        storeSession(srv.newToken(uid), uid);
        MainActivity main = launch(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.ll_tab_layout)).getChildAt(3).performClick();
        // The mine tab builds its list after the click, so market_ll may not exist yet.
        waitFor("mine list", () -> main.findViewById(R.id.market_ll) != null);
        click(main, R.id.market_ll);
        WebViewActivity page = next(main, WebViewActivity.class);
        WebView web = web(page);
        // market_ll opens the integral page with app=doc followed by further parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://shop.example/Shop/#/user/integral?app=doc&"));

        // The chrome client's title callback is what fills tv_title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "我的积分");
        assertEquals("我的积分", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // the page asks for a file: pick the one image on the device and hand it back
        Uri[][] picked = new Uri[1][];
        // The callback stores the chosen URIs into the one-slot array, because a lambda can only
        // write through a captured final reference.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        // The chooser dialog offers ll_picture, which starts the photo picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_picture).performClick();
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "1.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/kdyz/");
        // Exactly one image is inserted before the picker is built, so the grid lists it alone at
        // position 0 when the picker reads MediaStore on setup.
        page.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // The intent the page started for a result is reused, so the result delivered below
        // matches that request.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        MyCustonPhotoPickerActivity picker = Robolectric.buildActivity(MyCustonPhotoPickerActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gv_photos);
        grid.performItemClick(null, 0, 0);
        click(picker, R.id.tv_more);
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are handed back to the page by hand.
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The grid item is a path string, and its Uri must be the first entry given to the page's
        // file callback.
        assertEquals(Uri.parse((String) grid.getAdapter().getItem(0)), picked[0][0]);

        // back goes back in the page's own history first, then leaves
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://shop.example/Shop/#/user/integral/detail"); // a link on the page
        click(page, R.id.ib_back);
        // The first back only steps the page's history back to the integral page, so the activity
        // stays open.
        assertTrue(web.getUrl().startsWith("https://shop.example/Shop/#/user/integral?"));
        assertFalse(page.isFinishing());
        click(page, R.id.ib_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void goodsSharedFromTheShopPageReachTheFriendAndShowAsAGoodsCardInBothChats() {
        String me = srv.addDoctor("13900017005", "pass17", "享医生");
        String other = srv.addDoctor("13900017006", "pass17", "收医生");
        // befriend links the two users and returns the contact id that both chats are opened with.
        String cr = srv.befriend(me, other);
        // saveFile stores the bytes on the server and returns the reference that the goods payload
        // uses for both image sizes.
        String thumb = srv.saveFile(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9}, "g.jpg", "image/jpeg");
        DaoManager.closeDataBase(); // my own database
        storeSession(srv.newToken(me), me);
        MainActivity main = launch(MainActivity.class);
        waitFor("friend list", () -> !DbUtil.getAllContactDao().isEmpty()); // the contacts tab loads it
        ((ViewGroup) main.findViewById(R.id.ll_tab_layout)).getChildAt(2).performClick();
        WebShopActivity shop = next(main, WebShopActivity.class);
        WebView web = web(shop);
        waitFor("shop home", () -> shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains("&sid="));

        // The share payload has the goods page url, plus data holding the goods name and small and
        // thumb images.
        String goods = "{\"url\":\"https://shop.example/Shop/#/goods/12\",\"data\":{\"goods_name\":\"胎心监护仪\","
                + "\"img\":{\"small\":\"" + thumb + "\",\"thumb\":\"" + thumb + "\"}}}";
        ((X5WebFragment) shadowOf(web).getJavascriptInterface("control")).postShareInfo(goods);
        // postShareInfo opens AddNewGroupChatActivity as a picker of whom to share with.
        AddNewGroupChatActivity pick = next(shop, AddNewGroupChatActivity.class);
        assertEquals("选择对象", ((TextView) pick.findViewById(R.id.tv_title)).getText().toString());
        View[] friend = new View[1];
        // Friend rows load asynchronously; named returns the shown TextView with that label once
        // it exists.
        waitFor("the friend", () -> (friend[0] = named(pick.getWindow().getDecorView(), "收医生")) != null);
        // The click listener sits on a row ancestor, not on the label itself, so the loop climbs
        // parents until one has a listener.
        while (!friend[0].hasOnClickListeners()) {
            friend[0] = (View) friend[0].getParent();
        }
        friend[0].performClick();
        // Picking a friend finishes the picker and shows the share dialog with the friend's name.
        assertTrue(pick.isFinishing());
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("收医生", ((TextView) share.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) share.findViewById(R.id.edit_content)).setText("这款不错");
        // tv_dialog_pos sends two messages to the friend: the goods card and the typed note.
        share.findViewById(R.id.tv_dialog_pos).performClick();

        waitFor("share and note at the friend", () -> Chats.pending(srv, other).size() == 2);
        List<JsonObject> got = Chats.pending(srv, other); // the card waits for its picture, so either comes first
        // contentType 5011 marks the card; the other pending message is the note. For example, if
        // the note came first, the card index is 1.
        JsonObject card = got.get("5011".equals(got.get(0).get("contentType").getAsString()) ? 0 : 1);
        assertEquals("胎心监护仪", card.get("outline").getAsString());
        // resources is keyed by "0", and its res must end in .jpg, which shows the thumbnail was
        // uploaded and referenced.
        assertTrue(card.getAsJsonObject("resources").getAsJsonObject("0").get("res").getAsString().endsWith(".jpg"));
        // XOR with 1 picks the other of the two indices: 0 gives 1 and 1 gives 0.
        assertEquals("这款不错", got.get(got.indexOf(card) ^ 1).get("content").getAsString());
        P2PMessageActivity mine = ChatTest.openChat(cr, "收医生", "TYPE_P2P_MSG");
        waitFor("my card", () -> ChatTest.shown(mine).size() == 2);
        // On the sender's side the card row has type SEND_LOCATION.
        assertEquals("胎心监护仪", cardText(mine, IMessage.MessageType.SEND_LOCATION));

        DaoManager.closeDataBase(); // the friend's app
        storeSession(srv.newToken(other), other);
        // With the friend's session stored, sync pulls both messages into the friend's database,
        // which the next wait counts.
        ChatTest.sync();
        waitFor("synced", () -> DbUtil.getUpdateChatsDao().count() == 2);
        P2PMessageActivity theirs = ChatTest.openChat(cr, "享医生", "TYPE_P2P_MSG");
        waitFor("their card", () -> ChatTest.shown(theirs).size() == 2);
        // On the receiving side the same card has type RECEIVE_LOCATION.
        assertEquals("胎心监护仪", cardText(theirs, IMessage.MessageType.RECEIVE_LOCATION));
    }

    /** The text on the chat row that shows the message of this type. */
    private static String cardText(Activity chat, IMessage.MessageType type) {
        // The chat shows two rows, and the one of the given type is at index 0 or 1. If row 0 is
        // the note, i becomes 1 and the assert confirms row 1 has the type.
        int i = ChatTest.shown(chat).get(0).getType() == type ? 0 : 1;
        assertEquals(type, ChatTest.shown(chat).get(i).getType());
        return ((TextView) ChatTest.row(chat, i).findViewById(R.id.tv_msgitem_message)).getText().toString();
    }

    @Test
    public void paymentsFromTheShopPageAreNeverReportedPaid() {
        String uid = srv.addDoctor("13900017004", "pass17", "付医生");
        storeSession(srv.newToken(uid), uid);
        WebShopActivity shop = launch(WebShopActivity.class);
        WebView web = web(shop);
        waitFor("shop home", () -> shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains("&sid="));
        X5WebFragment control = (X5WebFragment) shadowOf(web).getJavascriptInterface("control");

        // Clearing here makes the next started activity read below the payment one rather than
        // anything started earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the page's location request
        control.goUnionPay("201712170000001"); // the UnionPay stand-in answers unpaid
        Intent pay = shadowOf(shop).getNextStartedActivity();
        PayActivity union = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // The PayActivity result is delivered back by hand. A result that is not paid makes the
        // page load the pay_failure address on the mall host.
        shadowOf(shop).receiveResult(pay, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
        assertEquals("https://mall.example/Shop/#/user/pay_failure/", shadowOf(web).getLastLoadedUrl());

        control.goWxPay("5K8264ILTKCH16CQ", "Sign=WXPay", "1900000109", "wx2017121700001", "C380BEC2", "1513500000");
        assertNull(shadowOf(shop).getNextStartedActivity()); // no WeChat app here: nothing opens, nothing is paid
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which is the case that shows the install toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx2017121700001");
        assertEquals("请安装微信最新版！", ShadowToast.getTextOfLatestToast());
        // It is switched back off so later starts are only recorded, not resolved.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        String alipay = "alipays://platformapi/startapp?saId=10000007&qrcode=https%3A%2F%2Fqr.alipay.com%2Fx";
        // For this scheme the client starts an ACTION_VIEW intent with the URL and returns false.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, alipay));
        Intent handed = shadowOf(shop).getNextStartedActivity(); // handed on to the Alipay app
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertEquals(Uri.parse(alipay), handed.getData());
        // Handing the URL on leaves the page where it was.
        assertEquals("https://mall.example/Shop/#/user/pay_failure/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withdrawAsksBeforeGivingUpAndConfirmShowsTheStatusPageAndLogisticsShowsItsList() {
        WithdrawDepositActivity withdraw = launch(WithdrawDepositActivity.class);
        type(withdraw, R.id.deposit_dt, "200");
        click(withdraw, R.id.btn_deposit_back);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否放弃本次提现", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        // tv_right keeps the user on the withdraw screen.
        ask.findViewById(R.id.tv_right).performClick(); // 继续提现
        // The dialog closes asynchronously after the click, so the test waits before checking the
        // activity.
        waitFor("dialog closed", () -> !ask.isShowing());
        assertFalse(withdraw.isFinishing());

        click(withdraw, R.id.confirm_withdraw);
        WithdrawalStateActivity state = next(withdraw, WithdrawalStateActivity.class);
        // The success view is shown and the error view hidden, which is the success layout of the
        // status page.
        assertTrue(state.findViewById(R.id.withdraw_deposit_state).isShown());
        assertFalse(state.findViewById(R.id.withdraw_deposit_state_err).isShown());
        click(state, R.id.tv_more); // 关闭
        assertTrue(state.isFinishing());
        click(withdraw, R.id.btn_deposit_back);
        // The second back asks again, and tv_left gives up, finishing the withdraw screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick(); // 放弃
        assertTrue(withdraw.isFinishing());

        LogisticsInformationActivity logistics = launch(LogisticsInformationActivity.class);
        assertEquals("物流信息", ((TextView) logistics.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(0, ((RecyclerView) logistics.findViewById(R.id.rl)).getAdapter().getItemCount()); // its fragment adds no steps
    }

    @Test
    public void aModelPageOpenedDirectlyDeletesItsModelFromTheDeleteButton() {
        // WEB_URL carries the page address; here it is a Model page with an id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("WEB_URL", "https://cms.example/web/#/Model?id=7");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView web = web(page);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "模型");
        // The delete button is checked only after a title and a full-progress callback have been
        // delivered.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        View delete = page.findViewById(R.id.btn_dellete);
        assertTrue(delete.isShown());
        delete.performClick();
        // The click evaluates the page's deleteModel function rather than deleting anything
        // natively.
        assertEquals("window.deleteModel()", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void checkUrlGivesShopPagesTheSessionSignsMallPagesInAndLeavesOtherPages() {
        // These saved preferences are the values checkUrl reads when it builds the shop and mall
        // parameters.
        SharedPreUtil.saveUid("us17");
        SharedPreUtil.saveUserName("王医生");
        SharedPreUtil.savePhone("13900017003");
        SharedPreUtil.saveDoctorSex("2");
        SharedPreUtil.saveHospitalName("市一院");
        SharedPreUtil.saveAppVersion("1.0");
        SharedPreUtil.saveEsid("es9");
        SharedPreUtil.saveEuid("9");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("WEB_URL", "https://store.example/web/#/?");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        // A URL on a host checkUrl does not rewrite is loaded exactly as given.
        assertEquals("https://store.example/web/#/?", shadowOf(web(page)).getLastLoadedUrl());

        X5WebFragment f = (X5WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // For the shop host, checkUrl appends app, ver from the app version, sid from Esid, uid
        // from Euid, enter and isnew after the "?".
        assertEquals("https://shop.example/Shop/#/user/order/?app=doc&ver=1.0&sid=es9&uid=9&enter=1&isnew=isnew",
                f.checkUrl("https://shop.example/Shop/#/user/order/?"));
        // For the mall host, the goods path is replaced by "#/?" with sign-in parameters: n is the
        // uid, and p is characters 8 to 23 of an MD5 over a fixed prefix and the uid. Name, sex,
        // phone and hospital come from preferences, and department and post are 0.
        assertEquals("https://mall.example/web/#/?n=us17&p=" + MD5Util.MD5("SALT_PLACEHOLDER:us17").substring(8, 24)
                        + "&realname=王医生&sex=2&mobilephone=13900017003&hospital=市一院&department=0&post=0",
                f.checkUrl("https://mall.example/web/#/goods/12"));
    }

    private static String sid(String uid) {
        // Reads shopSids while holding srv.st's monitor, because the app's requests reach the
        // server while the test thread is reading.
        synchronized (srv.st) {
            return srv.st.shopSids.get(uid);
        }
    }

    /** The shown TextView under v whose text is text, or null. */
    private static View named(View v, String text) {
        // Depth-first search that checks the node itself before its children. TextViews that are
        // not shown are skipped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = named(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The android.webkit.WebView inside the X5 stand-in that X5WebFragment shows. */
    static WebView web(Activity a) {
        return (WebView) ((ViewGroup) a.findViewById(R.id.webview)).getChildAt(0);
    }
}
