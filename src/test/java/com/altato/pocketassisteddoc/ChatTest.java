package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Chats;

/** Doctor↔doctor and group chat (P2PMessageActivity and its presenter). */
public class ChatTest extends AppTest {

    static P2PMessageActivity openChat(String contactId, String name, String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), P2PMessageActivity.class);
        i.putExtra("CONTACT_ID", contactId);
        i.putExtra("contactName", name);
        i.putExtra("type", type);
        return Robolectric.buildActivity(P2PMessageActivity.class, i).setup().get();
    }

    @Test
    public void textReachesTheFriend() {
        String me = srv.addDoctor("13913000001", "pass123", "李医生");
        String other = srv.addDoctor("13913000002", "pass123", "王医生");
        String cr = srv.befriend(me, other);
        storeSession(srv.newToken(me), me);
        P2PMessageActivity a = openChat(cr, "王医生", "TYPE_P2P_MSG");
        type(a, R.id.etContent, "明天查房");
        click(a, R.id.btnSend);
        waitFor("the friend's queue", () -> Chats.pending(srv, other).size() == 1);
        List<JsonObject> got = Chats.pending(srv, other);
        assertEquals("明天查房", got.get(0).get("content").getAsString());
        assertEquals(me, got.get(0).get("fromId").getAsString());
        assertEquals(0, Chats.pending(srv, me).size());
    }
}
