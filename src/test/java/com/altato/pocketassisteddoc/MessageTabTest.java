/*
 * Exercises the message tab of the main screen against the test server. Server helpers post
 * conversations, and the tab must list them newest first, narrow them through the title popup's
 * filters, pin or delete them through the long-press dialog, and drop their unread marks once
 * their chat screens really open. The static helpers read the tab's live adapter data, and row
 * scrolls and lays out the RecyclerView by hand so that a row's holder exists before it is
 * clicked. order squeezes the list into a string of two-letter contact-id prefixes, so one
 * assertion checks both contents and order. The other tests cover a pinned conversation restored
 * from the server, system and assistant messages with a link and an image, and the search screen's
 * four result sections.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.p2d.P2DMessageActivity;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.activity.DragPhotoActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.MoreMessageActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientPersonalInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.SystemMsgActivity;
import com.altato.pocketassisteddoc.ui.activity.WebViewActivity;
import com.altato.pocketassisteddoc.ui.fragment.MessageFragment;
import com.altato.pocketassisteddoc.ui.search.SearchActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.Chats;
import server.State;

/** The message tab: recent conversations, system and assistant messages, search. */
public class MessageTabTest extends AppTest {

    /**
     * Searches the main screen's fragment manager for the tab fragment. Failing with an
     * AssertionError instead of returning null stops later reflective reads from running against a
     * null target.
     */
    static MessageFragment messageTab(MainActivity m) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return (MessageFragment) f;
            }
        }
        throw new AssertionError("no message tab");
    }

    /**
     * Returns the adapter's live data and reads it again on every call, so the polling lambdas see
     * rows added after a sync. The unchecked cast relies on the list's adapter being a
     * BaseQuickAdapter of RecentContact.
     */
    static List<RecentContact> rows(MainActivity m) {
        RecyclerView list = (RecyclerView) m.findViewById(R.id.lv_message);
        return ((BaseQuickAdapter<RecentContact, ?>) list.getAdapter()).getData();
    }

    /** The list's row for contactId (header at position 0). */
    static View row(MainActivity m, String contactId) {
        // Data index i sits at adapter position i + 1 because of the header at 0. For example, the
        // second conversation (i = 1) is bound at holder position 2.
        RecyclerView list = (RecyclerView) m.findViewById(R.id.lv_message);
        View[] v = new View[1];
        waitFor("row " + contactId, () -> {
            for (int i = 0; i < rows(m).size(); i++) {
                if (rows(m).get(i).getContactId().equals(contactId)) {
                    list.scrollToPosition(i + 1);
                    // Measuring at the list's current size and laying it out again makes the
                    // RecyclerView bind holders for the scrolled-to position now, instead of
                    // waiting for a later layout pass.
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i + 1);
                    // A missing holder makes the lambda return false, so waitFor tries again. The
                    // found view leaves the lambda through the one-element array, because a lambda
                    // cannot assign a local variable.
                    return (v[0] = h == null ? null : h.itemView) != null;
                }
            }
            // The contact is not in the data yet, for example before the sync has delivered it, so
            // polling goes on.
            return false;
        });
        return v[0];
    }

    /**
     * Joins the first two characters of each row's contact id in list order. Three rows give a
     * six-letter string such as "dpcgcr", which reads as the patient chat, then the group, then
     * the friend chat.
     */
    static String order(MainActivity m) {
        StringBuilder sb = new StringBuilder();
        for (RecentContact r : rows(m)) {
            sb.append(r.getContactId(), 0, 2);
        }
        return sb.toString();
    }

    /**
     * Clicking the title opens the filter popup, and the chosen box inside it is then clicked. The
     * popup is private to the fragment, so it is read by reflection from mPopupWindowAll, and
     * renaming that field breaks this helper.
     */
    static void filter(MainActivity m, int box) {
        click(m, R.id.cb_title);
        PopupWindow p = ReflectionHelpers.getField(messageTab(m), "mPopupWindowAll");
        p.getContentView().findViewById(box).performClick();
    }

    static <T extends Activity> T open(Class<T> cls, Intent i) {
        // setup() creates, starts and resumes the screen from an intent captured elsewhere. This
        // runs the screen's own start-up code, such as marking its messages read, instead of only
        // checking which screen was requested.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    @Test
    public void conversationsFillFilterPinDeleteAndClearTheirDotWhenRead() {
        String me = srv.addDoctor("13913000201", "pass123", "李医生");
        String friend = srv.addDoctor("13913000202", "pass123", "王医生");
        String mate = srv.addDoctor("13913000203", "pass123", "赵医生");
        // Sets up three kinds of conversation: a one-to-one friend chat, a group owned by the
        // third doctor with this doctor as a member, and a patient chat. Their contact ids give
        // the prefixes that order() reads.
        String cr = srv.befriend(me, friend);
        String cg = srv.st.addContact("cg", mate, mate, me).contactId;
        State.Contact dp = PatientChatTest.patientOf("13913000204", "钱敏", me);
        MainActivity m = launch(MainActivity.class);
        // The messages are posted in this order, so each one is newer than the one before and the
        // patient's message is the newest of the three.
        Chats.post(srv, friend, cr, null, "5001", "会诊几点", "会诊几点", null);
        Chats.post(srv, mate, cg, null, "5001", "交班", "交班", null);
        Chats.asPatient(srv, dp.patientUid, me, "我到医院了");
        ChatTest.sync();
        // sync() brings the posted messages to the device, and the wait covers the time the tab
        // needs to rebuild its list.
        waitFor("three conversations", () -> rows(m).size() == 3);
        assertEquals("dpcgcr", order(m)); // newest first
        // The main screen's tab objects are private, so the first tab's red dot is read
        // reflectively. The reference is kept so the final wait can see the dot cleared.
        Object[] tabs = ReflectionHelpers.getField(m, "mTabs");
        View dot = ReflectionHelpers.getField(tabs[0], "ivRedDot");
        assertEquals(View.VISIBLE, dot.getVisibility());

        // Each filter replaces the list's contents instead of adding to them. Choosing all
        // messages again brings back the three rows in the same newest-first order.
        filter(m, R.id.cb_my_patient);
        assertEquals("dp", order(m));
        filter(m, R.id.cb_group);
        assertEquals("cg", order(m));
        filter(m, R.id.cb_all_msg);
        assertEquals("dpcgcr", order(m));

        // The dialog's first option pins, so the friend chat moves ahead of the two newer
        // conversations.
        row(m, cr).performLongClick(); // pin the oldest
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first).performClick();
        assertEquals("crdpcg", order(m));
        row(m, cg).performLongClick();
        // The dialog's second option removes the group row, leaving only the pinned friend chat
        // and the patient chat.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
        assertEquals("crdp", order(m));

        // The patient row opens the patient chat screen, and the friend row opens a one-to-one
        // chat marked with the type TYPE_P2P_MSG. Both screens are really started, and the wait
        // then needs both count badges and the tab's red dot to be gone.
        row(m, dp.contactId).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(P2DMessageActivity.class.getName(), i.getComponent().getClassName());
        open(P2DMessageActivity.class, i);
        row(m, cr).performClick();
        Intent j = shadowOf(m).getNextStartedActivity();
        assertEquals("TYPE_P2P_MSG", j.getStringExtra("type"));
        open(P2PMessageActivity.class, j);
        waitFor("read", () -> row(m, cr).findViewById(R.id.tv_msg_count).getVisibility() != View.VISIBLE
                && row(m, dp.contactId).findViewById(R.id.tv_msg_count).getVisibility() != View.VISIBLE
                && dot.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aConversationPinnedOnTheServerIsPinnedOnANewPhone() {
        String me = srv.addDoctor("13913000231", "pass123", "李医生");
        String cr = srv.befriend(me, srv.addDoctor("13913000232", "pass123", "王医生"));
        String mate = srv.addDoctor("13913000233", "pass123", "赵医生");
        String cg = srv.st.addContact("cg", mate, mate, me).contactId;
        long now = System.currentTimeMillis();
        // Gson's JsonParser accepts this lenient JSON, with unquoted keys and single quotes. The
        // two times are 60 s apart, so only the friend chat's top flag of 1 can put the older
        // conversation first.
        srv.st.msgLists.put(me, new com.google.gson.JsonParser().parse("[{contactId:'" + cr + "',time:" + (now - 60000)
                + ",content:'会诊几点',top:1},{contactId:'" + cg + "',time:" + now + ",content:'交班',top:0}]").getAsJsonArray());
        ChatTest.login(me);
        MainActivity m = launch(MainActivity.class);
        waitFor("both conversations", () -> rows(m).size() == 2);
        assertEquals("crcg", order(m)); // the pinned one first, though older
    }

    @Test
    public void systemNoticeOpensItsLinkAndImageAndTheAssistantsMessageShows() throws Exception {
        String me = srv.addDoctor("13913000211", "pass123", "李医生");
        ChatTest.login(me);
        MainActivity m = launch(MainActivity.class);
        String page = srv.httpBase() + "files/notice.html";
        JsonObject notice = new JsonObject();
        notice.addProperty("Title", "认证通过");
        notice.addProperty("Text", "您的医师认证已通过");
        notice.addProperty("Link", page);
        // System items come from one sender id and the assistant's message from another. The
        // notice is sent as type 5101 with a JSON body of title, text and link, and the picture as
        // type 5002 with its file under key "0" of the files map.
        Chats.toUser(srv, me, "rb00000000000000", "5101", notice.toString(), "认证通过", null);
        JsonObject img = new JsonObject();
        img.addProperty("res", srv.saveFile(ChatTest.jpeg(40, 30), "poster.jpg", "image/jpeg"));
        JsonObject files = new JsonObject();
        files.add("0", img);
        Chats.toUser(srv, me, "rb00000000000000", "5002", null, "[图片]", files);
        Chats.toUser(srv, me, "rb00000000000001", "5001", "欢迎使用口袋医助", "欢迎使用口袋医助", null);
        ChatTest.sync();
        TextView system = (TextView) m.findViewById(R.id.tv_system_content);
        TextView assistant = (TextView) m.findViewById(R.id.tv_ass_content);
        // The system header shows the latest system item, which is the picture's summary. Its
        // badge counts both system items, hence "2".
        waitFor("headers", () -> system.getText().toString().equals("[图片]")
                && assistant.getText().toString().equals("欢迎使用口袋医助"));
        assertEquals("2", ((TextView) m.findViewById(R.id.tv_system_dot)).getText().toString());

        click(m, R.id.ll_system);
        SystemMsgActivity s = open(SystemMsgActivity.class, shadowOf(m).getNextStartedActivity());
        RecyclerView list = (RecyclerView) s.findViewById(R.id.rl_system);
        // The newest item comes first, so position 0 is the picture and position 1 is the text
        // notice posted before it.
        waitFor("two notices", () -> list.findViewHolderForAdapterPosition(1) != null);
        View noticeRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("您的医师认证已通过", ((TextView) noticeRow.findViewById(R.id.tv_content)).getText().toString());
        noticeRow.findViewById(R.id.ll_detail).performClick();
        // The notice's detail area opens the web screen and passes the notice's link under
        // WEB_URL.
        Intent web = shadowOf(s).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("WEB_URL"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_msgitem_photo).performClick();
        DragPhotoActivity photo = open(DragPhotoActivity.class, shadowOf(s).getNextStartedActivity());
        ImageView pv = (ImageView) photo.findViewById(R.id.pv_photo);
        // The photo viewer must end up showing the picture that the test server stored and served.
        waitFor("the served image", () -> ChatTest.showsPhoto(pv));

        click(m, R.id.ll_assistant);
        // The assistant entry opens a one-to-one chat that holds only the assistant's welcome
        // message.
        P2PMessageActivity a = open(P2PMessageActivity.class, shadowOf(m).getNextStartedActivity());
        waitFor("assistant's message", () -> ChatTest.shown(a).size() == 1);
        assertEquals("欢迎使用口袋医助", ChatTest.shown(a).get(0).getText());
    }
    /** The first row of a search section once it shows, clicked; returns the screen it starts. */
    static Intent pick(SearchActivity s, int section) {
        // Each section is its own RecyclerView, identified by the id passed in.
        RecyclerView list = (RecyclerView) s.findViewById(section);
        // Waiting for position 0 to be bound covers the search running after the typing. The
        // resulting intent is taken from the search screen's queue of started activities.
        waitFor("a hit", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(s).getNextStartedActivity();
    }

    @Test
    public void searchFindsMessagesContactsGroupsAndPatientsAndOpensThem() {
        String me = srv.addDoctor("13913000221", "pass123", "李医生");
        String friend = srv.addDoctor("13913000222", "pass123", "王建国");
        String mate = srv.addDoctor("13913000223", "pass123", "赵医生");
        String cr = srv.befriend(me, friend);
        State.Contact cg = srv.st.addContact("cg", mate, mate, me);
        cg.groupName = "心内科病区群";
        State.Contact dp = PatientChatTest.patientOnServer("13913000224", "孙丽", me);
        ChatTest.login(me);
        MainActivity m = launch(MainActivity.class);
        // Two friend messages and one group message contain the search term. The messages section
        // should therefore show two rows: a summary for the friend chat and the single group hit.
        Chats.post(srv, friend, cr, null, "5001", "查房记录已更新", "查房记录已更新", null);
        Chats.post(srv, friend, cr, null, "5001", "查房改到九点", "查房改到九点", null);
        Chats.post(srv, mate, cg.contactId, null, "5001", "今天不查房", "今天不查房", null);
        ChatTest.sync();
        // what the app loads after a login: friends (contacts tab), groups and patients (InitDataService)
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                Robolectric.buildService(com.altato.pocketassisteddoc.ui.service.InitDataService.class).create().get(),
                "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, null));
        // The method above calls the service's protected onHandleIntent reflectively with a null
        // intent, so its loading runs without a real service start. Search reads local tables, so
        // the test waits for three stored chat messages, one group and at least one contact before
        // it types.
        waitFor("local data", () -> com.altato.pocketassisteddoc.util.DbUtil.getUpdateChatsDao().count() == 3
                && com.altato.pocketassisteddoc.util.DbUtil.getGroupChatDao().count() == 1
                && com.altato.pocketassisteddoc.util.DbUtil.getContactDaoDao().count() > 0);

        click(m, R.id.et_search);
        SearchActivity s = open(SearchActivity.class, shadowOf(m).getNextStartedActivity());
        type(s, R.id.et_search, "查房");
        RecyclerView messages = (RecyclerView) s.findViewById(R.id.rl_message);
        waitFor("two message hits", () -> messages.getAdapter().getItemCount() == 2);
        List<com.altato.pocketassisteddoc.db.UpdateChats> hits =
                ((BaseQuickAdapter<com.altato.pocketassisteddoc.db.UpdateChats, ?>) messages.getAdapter()).getData();
        // The order of the two hits is not fixed. The summary row is found by contact id, and the
        // group hit sits at the other position, 1 - summary.
        int summary = hits.get(0).getContactId().equals(cr) ? 0 : 1;
        assertEquals("2条相关聊天记录", hits.get(summary).getOutline());
        messages.findViewHolderForAdapterPosition(summary).itemView.performClick();
        // The summary opens a list of both friend messages. Clicking one of them starts the friend
        // chat, with its id under CONTACT_ID.
        MoreMessageActivity more = open(MoreMessageActivity.class, shadowOf(s).getNextStartedActivity());
        RecyclerView moreList = (RecyclerView) more.findViewById(R.id.rl);
        assertEquals(2, moreList.getAdapter().getItemCount());
        waitFor("more rows", () -> moreList.findViewHolderForAdapterPosition(0) != null);
        moreList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(cr, shadowOf(more).getNextStartedActivity().getStringExtra("CONTACT_ID"));
        messages.findViewHolderForAdapterPosition(1 - summary).itemView.performClick();
        Intent groupChat = shadowOf(s).getNextStartedActivity();
        assertEquals(cg.contactId, groupChat.getStringExtra("CONTACT_ID"));
        assertEquals("TYPE_GROUP_MSG", groupChat.getStringExtra("type"));

        // Partial text matches. A prefix of the friend's name finds the contact, which is returned
        // by uid under OTHER_ID, and part of the group name finds the group.
        type(s, R.id.et_search, "王建");
        assertEquals(friend, pick(s, R.id.rl_contact).getStringExtra("OTHER_ID"));
        type(s, R.id.et_search, "心内科");
        assertEquals(cg.contactId, pick(s, R.id.rl_group).getStringExtra("CONTACT_ID"));
        type(s, R.id.et_search, "孙丽");
        Intent patient = pick(s, R.id.rl_patient);
        assertEquals(PatientPersonalInfoActivity.class.getName(), patient.getComponent().getClassName());
        // The patient hit opens the profile screen with a parcelable PatientPerson whose uid is
        // the patient's uid on the server.
        assertEquals(dp.patientUid, ((com.altato.pocketassisteddoc.model.bean.PatientPerson) patient.getExtras()
                .getParcelable("PATIENT_PERSON")).getUid());
    }
}
