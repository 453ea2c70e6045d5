package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altato.pocketassisteddoc.db.DaoManager;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.activity.ChangePsNameActivity;
import com.altato.pocketassisteddoc.ui.activity.DoctorInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.DoctorRemarkActivity;
import com.altato.pocketassisteddoc.ui.activity.LoadingActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;

import org.junit.Test;

import server.State;

/** Issue 12: the contacts tab, friends, friend requests, QR codes, pin and report, with two doctors on the server. */
public class ContactsTest extends AppTest {

    @Test
    public void friendListOpensCardAndRemarkShowsInListCardAndChat() {
        String me = srv.addDoctor("13912000001", "pass123", "周医生");
        String other = srv.addDoctor("13912000002", "pass123", "吴医生");
        synchronized (srv.st) {
            State.User u = srv.st.users.get(other);
            u.department = "心内科";
            u.hospitalName = "协和医院";
            u.doctorTitle = "主任医师";
        }
        String cr = srv.befriend(me, other);
        MainActivity m = login(me);
        View row = contactRow(m, "吴医生");
        assertEquals("W", letterAbove(row));
        assertEquals("心内科", text(row, R.id.tv_type));

        row.performClick();
        DoctorInfoActivity card = next(m, DoctorInfoActivity.class);
        waitFor("profile", () -> card.findViewById(R.id.rl_user_data).getVisibility() == View.VISIBLE);
        assertEquals("吴医生", text(card, R.id.tv_doctor_name));
        assertEquals("协和医院·主任医师", text(card, R.id.tv_doctor_hospital));

        click(card, R.id.iv_add);
        DoctorRemarkActivity remark = next(card, DoctorRemarkActivity.class);
        click(remark, R.id.ll_ps_name);
        ChangePsNameActivity change = next(remark, ChangePsNameActivity.class);
        type(change, R.id.name_et, "老吴");
        click(change, R.id.sure);
        waitFor("remark saved", change::isFinishing);
        assertEquals("老吴", srv.st.contacts.get(cr).members.get(me).psName);
        assertNull(srv.st.contacts.get(cr).members.get(other).psName);
        returnResult(change, remark);
        assertEquals("老吴", text(remark, R.id.tv_ps_name));
        remark.finish();
        returnResult(remark, card);
        assertEquals("老吴", text(card, R.id.tv_doctor_name));
        assertTrue(text(card, R.id.tv_doctor_real_name).contains("吴医生"));
        assertEquals("L", letterAbove(contactRow(m, "老吴")));

        click(card, R.id.tv_send);
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(cr, chat.getStringExtra("CONTACT_ID"));
        assertEquals("老吴", chat.getStringExtra("contactName"));
    }

    /** Logs uid in as a stored session does, on its own database, and opens the main screen. */
    private static MainActivity login(String uid) {
        DaoManager.closeDataBase();
        storeSession(srv.newToken(uid), uid);
        return next(launch(LoadingActivity.class), MainActivity.class);
    }

    /** The contacts tab's row that shows this name, once it is there. */
    private static View contactRow(MainActivity m, String name) {
        ((ViewGroup) m.findViewById(R.id.ll_tab_layout)).getChildAt(1).performClick();
        RecyclerView rv = (RecyclerView) ((ViewGroup) m.findViewById(R.id.indexable_Layout)).getChildAt(0);
        View[] found = new View[1];
        waitFor("contact " + name, () -> (found[0] = rowNamed(rv, name)) != null);
        return found[0];
    }

    /** Scrolls the list through its rows until one shows this name (in tv_name). */
    private static View rowNamed(RecyclerView rv, String name) {
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
            TextView t = h == null ? null : (TextView) h.itemView.findViewById(R.id.tv_name);
            if (t != null && name.equals(t.getText().toString())) {
                return h.itemView;
            }
        }
        return null;
    }

    /** The index letter of the group a row stands in. */
    private static String letterAbove(View row) {
        ViewGroup rv = (ViewGroup) row.getParent();
        for (int i = rv.indexOfChild(row); i >= 0; i--) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(R.id.tv_letter);
            if (t != null) {
                return t.getText().toString();
            }
        }
        return null;
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
