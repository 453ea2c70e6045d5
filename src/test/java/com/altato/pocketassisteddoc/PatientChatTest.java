/*
 * Tests the doctor's conversation screen for one patient against the in-process server `srv`. The
 * helpers build the patient and contact in `srv.st` while holding its lock, and can log the doctor
 * in and write the patient's local rows. They then open `P2DMessageActivity` for that contact.
 * `send` types into a tab's input and clicks its send button, and `shown` reads the tab adapter's
 * items by reflection. Each test injects messages as the patient through `Chats`, syncs, and polls
 * with `waitFor` until the views, the server's pending queues or the posted notifications show the
 * expected result.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.p2d.P2DDetailsActivity;
import com.altato.pocketassisteddoc.p2d.P2DMessageActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientPersonalInfoActivity;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.jiguang.imui.messages.MsgListAdapter;
import server.Chats;
import server.Server;
import server.State;

/** A patient's dp… conversation: the patient tab (priority "0"), the doctors' discussion ("1"), its details. */
public class PatientChatTest extends AppTest {

    /** patientOnServer, and the doctor logged in with the patient in the app's patient list. */
    static State.Contact patientOf(String mobile, String name, String doctor, String... mates) {
        // Logs the doctor in before the patient and contact exist, then builds them through
        // `patientOnServer`.
        ChatTest.login(doctor);
        State.Contact c = patientOnServer(mobile, name, doctor, mates);
        // `srv.st` is read under its lock, the same lock `patientOnServer` holds while it writes
        // users and contacts.
        synchronized (srv.st) {
            State.User p = srv.st.users.get(c.patientUid);
            // what the doctor's app keeps from its patient list (InitDataService, selectPTByUid)
            DbUtil.insertOrReplace(p.uid, c.contactId, name, "", "2", "34", null, null, "TYPE_MINE", "", "", "", "1",
                    p.patientId);
            // A second local row for the patient, keyed by the patient's uid with an empty first
            // field and kind TYPE_USER, sharing the same patientId as the TYPE_MINE row above.
            DbUtil.insertOrReplace("", p.uid, name, "", "2", "0", "", "", "TYPE_USER", "", "", "", "1", p.patientId);
            return c;
        }
    }

    /** A patient (as the patient app registers one) in a dp… conversation with doctor and the team doctors mates. */
    static State.Contact patientOnServer(String mobile, String name, String doctor, String... mates) {
        synchronized (srv.st) {
            // The patient account gets a fixed password hashed with `Server.md5`; the returned
            // user is then filled in field by field under the same lock.
            State.User p = srv.st.addUser(mobile, Server.md5("x"), 1);
            p.name = name;
            p.sex = 2;
            p.patientId = srv.st.newId("pa");
            // The contact is created with the doctor in both owner arguments and the patient's
            // uid, and each mate is added afterwards as an extra member with a default `Member`.
            State.Contact c = srv.st.addContact("dp", doctor, doctor, p.uid);
            for (String mate : mates) {
                c.members.put(mate, new State.Member());
            }
            // Tests address the patient through `patientUid`, for example when calling
            // `Chats.asPatient` or reading the patient's pending queue.
            c.patientUid = p.uid;
            return c;
        }
    }

    /**
     * Opens the conversation screen the way the app does, with the contact id and display name as
     * extras; `setup()` runs the activity through create, start and resume.
     */
    static P2DMessageActivity open(String contactId, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), P2DMessageActivity.class);
        i.putExtra("CONTACT_ID", contactId);
        i.putExtra("contactName", name);
        return Robolectric.buildActivity(P2DMessageActivity.class, i).setup().get();
    }

    static void send(Fragment f, String text) {
        ((EditText) f.getView().findViewById(R.id.etContent)).setText(text);
        f.getView().findViewById(R.id.btnSend).performClick();
    }

    /**
     * Reaches into the fragment's private `mAdapter` and the adapter's `mItems` by field name, so
     * renaming either field breaks every test that uses `shown`.
     */
    static List<MyMessage> shown(Fragment f) {
        MsgListAdapter<MyMessage> adapter = ReflectionHelpers.getField(f, "mAdapter");
        return ReflectionHelpers.getField(adapter, "mItems");
    }

    @Test
    public void patientsMessageArrivesTheDoctorAnswersAndDetailsListTheTeam() {
        String doc = srv.addDoctor("13913000101", "pass123", "李医生");
        String mate = srv.addDoctor("13913000102", "pass123", "王医生");
        State.Contact dp = patientOf("13913000103", "孙丽", doc, mate);
        P2DMessageActivity a = open(dp.contactId, "孙丽");
        Fragment patientTab = ReflectionHelpers.getField(a, "p2DFragment");

        // A message sent as the patient reaches the app only after `ChatTest.sync()`, so the list
        // is polled until it holds exactly that one message.
        Chats.asPatient(srv, dp.patientUid, doc, "医生您好，我头晕");
        ChatTest.sync();
        waitFor("the patient's message", () -> shown(patientTab).size() == 1);
        assertEquals("医生您好，我头晕", shown(patientTab).get(0).getText());
        // The same patient message also lands in the mate's pending queue, which shows that it
        // goes to every doctor in the team.
        assertEquals(1, Chats.pending(srv, mate).size()); // the team's other doctor has it too

        send(patientTab, "多喝水，明天来复查");
        // The reply typed on the patient tab is checked on the server, in the patient's pending
        // queue.
        waitFor("the patient's queue", () -> Chats.pending(srv, dp.patientUid).size() == 1);
        assertEquals("多喝水，明天来复查", Chats.pending(srv, dp.patientUid).get(0).get("content").getAsString());

        RecyclerView list = (RecyclerView) patientTab.getView().findViewById(R.id.msg_list);
        // Waits until the row at adapter position 1 is laid out, because its view holder is null
        // until then.
        waitFor("rows", () -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_msgitem_avatar).performClick();
        PatientPersonalInfoActivity info = next(a, PatientPersonalInfoActivity.class);
        PatientPerson person = info.getIntent().getExtras().getParcelable("PATIENT_PERSON");
        assertEquals(dp.patientUid, person.getUid());

        click(a, R.id.tv_more);
        P2DDetailsActivity details = next(a, P2DDetailsActivity.class);
        TextView title = (TextView) details.findViewById(R.id.tv_title);
        // The details load asynchronously, so the title is polled until it reads the expected
        // member count of three for one doctor, one mate and the patient's conversation.
        waitFor("the team", () -> title.getText().toString().equals("团队成员（3）人"));
    }

    @Test
    public void eachPatientsNotificationOpensThatPatientsConversation() {
        String doc = srv.addDoctor("13913000121", "pass123", "李医生");
        State.Contact chen = patientOf("13913000122", "陈静", doc);
        State.Contact zhao = patientOf("13913000123", "赵磊", doc);
        Chats.asPatient(srv, chen.patientUid, doc, "医生，我有点腹痛");
        Chats.asPatient(srv, zhao.patientUid, doc, "医生，血压又高了");
        ChatTest.sync();
        ShadowNotificationManager shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // One notification is expected per patient, so two messages from two patients yield two.
        waitFor("two notifications", () -> shown.getAllNotifications().size() == 2);
        for (Notification n : shown.getAllNotifications()) {
            // Each notification is matched to its contact by the patient name in its title, and
            // its content intent must carry that contact's id.
            String contactId = shadowOf(n).getContentTitle().equals("陈静") ? chen.contactId : zhao.contactId;
            assertEquals(contactId, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("CONTACT_ID"));
        }
    }

    @Test
    public void patientTabSendsPriority0AndDoctorsTabPriority1() throws Exception {
        String doc = srv.addDoctor("13913000111", "pass123", "李医生");
        String mate = srv.addDoctor("13913000112", "pass123", "王医生");
        State.Contact dp = patientOf("13913000113", "周红", doc, mate);
        P2DMessageActivity a = open(dp.contactId, "周红");

        send(ReflectionHelpers.getField(a, "p2DFragment"), "记得空腹");
        // A message sent on the patient tab must reach both the patient and the mate before its
        // priority is checked.
        waitFor("patient and mate", () -> Chats.pending(srv, dp.patientUid).size() == 1
                && Chats.pending(srv, mate).size() == 1);
        assertEquals("0", Chats.pending(srv, mate).get(0).get("priority").getAsString());

        send(ReflectionHelpers.getField(a, "d2DFragment"), "考虑调整剂量");
        // The discussion message is the mate's second pending item, while the patient's queue
        // stays at one, so priority "1" messages do not reach the patient.
        waitFor("mate", () -> Chats.pending(srv, mate).size() == 2);
        JsonObject discussion = Chats.pending(srv, mate).get(1);
        assertEquals("1", discussion.get("priority").getAsString());
        assertEquals("考虑调整剂量", discussion.get("content").getAsString());
        assertEquals(1, Chats.pending(srv, dp.patientUid).size());
        assertTrue(dp.chats.size() == 2);

        // an image picked with the original-image setting off goes as the compressed copy shown
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "scan.jpg");
        // A 40 by 30 JPEG is written and registered in the media store so the picker has exactly
        // one image to offer.
        Files.write(photo.toPath(), ChatTest.jpeg(40, 30));
        mediaStore(photo.getPath());
        Fragment doctorsTab = ReflectionHelpers.getField(a, "d2DFragment");
        doctorsTab.getView().findViewById(R.id.ivImg).performClick();
        ChatTest.pickFirst(a);
        waitFor("the image", () -> Chats.pending(srv, mate).size() == 3);
        JsonObject image = Chats.pending(srv, mate).get(2);
        String url = image.getAsJsonObject("resources").getAsJsonObject("0").get("res").getAsString();
        // The uploaded bytes are compared with `ChatTest.newestCopy()`, the compressed copy, and
        // not with the original photo file.
        assertArrayEquals(ChatTest.newestCopy(), ChatTest.fetch(url));
    }
}
