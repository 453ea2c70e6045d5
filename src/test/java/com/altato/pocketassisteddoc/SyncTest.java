/*
 * End-to-end check of push delivery. After LoadingActivity routes to MainActivity and requests
 * SyncService, the test runs that service itself and waits until the server counts the socket as
 * online. It then lets earlier timer work finish, queues a chat at the server, and waits for it in
 * the message list and the UpdateChats table. The finally block does what logout does and shuts
 * down the socket's event loop and the service, so nothing carries over to later tests. drain is
 * used on the service's looper and the timer's looper.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.greendao.gen.UpdateChatsDao;
import com.altato.pocketassisteddoc.ui.activity.LoadingActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.adapter.MessageAdapter;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.TimerUtils;
import com.altato.pocketassisteddoc.webSocketservice.PushClient;
import com.altato.pocketassisteddoc.webSocketservice.SyncService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SyncTest extends AppTest {

    @Test
    public void chatQueuedByServerArrivesOverSocketAndShowsInMessageList() throws Exception {
        String me = srv.addDoctor("13900000201", "pass123", "李医生");
        String other = srv.addDoctor("13900000202", "pass123", "王医生");
        storeSession(srv.newToken(me), me);
        MainActivity m = next(launch(LoadingActivity.class), MainActivity.class);
        // LoadingActivity started SyncService: run it as the system would
        Intent si = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncService.class.getName(), si.getComponent().getClassName());
        ServiceController<SyncService> sc = Robolectric.buildService(SyncService.class, si).create().startCommand(0, 0);
        try {
            // mThread is the service's private HandlerThread, read by reflection. Draining its
            // looper means the connect work posted there has run.
            drain(((HandlerThread) ReflectionHelpers.getField(sc.get(), "mThread")).getLooper()); // connect done
            waitFor("online", () -> srv.online(me)); // the server counts the socket once its handshake answer is sent
            // let the syncs of MainActivity and of the connect finish, so only the "sync" frame pulls what follows
            CountDownLatch timer = new CountDownLatch(1);
            // Waits for a 50 ms task on TimerUtils' timer, then drains the looper of its thread,
            // so work scheduled there earlier has had its turn before the chat is queued.
            TimerUtils.getInstance().schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.countDown();
                }
            }, 50);
            assertTrue(timer.await(10, TimeUnit.SECONDS));
            drain(TimerUtils.getInstanceThread().getLooper());

            String cr = srv.st.newId("cr");
            // A local contact row for the sender is stored first; the message list takes the
            // sender's name from it.
            DbUtil.insertOrReplace(other, cr, "王医生", "", "", "", "", "", "TYPE_MINE", "", "", "", "", "");
            JsonObject chat = new JsonObject();
            chat.addProperty("chatId", srv.st.newId("ch"));
            chat.addProperty("contactId", cr);
            chat.addProperty("fromId", other);
            chat.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            chat.addProperty("priority", "1");
            chat.addProperty("contentType", "5001");
            chat.addProperty("content", "明天查房");
            chat.addProperty("outline", "明天查房");
            // Queued for me under "chats"; since the socket is online, only the sync frame brings
            // it to the app.
            srv.queue(me, "chats", chat);

            RecyclerView list = (RecyclerView) m.findViewById(R.id.lv_message);
            MessageAdapter adapter = (MessageAdapter) list.getAdapter();
            // The data holds one entry, but its row sits at adapter position 1, so position 0
            // belongs to another row.
            waitFor("message row", () -> adapter.getData().size() == 1 && list.findViewHolderForAdapterPosition(1) != null);
            TextView content = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content);
            TextView name = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name);
            assertEquals("明天查房", content.getText().toString());
            assertEquals("王医生", name.getText().toString());
            // unique expects at most one stored chat for this contact id.
            UpdateChats saved = DbUtil.getUpdateChatsDao().queryBuilder()
                    .where(UpdateChatsDao.Properties.ContactId.eq(cr)).unique();
            assertEquals(other, saved.getFromId());
            assertEquals("明天查房", saved.getContent());
        } finally {
            // as logout does: forget the token, then close the socket
            SharedPreUtil.saveTokenAndExpireTimeAnduid(RuntimeEnvironment.getApplication(), Constant.SP_TOKEN, "",
                    Constant.SP_EXPIRETIME, "", Constant.SP_UID, "");
            PushClient.close();
            // ch is only set once a connection was made. The event loop group is shut down with no
            // quiet period and a one-second timeout.
            if (PushClient.getBootstrap().ch != null) {
                PushClient.getBootstrap().ch.eventLoop().parent().shutdownGracefully(0, 1, TimeUnit.SECONDS);
            }
            // The service is destroyed last, after its socket is closed.
            sc.destroy();
        }
    }

    /** Waits until everything posted to looper before now has run. */
    private static void drain(Looper looper) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A message posted now runs after everything already queued on that looper, and the assert
        // fails if that takes more than ten seconds.
        new Handler(looper).post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
