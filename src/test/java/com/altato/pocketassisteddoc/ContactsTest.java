/*
 * Exercises the contacts side of the app under Robolectric against srv: friend lists and remarks,
 * friend requests and their sync, personal and group QR codes, pinning and reporting from chat
 * settings, and search and phone-book matching. Its own login tears down the previous user's main
 * screen, closes the database and stores a new session. It then follows the loading screen to a
 * freshly built MainActivity kept in main, from which the other helpers read rows. Rows are found
 * by scrolling a RecyclerView position by position and forcing a layout pass, and waitFor polls
 * wherever the app answers asynchronously. Direct edits of srv.st are made while holding its
 * monitor.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.DaoManager;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.activity.AddFriendActivity;
import com.altato.pocketassisteddoc.ui.activity.AddGroupActivity;
import com.altato.pocketassisteddoc.ui.activity.ApplyVerifyActivity;
import com.altato.pocketassisteddoc.ui.activity.ChangePsNameActivity;
import com.altato.pocketassisteddoc.ui.activity.ContactMoreActivity;
import com.altato.pocketassisteddoc.ui.activity.DoctorInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.DoctorRemarkActivity;
import com.altato.pocketassisteddoc.ui.activity.GroupDetailsActivity;
import com.altato.pocketassisteddoc.ui.activity.LoadingActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.NewFriendActivity;
import com.altato.pocketassisteddoc.ui.activity.PhoneContactActivity;
import com.altato.pocketassisteddoc.ui.activity.ReportActivity;
import com.altato.pocketassisteddoc.ui.activity.ScanActivity;
import com.altato.pocketassisteddoc.ui.activity.ScanResultActivity;
import com.altato.pocketassisteddoc.ui.fragment.ContactFragment;
import com.altato.pocketassisteddoc.ui.search.SearchAddActivity;
import com.altato.pocketassisteddoc.ui.service.SyncMsgAndCmd;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import server.State;

/** The contacts tab, friends, friend requests, QR codes, pin and report, with two doctors on the server. */
public class ContactsTest extends AppTest {

    @Test
    public void friendListOpensCardAndRemarkShowsInListCardAndChat() {
        String me = srv.addDoctor("13912000001", "pass123", "周医生");
        String other = srv.addDoctor("13912000002", "pass123", "吴医生");
        // Profile fields are set on the server user directly, under srv.st's lock, so that the
        // card and the list row can be checked for them.
        synchronized (srv.st) {
            State.User u = srv.st.users.get(other);
            u.department = "心内科";
            u.hospitalName = "协和医院";
            u.doctorTitle = "主任医师";
        }
        String cr = srv.befriend(me, other);
        MainActivity m = login(me);
        // contactRow waits until the friend appears; the letter comes from the nearest index
        // header at or above the row, and tv_type shows the department set above.
        View row = contactRow(m, "吴医生");
        assertEquals("W", letterAbove(row));
        assertEquals("心内科", text(row, R.id.tv_type));

        row.performClick();
        DoctorInfoActivity card = next(m, DoctorInfoActivity.class);
        // The card fills in once the profile has loaded, and at that point rl_user_data becomes
        // visible.
        waitFor("profile", () -> card.findViewById(R.id.rl_user_data).getVisibility() == View.VISIBLE);
        assertEquals("吴医生", text(card, R.id.tv_doctor_name));
        // Hospital and title are joined with a middle dot on one line.
        assertEquals("协和医院·主任医师", text(card, R.id.tv_doctor_hospital));

        click(card, R.id.iv_add);
        DoctorRemarkActivity remark = next(card, DoctorRemarkActivity.class);
        click(remark, R.id.ll_ps_name);
        ChangePsNameActivity change = next(remark, ChangePsNameActivity.class);
        type(change, R.id.name_et, "老吴");
        click(change, R.id.sure);
        // The rename screen finishes once the remark is saved; it is stored only on the remarking
        // member's entry, so the friend's own entry keeps a null psName.
        waitFor("remark saved", change::isFinishing);
        assertEquals("老吴", srv.st.contacts.get(cr).members.get(me).psName);
        assertNull(srv.st.contacts.get(cr).members.get(other).psName);
        // Each finished screen's result is handed back explicitly: first to the remark screen,
        // then, after that screen finishes, to the card, so that each shows the new name.
        returnResult(change, remark);
        assertEquals("老吴", text(remark, R.id.tv_ps_name));
        remark.finish();
        returnResult(remark, card);
        assertEquals("老吴", text(card, R.id.tv_doctor_name));
        assertTrue(text(card, R.id.tv_doctor_real_name).contains("吴医生"));
        // In the list, the friend now stands under the index letter of the remark.
        assertEquals("L", letterAbove(contactRow(m, "老吴")));

        // The chat the card starts carries the contact id and, as contactName, the remark rather
        // than the registered name.
        click(card, R.id.tv_send);
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(cr, chat.getStringExtra("CONTACT_ID"));
        assertEquals("老吴", chat.getStringExtra("contactName"));
    }

    @Test
    public void searchByNameSendsRequestWithNoteThatReachesTheOtherDoctorBySync() {
        String a = srv.addDoctor("13912000011", "pass123", "钱医生");
        String b = srv.addDoctor("13912000012", "pass123", "孙立医生");
        MainActivity m = login(a);
        ContactFragment f = contactTab(m);
        // The add button opens a popup whose content view holds the add-friend entry; the popup is
        // a private field read by reflection.
        f.getView().findViewById(R.id.iv_add).performClick();
        ((PopupWindow) ReflectionHelpers.getField(f, "mPopupWindow")).getContentView()
                .findViewById(R.id.tv_add_friend).performClick();
        AddFriendActivity add = next(m, AddFriendActivity.class);
        click(add, R.id.ll_search_add);
        SearchAddActivity search = next(add, SearchAddActivity.class);
        type(search, R.id.et_search, "孙立");
        click(search, R.id.ll_search_add);
        // The search results list the matching doctor by full name, and the row's tv_unaccepted
        // button opens the request screen for that doctor.
        View row = row((RecyclerView) search.findViewById(R.id.lv_search), "孙立医生");
        row.findViewById(R.id.tv_unaccepted).performClick();
        ApplyVerifyActivity apply = next(search, ApplyVerifyActivity.class);
        type(apply, R.id.ed_ps, "我是钱医生");
        // tv_more sends the request with its note, and the screen finishes once the request has
        // gone through.
        click(apply, R.id.tv_more);
        waitFor("request sent", apply::isFinishing);
        for (String mobile : new String[]{"13912000013", "13912000014"}) { // two more doctors ask
            // ChatTest.login only stores a session and opens no main screen, which is enough for
            // an ApplyVerifyActivity opened directly for b's uid; these requests carry no note.
            ChatTest.login(srv.addDoctor(mobile, "pass123", "周医生"));
            Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyVerifyActivity.class).putExtra("uid", b);
            ApplyVerifyActivity more = Robolectric.buildActivity(ApplyVerifyActivity.class, i).setup().get();
            click(more, R.id.tv_more);
            waitFor("request sent", more::isFinishing);
        }

        MainActivity mb = login(b);
        // The first row of b's contact list holds the new-friend entry, whose count must reach 3,
        // one for each request.
        waitFor("red dot", () -> "3".equals(text(row(contactList(mb), null), R.id.tv_msg_count)));
        assertEquals(View.VISIBLE, row(contactList(mb), null).findViewById(R.id.tv_msg_count).getVisibility());
        // The first notification posted must carry the friend-request title.
        Notification n = shadowOf((NotificationManager) mb.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("好友请求", shadowOf(n).getContentTitle().toString());
    }

    @Test
    public void acceptingARequestMakesBothFriendsInContactAndMessageLists() {
        String a = srv.addDoctor("13912000031", "pass123", "蒋医生");
        String b = srv.addDoctor("13912000032", "pass123", "沈医生");
        synchronized (srv.st) {
            srv.st.users.get(a).department = "儿科";
        }
        login(a);
        // The request is sent from a bare ApplyVerifyActivity opened for b, with a note that b
        // later sees on the request row.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyVerifyActivity.class).putExtra("uid", b);
        ApplyVerifyActivity apply = Robolectric.buildActivity(ApplyVerifyActivity.class, i).setup().get();
        type(apply, R.id.ed_ps, "你好，我是蒋医生");
        click(apply, R.id.tv_more);
        waitFor("request sent", apply::isFinishing);

        MainActivity mb = login(b);
        // login(b) built a fresh main screen; the ll_new_friend entry in its first contact row
        // opens the list of pending requests.
        row(contactList(mb), null).findViewById(R.id.ll_new_friend).performClick();
        NewFriendActivity requests = next(mb, NewFriendActivity.class);
        View req = row((RecyclerView) requests.findViewById(R.id.rl_new_friend), "蒋医生");
        assertEquals("你好，我是蒋医生", text(req, R.id.tv_msg));
        req.findViewById(R.id.tv_unaccepted).performClick();
        // Accepting swaps the row's buttons once the server has answered: tv_accepted appears and
        // tv_unaccepted is hidden.
        waitFor("accepted", () -> req.findViewById(R.id.tv_accepted).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, req.findViewById(R.id.tv_unaccepted).getVisibility());
        contactRow(mb, "蒋医生");
        // The new contact row is already there; the greeting that accepting produces must show in
        // lv_message once this sync round has run.
        SyncMsgAndCmd.sync(mb, true); // as the socket's "sync" does
        String cr = srv.st.friendship(a, b).contactId;
        String hello = "我通过了你的好友验证请求，现在我们可以开始聊天了";
        waitFor("message row", () -> rowWith((RecyclerView) mb.findViewById(R.id.lv_message), R.id.tv_content, hello) != null);
        // On b's side, the friendship's contact id resolves to the requester's name.
        assertEquals("蒋医生", DbUtil.getContactNameByUid(cr)); // the name the row shows

        // Logging a back in builds a new main screen on a's database, where the same contact id
        // must come to resolve to b's name; it is polled because the name arrives asynchronously.
        MainActivity ma = login(a);
        contactRow(ma, "沈医生");
        waitFor("message row", () -> rowWith((RecyclerView) ma.findViewById(R.id.lv_message), R.id.tv_content, hello) != null);
        waitFor("its name", () -> "沈医生".equals(DbUtil.getContactNameByUid(cr)));
    }

    @Test
    public void myQrCodeDecodesToMeAndScanningItOpensMyCardWithAddFriend() throws Exception {
        String a = srv.addDoctor("13912000041", "pass123", "韩医生");
        String b = srv.addDoctor("13912000042", "pass123", "杨医生");
        MainActivity ma = login(a);
        ((ViewGroup) ma.findViewById(R.id.ll_tab_layout)).getChildAt(3).performClick();
        // Tab 3 opens the profile page; the test waits until the user's name is stored in
        // SharedPreUtil, because the QR dialog's title shows it.
        waitFor("profile", () -> "韩医生".equals(SharedPreUtil.getUserName()));
        row((RecyclerView) ma.findViewById(R.id.mine_rl), null).findViewById(R.id.qr_code).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("韩医生", ((TextView) qr.findViewById(R.id.tv_title)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        String text = decode(code);
        assertEquals("kdyz://qrcode?uid=" + a, text);

        MainActivity mb = login(b);
        ContactFragment f = contactTab(mb);
        // b opens the scanner from the same popup used for adding a friend, through its tv_scan
        // entry.
        f.getView().findViewById(R.id.iv_add).performClick();
        ((PopupWindow) ReflectionHelpers.getField(f, "mPopupWindow")).getContentView()
                .findViewById(R.id.tv_scan).performClick();
        // scan hands the bitmap and its decoded text to the scanner; for a personal code the card
        // offers adding the doctor, and that button opens the request screen for a's uid.
        ScanResultActivity card = scan(next(mb, ScanActivity.class), code, text);
        waitFor("card", () -> "韩医生".equals(text(card, R.id.tv_name)));
        assertEquals("添加到联系人", text(card, R.id.btn_add));
        click(card, R.id.btn_add);
        assertEquals(a, next(card, ApplyVerifyActivity.class).getIntent().getStringExtra("uid"));
    }

    @Test
    public void groupQrCodeScannedByAnotherDoctorJoinsTheGroup() throws Exception {
        String a = srv.addDoctor("13912000051", "pass123", "朱医生");
        String b = srv.addDoctor("13912000052", "pass123", "秦医生");
        String c = srv.addDoctor("13912000053", "pass123", "尤医生");
        srv.befriend(a, b);
        MainActivity ma = login(a);
        // Waiting for the friend's row means the friend is stored locally, so loadAll below has a
        // contact to pick.
        contactRow(ma, "秦医生");
        // Every stored contact is passed along, and setSelected(true) on the first marks it for
        // the new group.
        ArrayList<ContactDao> members = new ArrayList<>(DbUtil.getContactDaoDao().loadAll());
        members.get(0).setSelected(true);
        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class, new Intent()
                .putExtra("type", "start_group_chat").putParcelableArrayListExtra("members", members)).setup().get();
        type(add, R.id.et_group_name, "会诊群");
        click(add, R.id.complete);
        // Completing creation opens the group's chat, whose CONTACT_ID extra is the new group's
        // id.
        String cg = next(add, P2PMessageActivity.class).getIntent().getStringExtra("CONTACT_ID");
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, new Intent()
                .putExtra("CONTACT_ID", cg).putExtra("GROUP_TYPE", "GROUP_TYRE_GROUP").putExtra("GROUP_NAME", "会诊群"))
                .setup().get();
        // The QR row becomes visible once the group details have loaded.
        waitFor("qr row", () -> details.findViewById(R.id.ll_qr_code).getVisibility() == View.VISIBLE);
        click(details, R.id.ll_qr_code);
        Bitmap code = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_code))
                .getDrawable()).getBitmap();
        // The group code is a URI whose contactId and masterUid query parameters hold the group's
        // id and its creator's uid.
        Uri text = Uri.parse(decode(code));
        assertEquals(cg, text.getQueryParameter("contactId"));
        assertEquals(a, text.getQueryParameter("masterUid"));

        // c logs in with a new main screen but scans from a ScanActivity launched directly.
        login(c);
        ScanResultActivity card = scan(launch(ScanActivity.class), code, text.toString());
        waitFor("group card", () -> "会诊群".equals(text(card, R.id.tv_name)));
        // The card shows the member count before c joins: a and b make two.
        assertEquals("(2人)", text(card, R.id.tv_tip));
        assertEquals("确认加入该群聊", text(card, R.id.btn_add));
        click(card, R.id.btn_add);
        Intent chat = next(card, P2PMessageActivity.class).getIntent();
        assertEquals(cg, chat.getStringExtra("CONTACT_ID"));
        assertEquals("TYPE_GROUP_MSG", chat.getStringExtra("type"));
        // Joining opens the group chat and adds c to the group's members on the server.
        assertTrue(srv.st.contacts.get(cg).members.containsKey(c));
    }

    @Test
    public void chatSettingsPinTheConversationAndReportReachesTheServer() {
        String a = srv.addDoctor("13912000061", "pass123", "许医生");
        String b = srv.addDoctor("13912000062", "pass123", "何医生");
        String cr = srv.befriend(a, b);
        MainActivity m = login(a);
        contactRow(m, "何医生");
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, new Intent()
                .putExtra("CONTACT_ID", cr).putExtra("contactName", "何医生").putExtra("type", "TYPE_P2P_MSG"))
                .setup().get();
        click(chat, R.id.tv_more);
        ContactMoreActivity more = next(chat, ContactMoreActivity.class);
        // Each click toggles pinning; the stored state is a label string, the pin label after the
        // first click and the unpin label after the second.
        click(more, R.id.switch_msg_top);
        assertEquals("置顶聊天", DbUtil.getIsStickByRecentContact(cr));
        // The pinned conversation must appear in the still-open main screen's message list.
        waitFor("pinned row", () -> rowNamed((RecyclerView) m.findViewById(R.id.lv_message), "何医生") != null);
        click(more, R.id.switch_msg_top);
        assertEquals("取消置顶", DbUtil.getIsStickByRecentContact(cr));

        click(more, R.id.tv_appeal);
        ReportActivity report = next(more, ReportActivity.class);
        // Choosing rb_03 gives reportType 3, which is checked below, together with the reporter,
        // the contact id and the reported uid, as one joined string.
        click(report, R.id.rb_03);
        click(report, R.id.btn_complete);
        waitFor("reported", report::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        // The newest report is the last entry of srv.st.reports.
        JsonObject r = srv.st.reports.get(srv.st.reports.size() - 1);
        assertEquals(a + "|" + cr + "|" + b + "|3", r.get("uid").getAsString() + "|" + r.get("toContactId").getAsString()
                + "|" + r.get("toUids").getAsString() + "|" + r.get("reportType").getAsString());
    }

    @Test
    public void searchesAndPhoneBookLeaveOutNobodyAndPatients() {
        String a = srv.addDoctor("13912000021", "pass123", "冯医生");
        String b = srv.addDoctor("13912000022", "pass123", "褚医生");
        login(a);
        SearchAddActivity search = launch(SearchAddActivity.class);
        type(search, R.id.et_search, "无此医生");
        click(search, R.id.ll_search_add);
        waitFor("nobody", () -> "没有该医生，请重新搜索".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the first toast means the next wait can pass only on a new toast, since both
        // show the same text.
        ShadowToast.reset();
        type(search, R.id.et_search, "13500000001"); // a seeded patient's mobile
        click(search, R.id.ll_search_add);
        waitFor("no patient", () -> "没有该医生，请重新搜索".equals(ShadowToast.getTextOfLatestToast()));
        // The patient search leaves the results list empty as well.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.lv_search)).getAdapter().getItemCount());

        // The phone book holds a registered doctor under another name, an unregistered number and
        // the seeded patient's number; only the doctor is expected in the list.
        PhoneBook.rows = new String[][]{{"老褚", "13912000022"}, {"没注册的人", "13912000029"}, {"刘芳", "13500000001"}};
        // Registering PhoneBook under the contacts authority routes the screen's contact queries
        // to it, and READ_CONTACTS is granted before the screen opens.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
        PhoneContactActivity book = launch(PhoneContactActivity.class);
        // The list is the first child of the indexable layout, as in the contacts tab.
        RecyclerView list = (RecyclerView) ((ViewGroup) book.findViewById(R.id.indexable_Layout)).getChildAt(0);
        // The doctor's row shows the server's name for the number, not the phone-book name.
        View row = row(list, "褚医生");
        assertEquals(2, list.getAdapter().getItemCount()); // its index letter and itself
        row.findViewById(R.id.tv_unaccepted).performClick();
        assertEquals(b, next(book, ApplyVerifyActivity.class).getIntent().getStringExtra("uid"));
    }

    /** The phone's contacts provider, holding (name, number) rows as a user's phone would. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Set by the test before the provider is queried; it is static because Robolectric creates
         * the provider instance itself.
         */
        static String[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query returns all rows with the display-name and number columns, whatever URI,
            // projection, selection or sort is asked for; a null rows array fails with a
            // NullPointerException.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] r : rows) {
                c.addRow(r);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the other operations return null or 0 and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The main screen of the user logged in last; logging another user in closes it, as logging out does. */
    private ActivityController<MainActivity> main;

    /** Logs uid in as a stored session does, on its own database, and opens the main screen. */
    private MainActivity login(String uid) {
        // The previous main screen is taken through pause, stop and destroy before the database it
        // used is closed.
        if (main != null) {
            main.pause().stop().destroy();
        }
        DaoManager.closeDataBase();
        storeSession(srv.newToken(uid), uid);
        // Each poll takes the next activity the loading screen started, until that activity is
        // MainActivity.
        LoadingActivity l = launch(LoadingActivity.class);
        waitFor("main screen", () -> {
            Intent i = shadowOf(l).getNextStartedActivity();
            // getNextStartedActivity consumes one intent per poll; an intent for MainActivity gets
            // a new controller, and any other intent leaves main unchanged. Comparing
            // main.getIntent() with i keeps the previous user's destroyed controller from counting
            // as the new screen.
            main = i != null && i.getComponent().getClassName().equals(MainActivity.class.getName())
                    ? Robolectric.buildActivity(MainActivity.class, i) : main;
            return i != null && main != null && main.getIntent() == i;
        });
        // setup() takes the new main screen through create, start, resume and visible before it is
        // returned.
        return main.setup().get();
    }

    private static ContactFragment contactTab(MainActivity m) {
        ((ViewGroup) m.findViewById(R.id.ll_tab_layout)).getChildAt(1).performClick();
        // Tab 1 is the contacts tab; after the click, the fragment is looked up among those in the
        // support manager, and the test fails if none is a ContactFragment.
        for (android.support.v4.app.Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactFragment) {
                return (ContactFragment) f;
            }
        }
        throw new AssertionError("no contacts tab");
    }

    private static RecyclerView contactList(MainActivity m) {
        // The contacts RecyclerView is the first child of the indexable layout.
        return (RecyclerView) ((ViewGroup) contactTab(m).getView().findViewById(R.id.indexable_Layout)).getChildAt(0);
    }

    /** The contacts tab's row that shows this name, once it is there. */
    private static View contactRow(MainActivity m, String name) {
        return row(contactList(m), name);
    }

    /** The list's row that shows this name in tv_name (null: its first row), once it is there. */
    private static View row(RecyclerView rv, String name) {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final variables.
        View[] found = new View[1];
        waitFor("row " + name, () -> (found[0] = rowNamed(rv, name)) != null);
        return found[0];
    }

    /** Scrolls the list through its rows until one shows this name (in tv_name). */
    private static View rowNamed(RecyclerView rv, String name) {
        return rowWith(rv, R.id.tv_name, name);
    }

    /** Scrolls the list through its rows until one shows this text in the view id (null text: the first row). */
    private static View rowWith(RecyclerView rv, int id, String name) {
        // Each position is scrolled to, then measured and laid out at the list's current size, so
        // the holder for p is bound without waiting for a frame. The first row whose view shows
        // the text is returned; the result is null when no row matches or the list is empty.
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
            // A row without the id view can match only when name is null.
            TextView t = h == null ? null : (TextView) h.itemView.findViewById(id);
            if (h != null && (name == null || t != null && name.equals(t.getText().toString()))) {
                return h.itemView;
            }
        }
        return null;
    }

    /** The index letter of the group a row stands in. */
    private static String letterAbove(View row) {
        ViewGroup rv = (ViewGroup) row.getParent();
        // Walks back from the row itself through its earlier siblings to the nearest child holding
        // tv_letter; only attached children are searched, so null means no header is laid out at
        // or above it.
        for (int i = rv.indexOfChild(row); i >= 0; i--) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(R.id.tv_letter);
            if (t != null) {
                return t.getText().toString();
            }
        }
        return null;
    }

    /** The camera stands in: the scanner hands on what it decoded from the code shown to it. */
    private static ScanResultActivity scan(ScanActivity scanner, Bitmap code, String decoded) {
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container))
                .getAnalyzeCallback().onAnalyzeSuccess(code, decoded);
        // Calling the capture fragment's analyze callback with both the bitmap and the text makes
        // the scanner start ScanResultActivity, and the built instance of that activity is
        // returned.
        return next(scanner, ScanResultActivity.class);
    }

    private static String decode(Bitmap b) throws Exception {
        // Pixels are copied as packed ARGB ints, row by row with the bitmap's width as stride, and
        // RGBLuminanceSource turns them into the luminance the binarizer reads.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // the code is drawn exactly, so read it as a pure barcode (finding it as in a photo can fail)
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        // The request intent is the one the finished screen was started with, and the result code
        // and data come from its shadow, so from must already have set its result.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Reads a TextView by id on an activity; a missing id or a view that is not a TextView fails
     * the test with an exception.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The same read, within one row view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
