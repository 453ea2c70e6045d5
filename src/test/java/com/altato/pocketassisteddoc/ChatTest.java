/*
 * Drives the chat screen end to end under Robolectric against the test server srv. Each test
 * registers doctors, links them as friends or a group, logs one in and opens P2PMessageActivity.
 * It then checks both what reaches the server's per-user queues and what the message list shows.
 * openChat builds the screen from three intent extras, shown reads the adapter's item list by
 * reflection (index 0 is the newest message), and sync runs one pull so that messages others post
 * on the server appear. login must run before openChat, because it closes the previous database
 * and stores the session the screen then uses; waitFor polls because sending, uploading and
 * syncing finish asynchronously.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.activity.BigPhotoViewActivity;
import com.altato.pocketassisteddoc.ui.service.SyncMsgAndCmd;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.bilibili.boxing_impl.ui.BoxingActivityTwo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MsgListAdapter;
import server.Chats;

/** Doctor↔doctor and group chat (P2PMessageActivity and its presenter). */
public class ChatTest extends AppTest {

    /**
     * Builds the activity from the intent a launcher would send and runs setup(), which takes it
     * through create, start, resume and visible, so its views are ready when this returns; the
     * tests pass TYPE_P2P_MSG for a friend and TYPE_GROUP_MSG for a group.
     */
    static P2PMessageActivity openChat(String contactId, String name, String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), P2PMessageActivity.class);
        i.putExtra("CONTACT_ID", contactId);
        i.putExtra("contactName", name);
        i.putExtra("type", type);
        return Robolectric.buildActivity(P2PMessageActivity.class, i).setup().get();
    }

    /**
     * Reads the activity's private mAdapter and then that adapter's mItems, returning the list
     * object the adapter holds at this moment; callers call it again inside each waitFor lambda,
     * so every poll reads the field afresh.
     */
    static List<MyMessage> shown(Activity a) {
        MsgListAdapter<MyMessage> adapter = ReflectionHelpers.getField(a, "mAdapter");
        return ReflectionHelpers.getField(adapter, "mItems");
    }

    /** The row of the chat list at adapter position i (0 = newest). */
    static View row(Activity a, int i) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.msg_list);
        // A holder exists only once the RecyclerView has bound position i, so this polls until it
        // has, then looks the holder up again to return its row view.
        waitFor("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** One sync round, as the WebSocket's "sync" frame starts it. */
    static void sync() {
        SyncMsgAndCmd.sync(RuntimeEnvironment.getApplication(), true);
    }

    /** Logs uid in as a stored session does, on its own database. */
    static void login(String uid) {
        // The open database is closed before the session is stored so the previous user's database
        // is not reused; the token is newly issued by srv for uid.
        com.altato.pocketassisteddoc.db.DaoManager.closeDataBase();
        storeSession(srv.newToken(uid), uid);
    }

    /**
     * Compresses a blank bitmap of the given size as JPEG at quality 90; only the dimensions
     * matter to the tests, e.g. jpeg(40, 30) gives the 4:3 shape that showsPhoto later recognizes.
     */
    static byte[] jpeg(int width, int height) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Reads the whole response body of url into memory; try-with-resources closes the stream even
     * when reading fails.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void textReachesTheFriendAndTheReplyShows() {
        String me = srv.addDoctor("13913000001", "pass123", "李医生");
        String other = srv.addDoctor("13913000002", "pass123", "王医生");
        String cr = srv.befriend(me, other);
        login(me);
        P2PMessageActivity a = openChat(cr, "王医生", "TYPE_P2P_MSG");
        type(a, R.id.etContent, "明天查房");
        click(a, R.id.btnSend);
        // Sending is asynchronous, so the friend's pending queue on the server is polled until the
        // one message arrives; then its content, its sender and the sender's own empty queue are
        // checked.
        waitFor("the friend's queue", () -> Chats.pending(srv, other).size() == 1);
        JsonObject got = Chats.pending(srv, other).get(0);
        assertEquals("明天查房", got.get("content").getAsString());
        assertEquals(me, got.get("fromId").getAsString());
        assertEquals(0, Chats.pending(srv, me).size());
        // Index 0 is the newest item, which is the text just sent; the wait lasts until its status
        // reaches SEND_SUCCEED.
        waitFor("sent", () -> shown(a).get(0).getMessageStatus() == IMessage.MessageStatus.SEND_SUCCEED);

        // Queues a reply from the friend on the server; it shows only after sync() pulls it,
        // landing at index 0 and pushing the sent text to index 1.
        Chats.post(srv, other, cr, null, "5001", "好的", "好的", null);
        sync();
        waitFor("the reply", () -> shown(a).size() == 2);
        assertEquals(IMessage.MessageType.RECEIVE_TEXT, shown(a).get(0).getType());
        assertEquals("好的", ((TextView) row(a, 0).findViewById(R.id.tv_msgitem_message)).getText().toString());
    }

    @Test
    public void imagePickedFromTheGalleryReachesTheGroupAndOpensLarge() throws Exception {
        String me = srv.addDoctor("13913000011", "pass123", "李医生");
        String b = srv.addDoctor("13913000012", "pass123", "王医生");
        String c = srv.addDoctor("13913000013", "pass123", "赵医生");
        // The group is created directly in server state, and its contactId is what the chat screen
        // is opened with.
        String cg = srv.st.addContact("cg", me, me, b, c).contactId;
        login(me);
        // The photo is written under the app's external files dir and handed to mediaStore, so the
        // gallery opened below has it to list.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "ward.jpg");
        Files.write(photo.toPath(), jpeg(40, 30));
        mediaStore(photo.getPath());

        P2PMessageActivity a = openChat(cg, "病区群", "TYPE_GROUP_MSG");
        click(a, R.id.ivImg);
        pickFirst(a);

        // A group message must land in the queue of every other member, so the test waits on both
        // b and c.
        waitFor("both members' queues", () -> Chats.pending(srv, b).size() == 1 && Chats.pending(srv, c).size() == 1);
        JsonObject got = Chats.pending(srv, c).get(0);
        assertEquals("5002", got.get("contentType").getAsString());
        // The upload's URL is taken from resources entry "0" and must lie under srv.httpBase() and
        // end in .jpg; its bytes must equal the newest compressed copy the chat wrote, not the
        // picked file.
        String url = got.getAsJsonObject("resources").getAsJsonObject("0").get("res").getAsString();
        assertTrue(url, url.startsWith(srv.httpBase()) && url.endsWith(".jpg"));
        assertArrayEquals(newestCopy(), fetch(url)); // the original-image setting is off

        // Once sent, the newest message's media path is the server URL, which the photo row and
        // the viewer below load.
        waitFor("sent", () -> url.equals(shown(a).get(0).getMediaFilePath()));
        row(a, 0).findViewById(R.id.iv_msgitem_photo).performClick();
        // Clicking the photo records a started viewer intent, which is replayed into a real
        // BigPhotoViewActivity so the test can see what its pager loads.
        Intent big = shadowOf(a).getNextStartedActivity();
        BigPhotoViewActivity viewer = Robolectric.buildActivity(BigPhotoViewActivity.class, big).setup().get();
        android.view.ViewGroup pager = (android.view.ViewGroup) viewer.findViewById(R.id.vp_photo);
        // The single page counts only when its drawable is a bitmap with the photo's 4:3 shape, so
        // a placeholder still showing keeps the wait going.
        waitFor("the served image", () -> pager.getChildCount() == 1 && showsPhoto((ImageView) pager.getChildAt(0)));
    }

    /** Picks the first image in the gallery that a opened, and hands it back to a. */
    static void pickFirst(Activity a) {
        // The picker was started for result, so its intent comes from that record; the same intent
        // both builds the picker and serves as the request intent when the result is handed back.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        BoxingActivityTwo boxing = Robolectric.buildActivity(BoxingActivityTwo.class, pick).setup().get();
        ListView gallery = findList(boxing.getWindow().getDecorView());
        // Position 0 is selected before the OK button, a private field read by reflection, is
        // pressed.
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        ((View) ReflectionHelpers.getField(boxing, "mBtnOk")).performClick();
        // Delivers RESULT_OK and the picker's own result intent to a's onActivityResult, as the
        // system would after the picker finished.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(boxing).getResultIntent());
    }

    /** The newest compressed copy that a chat made of a picked image; copies are named by the time they were made. */
    static byte[] newestCopy() throws Exception {
        // Sorting the names puts the newest last when they are named by creation time; an empty
        // directory makes copies.length - 1 equal -1, and the read fails with
        // ArrayIndexOutOfBoundsException.
        String[] copies = new File(SharedPreUtil.originalImgDir).list();
        Arrays.sort(copies);
        return Files.readAllBytes(new File(SharedPreUtil.originalImgDir, copies[copies.length - 1]).toPath());
    }

    /** Whether v shows the 40×30 test photo (scaled to fit the view), not a placeholder. */
    static boolean showsPhoto(ImageView v) {
        if (!(v.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // A 4:3 width to height ratio identifies the photo at any scale: 40×30 gives 120 == 120
        // and 400×300 gives 1200 == 1200, while a 100×100 placeholder gives 300 vs 400.
        return b.getWidth() * 3 == b.getHeight() * 4;
    }

    /**
     * Depth-first search of the view tree in child order, returning the first ListView found (v
     * itself included) or null when there is none; it reaches the picker's list without knowing
     * its id.
     */
    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void recordedVoiceReachesTheFriendAndTheReplyIsDownloaded() throws Exception {
        String me = srv.addDoctor("13913000021", "pass123", "李医生");
        String other = srv.addDoctor("13913000022", "pass123", "王医生");
        String cr = srv.befriend(me, other);
        login(me);
        P2PMessageActivity a = openChat(cr, "王医生", "TYPE_P2P_MSG");
        // Clicking ivAudio comes before the touch on btnAudio, which is then pressed and released
        // by raw touch events at (5, 5).
        click(a, R.id.ivAudio);
        View hold = a.findViewById(R.id.btnAudio);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the device's recorder writes the file the code named; here the test writes it
        Object recorder = ReflectionHelpers.getField(a.findViewById(R.id.chat_input), "mAudioRecoderUtils");
        byte[] voice = "#!AMR\n recorded".getBytes("UTF-8");
        // filePath is the path the recorder chose once the press began, so the file is written
        // after ACTION_DOWN and before ACTION_UP.
        Files.write(new File((String) ReflectionHelpers.getField(recorder, "filePath")).toPath(), voice);
        // Holding for 1100 ms makes the recording at least a second long, which the length check
        // below asserts (length >= 1000).
        Thread.sleep(1100);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));

        waitFor("the friend's queue", () -> Chats.pending(srv, other).size() == 1);
        // The upload is described by resources entry "0": res is its URL, whose bytes must equal
        // the recorded file, and length must be at least the time held.
        JsonObject res = Chats.pending(srv, other).get(0).getAsJsonObject("resources").getAsJsonObject("0");
        assertEquals("5003", Chats.pending(srv, other).get(0).get("contentType").getAsString());
        assertArrayEquals(voice, fetch(res.get("res").getAsString()));
        assertTrue(Long.parseLong(res.get("length").getAsString()) >= 1000);

        byte[] reply = "#!AMR\n reply".getBytes("UTF-8");
        JsonObject r = new JsonObject();
        // The reply's resource mirrors what the sent voice carried: res is the URL that
        // srv.saveFile returns, md5 is computed over the file bytes, and length is 2000.
        r.addProperty("res", srv.saveFile(reply, "reply.amr", "audio/amr"));
        r.addProperty("md5", server.Server.md5(reply));
        r.addProperty("length", "2000");
        JsonObject files = new JsonObject();
        files.add("0", r);
        Chats.post(srv, other, cr, null, "5003", null, "[语音]", files);
        sync();
        // After sync the reply is downloaded: its media path is a local file holding exactly the
        // served bytes.
        waitFor("the reply", () -> shown(a).size() == 2);
        assertEquals(IMessage.MessageType.RECEIVE_VOICE, shown(a).get(0).getType());
        String downloaded = shown(a).get(0).getMediaFilePath();
        assertArrayEquals(reply, Files.readAllBytes(new File(downloaded).toPath()));
        // Robolectric's MediaPlayer shadow needs media info registered for a data source before it
        // can play it; 2000 is the duration, matching the length sent, and 0 is the preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded), new ShadowMediaPlayer.MediaInfo(2000, 0));
        row(a, 0).findViewById(R.id.tv_msgitem_message).performClick();
        // Tapping the voice bubble plays it through the adapter's private mMediaPlayer, which is
        // read by reflection to check that it plays the downloaded file.
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mAdapter"), "mMediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(downloaded), shadowOf(player).getDataSource());
    }

    @Test
    public void ownMessageIsRecalledForTheFriendAndReceivedTextCopiedAndDeleted() {
        String me = srv.addDoctor("13913000031", "pass123", "李医生");
        String other = srv.addDoctor("13913000032", "pass123", "王医生");
        String cr = srv.befriend(me, other);
        login(me);
        P2PMessageActivity a = openChat(cr, "王医生", "TYPE_P2P_MSG");
        Chats.post(srv, other, cr, null, "5001", "病历已上传", "病历已上传", null);
        sync();
        waitFor("received", () -> shown(a).size() == 1);
        type(a, R.id.etContent, "发错了");
        click(a, R.id.btnSend);
        waitFor("sent", () -> shown(a).size() == 2 && shown(a).get(0).getMessageStatus() == IMessage.MessageStatus.SEND_SUCCEED);
        // The sent message's chatId is kept because the recall command the friend receives names
        // the message by it.
        String chatId = shown(a).get(0).getChatId();

        // Long-clicking a bubble opens a dialog of actions; on the sender's own message,
        // tv_button2 recalls it.
        row(a, 0).findViewById(R.id.tv_msgitem_message).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button2).performClick();
        // The recalled message keeps its place in the list but turns into a SEND_CUSTOM notice.
        waitFor("recalled", () -> shown(a).get(0).getType() == IMessage.MessageType.SEND_CUSTOM);
        assertEquals("你撤回了一条消息", shown(a).get(0).getText());
        // The recall reaches the friend through the command queue rather than the message queue,
        // carrying the chatId in content0.
        JsonObject cmd = Chats.pendingCmds(srv, other).get(0);
        assertEquals(10002, cmd.get("msgType").getAsInt());
        assertEquals(chatId, cmd.get("content0").getAsString());

        // Row 1 is the received text, older than the sent one; in its dialog tv_button1 copies the
        // text, and tv_del below removes it, leaving only the recall notice.
        row(a, 1).findViewById(R.id.tv_msgitem_message).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button1).performClick();
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("病历已上传", cb.getPrimaryClip().getItemAt(0).getText().toString());
        row(a, 1).findViewById(R.id.tv_msgitem_message).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
        assertEquals(1, shown(a).size());
    }

    @Test
    public void failedSendShowsResendWhichDeliversIt() {
        String me = srv.addDoctor("13913000041", "pass123", "李医生");
        String b = srv.addDoctor("13913000042", "pass123", "王医生");
        // The group is created in server state without me, so the server refuses me's message
        // until me is added below.
        server.State.Contact cg = srv.st.addContact("cg", b, b);
        login(me);
        // The controller is kept, unlike in openChat, so that the activity can later be paused and
        // resumed.
        ActivityController<P2PMessageActivity> chat = Robolectric.buildActivity(P2PMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), P2PMessageActivity.class).putExtra("CONTACT_ID", cg.contactId)
                        .putExtra("contactName", "病区群").putExtra("type", "TYPE_GROUP_MSG")).setup();
        P2PMessageActivity a = chat.get();
        type(a, R.id.etContent, "今晚谁值班");
        click(a, R.id.btnSend); // not a member yet: the server refuses
        waitFor("failed", () -> shown(a).get(0).getMessageStatus() == IMessage.MessageStatus.SEND_FAILED);
        View resend = row(a, 0).findViewById(R.id.ib_msgitem_resend);
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertEquals(0, Chats.pending(srv, b).size());

        // Membership is changed while holding srv.st's monitor, the same lock the tests take for
        // direct edits of server state.
        synchronized (srv.st) {
            cg.members.put(me, new server.State.Member());
        }
        type(a, R.id.etContent, "我来值班");
        click(a, R.id.btnSend);
        // The new message takes index 0 and pushes the failed one to index 1, whose resend button
        // is tapped after the rows are rebound.
        waitFor("the newer one sent", () -> shown(a).get(0).getMessageStatus() == IMessage.MessageStatus.SEND_SUCCEED);
        chat.pause().resume(); // the user steps away and back: the list's rows are bound afresh
        row(a, 1).findViewById(R.id.ib_msgitem_resend).performClick();
        // Resending delivers the failed text as a second queue entry without adding a row: the
        // list still has two messages, and the resent one reaches SEND_SUCCEED at index 1.
        waitFor("delivered", () -> Chats.pending(srv, b).size() == 2);
        waitFor("sent", () -> shown(a).get(1).getMessageStatus() == IMessage.MessageStatus.SEND_SUCCEED);
        assertEquals(2, shown(a).size());
        // The queue keeps arrival order, so the resent message comes second.
        assertEquals("我来值班", Chats.pending(srv, b).get(0).get("content").getAsString());
        assertEquals("今晚谁值班", Chats.pending(srv, b).get(1).get("content").getAsString());

        // A fresh screen loads from the database; there the resent message comes first (index 0),
        // while the live list kept it at index 1.
        P2PMessageActivity again = openChat(cg.contactId, "病区群", "TYPE_GROUP_MSG"); // from the stored rows
        assertEquals(2, shown(again).size());
        assertEquals("今晚谁值班我来值班", shown(again).get(0).getText() + shown(again).get(1).getText());
    }

    @Test
    public void olderHistoryIsAskedFromBeforeTheOldestLocalMessage() throws Exception {
        String me = srv.addDoctor("13913000051", "pass123", "李医生");
        String other = srv.addDoctor("13913000052", "pass123", "王医生");
        String cr = srv.befriend(me, other);
        login(me);
        byte[] voice = "#!AMR\n old".getBytes("UTF-8");
        // sent before this phone had the account: a text, a voice the server serves, one whose file is gone, a text
        Chats.post(srv, me, cr, null, "5001", "一", "一", null);
        // One voice is saved on srv and served; the other names a file that srv never saved, and
        // both must still show as voice rows.
        for (String url : new String[]{srv.saveFile(voice, "old.amr", "audio/amr"), srv.httpBase() + "files/gone.amr"}) {
            JsonObject r = new JsonObject();
            r.addProperty("res", url);
            r.addProperty("md5", server.Server.md5(url));
            r.addProperty("length", "2000");
            JsonObject files = new JsonObject();
            files.add("0", r);
            Chats.post(srv, me, cr, null, "5003", null, "[语音]", files);
        }
        Chats.post(srv, me, cr, null, "5001", "二", "二", null);
        for (String t : new String[]{"三", "四"}) { // synced to this phone
            Chats.post(srv, other, cr, null, "5001", t, t, null);
        }
        // The wait needs the server queue for me drained and at least two rows stored locally
        // before the screen opens.
        sync();
        waitFor("synced", () -> Chats.pending(srv, me).isEmpty() && com.altato.pocketassisteddoc.util.DbUtil
                .getUpdateChatsDao().queryBuilder().count() >= 2);
        P2PMessageActivity a = openChat(cr, "王医生", "TYPE_P2P_MSG");
        // The two local texts alone give size 2; reaching 6 means the screen fetched the four
        // messages older than its oldest local one.
        waitFor("older page", () -> shown(a).size() == 6);
        StringBuilder texts = new StringBuilder();
        for (MyMessage m : shown(a)) {
            texts.append(m.getType() == IMessage.MessageType.SEND_VOICE ? "[语音]" : m.getText());
        }
        // Newest first: the two synced texts, then the older page, where both voice rows,
        // including the one whose file is gone, count as SEND_VOICE.
        assertEquals("四三二[语音][语音]一", texts.toString());
        assertEquals(IMessage.MessageType.SEND_TEXT, shown(a).get(5).getType());
        // Index 4 is the earlier voice, the one the server serves, so its downloaded file holds
        // the posted bytes.
        assertArrayEquals(voice, Files.readAllBytes(new File(shown(a).get(4).getMediaFilePath()).toPath()));
    }

    @Test
    public void sharedCardFromTheFriendShowsAndOpensItsPage() {
        String me = srv.addDoctor("13913000061", "pass123", "李医生");
        String other = srv.addDoctor("13913000062", "pass123", "王医生");
        String cr = srv.befriend(me, other);
        login(me);
        P2PMessageActivity a = openChat(cr, "王医生", "TYPE_P2P_MSG");
        JsonObject share = new JsonObject();
        share.addProperty("title", "叶酸片");
        share.addProperty("link", srv.httpBase() + "Shop/?id=7");
        // The card's content is the share JSON with title and link, posted with content type 5011
        // and "0" as the fourth argument, where other posts pass null.
        Chats.post(srv, other, cr, "0", "5011", share.toString(), "叶酸片", null);
        sync();
        waitFor("the card", () -> shown(a).size() == 1);
        // The row shows the card's title as its message text.
        assertEquals("叶酸片", ((TextView) row(a, 0).findViewById(R.id.tv_msgitem_message)).getText().toString());
        row(a, 0).findViewById(R.id.ll_msgitem_share).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals("com.altato.pocketassisteddoc.ui.activity.WebViewActivity", web.getComponent().getClassName());
        // The web screen receives the link with an & appended, so the expected URL ends in id=7&.
        assertEquals(srv.httpBase() + "Shop/?id=7&", web.getStringExtra("WEB_URL"));
    }
}
