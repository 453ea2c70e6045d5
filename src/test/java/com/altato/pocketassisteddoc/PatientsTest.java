package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.ui.AllPatient.AllPatientActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientChangeGroupActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientPersonalInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientSettingActivity;
import com.altato.pocketassisteddoc.ui.search.SearchPatientActivity;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.State;

/** The patient screens: lists and groups, the patient's record and the archives, with the seeded patients. */
public class PatientsTest extends AppTest {
    private static int doctors;

    @Test
    public void patientListsSearchAndGroups() {
        String me = login("周医生");
        String other = srv.addDoctor(mobile(), "pass123", "吴医生");
        treat(me, "13500000001");
        treat(me, "13500000003");
        treat(other, "13500000002", me);

        AllPatientActivity a = launch(AllPatientActivity.class);
        // my patients by name, and on the other tab 陈静 under the doctor who treats her with me
        waitFor("patients", () -> texts(a.getWindow().getDecorView()).containsAll(List.of("刘芳", "赵磊", "吴医生医生患者")));
        assertFalse(texts(a.getWindow().getDecorView()).contains("陈静"));

        // a new group
        click(a, R.id.ib_add);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_content)).setText("产科随访");
        d.findViewById(R.id.tv_sure).performClick();
        waitFor("new group", () -> tagNames(me).contains("产科随访"));

        // search my patients by name, open one, and move her into the new group from her settings
        click(a, R.id.ib_search);
        SearchPatientActivity s = next(a, SearchPatientActivity.class);
        ((EditText) s.findViewById(R.id.et_search)).setText("刘");
        RecyclerView results = (RecyclerView) s.findViewById(R.id.list);
        waitFor("search result", () -> results.getChildCount() == 1);
        assertEquals("刘芳", ((TextView) results.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        results.getChildAt(0).findViewById(R.id.content).performClick();
        PatientPersonalInfoActivity p = next(s, PatientPersonalInfoActivity.class);
        click(p, R.id.iv_add);
        PatientSettingActivity set = next(p, PatientSettingActivity.class);
        assertEquals("未分组", ((TextView) set.findViewById(R.id.tv_group_name)).getText().toString());
        click(set, R.id.ll_group_name);
        PatientChangeGroupActivity g = next(set, PatientChangeGroupActivity.class);
        RecyclerView groups = (RecyclerView) g.findViewById(R.id.list);
        waitFor("groups", () -> groups.getChildCount() == 2);
        groups.getChildAt(1).findViewById(R.id.cb_check).performClick();
        TextView selected = (TextView) g.findViewById(R.id.tv_selected_what);
        waitFor("selected", () -> selected.getText().toString().equals("已选择：产科随访"));
        click(g, R.id.btn_complete);
        waitFor("moved", g::isFinishing);
        assertEquals(List.of("刘芳"), patientsIn(me, "产科随访"));
        returnTo(set, g);
        assertEquals("产科随访", ((TextView) set.findViewById(R.id.tv_group_name)).getText().toString());
    }

    /** A new doctor, logged in as LoginActivity leaves it; returns the uid. */
    private static String login(String name) {
        String uid = srv.addDoctor(mobile(), "pass123", name);
        storeSession(srv.newToken(uid), uid);
        SharedPreUtil.saveUserName(name);
        return uid;
    }

    private static String mobile() {
        return String.format("1391500%04d", ++doctors);
    }

    /** The seeded patient of this mobile in a new dp… conversation whose master is doctor, with team doctors. */
    private static String treat(String doctor, String patientMobile, String... team) {
        synchronized (srv.st) {
            String patient = srv.st.byMobile(patientMobile).uid;
            State.Contact c = srv.st.addContact("dp", doctor, doctor, patient);
            for (String t : team) {
                c.members.put(t, new State.Member());
            }
            c.patientUid = patient;
            return c.contactId;
        }
    }

    private static List<String> tagNames(String doctor) {
        List<String> l = new ArrayList<>();
        synchronized (srv.st) {
            for (State.Tag t : srv.st.patientTags.getOrDefault(doctor, new ArrayList<>())) {
                l.add(t.tagName);
            }
        }
        return l;
    }

    private static List<String> patientsIn(String doctor, String tagName) {
        List<String> l = new ArrayList<>();
        synchronized (srv.st) {
            for (State.Tag t : srv.st.patientTags.get(doctor)) {
                if (t.tagName.equals(tagName)) {
                    t.uids.forEach(u -> l.add(srv.st.users.get(u).name));
                }
            }
        }
        return l;
    }

    /** Hands the result child finished with to parent, which started it for a result. */
    private static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The texts of the shown TextViews under v, in layout order. */
    private static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return l;
        }
        if (v instanceof TextView && !(v instanceof EditText)) {
            l.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }
}
