/*
 * Tests the doctor's patient screens: lists and groups, the patient record, family-archive search,
 * case, drug and body-data records and archives, all against the shared `srv.st` state and its
 * seeded patients looked up by mobile. Each test logs in a fresh doctor with a unique mobile,
 * links seeded patients to that doctor with `treat`, launches a screen and follows each started
 * activity with `next`. It then checks the views and, under the `srv.st` lock, the server state.
 * Views are located by the text they show (`find`, `row`, `texts`, `scrollTo`). Because a child
 * activity's result does not reach its parent automatically in these shadows, `returnTo` delivers
 * it by hand, and `pickImage` drives the image picker and hands its result back.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.p2d.P2DMessageActivity;
import com.altato.pocketassisteddoc.ui.AllPatient.AllPatientActivity;
import com.altato.pocketassisteddoc.ui.activity.ChangePsNameActivity;
import com.altato.pocketassisteddoc.ui.activity.EditAllergyActivity;
import com.altato.pocketassisteddoc.ui.activity.SearchPatientFamilyArchivesActivity;
import com.altato.pocketassisteddoc.ui.activity.SelectRelativeActivity;
import com.altato.pocketassisteddoc.ui.BodyData.BodyDataActivity;
import com.altato.pocketassisteddoc.ui.BodyData.BodyDataDetailsActivity;
import com.altato.pocketassisteddoc.ui.DrugRecord.DrugRecordActivity;
import com.altato.pocketassisteddoc.ui.activity.AddArchiveRecordActivity;
import com.altato.pocketassisteddoc.ui.activity.ArchiveRecordActivity;
import com.altato.pocketassisteddoc.ui.activity.DrugRecordDetailsActivity;
import com.altato.pocketassisteddoc.ui.activity.WebViewActivity;
import com.altato.pocketassisteddoc.ui.adapter.BodyDataAdapter;
import com.altato.pocketassisteddoc.ui.adapter.CaseRecordAdapter;
import com.altato.pocketassisteddoc.ui.patientArchives.AddSelfExaminationActivity;
import com.altato.pocketassisteddoc.ui.patientArchives.AddCaseRecordActivity;
import com.altato.pocketassisteddoc.ui.patientArchives.CaseRecordActivity;
import com.altato.pocketassisteddoc.ui.patientArchives.EditCaseRecordActivity;
import com.altato.pocketassisteddoc.ui.patientArchives.ReportCaseErrorActivity;
import com.altato.pocketassisteddoc.ui.search.SearchActivity;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.google.gson.JsonObject;
import com.altato.pocketassisteddoc.ui.activity.PatientChangeGroupActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientPersonalInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientSettingActivity;
import com.altato.pocketassisteddoc.ui.search.SearchPatientActivity;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.State;

/** The patient screens: lists and groups, the patient's record and the archives, with the seeded patients. */
public class PatientsTest extends AppTest {
    /**
     * Counter behind `mobile()`. It is static and never reset, so every doctor created in this
     * class gets a distinct number.
     */
    private static int doctors;

    @Test
    public void patientListsSearchAndGroups() {
        String me = login("周医生");
        String other = srv.addDoctor(mobile(), "pass123", "吴医生");
        treat(me, "13500000001");
        treat(me, "13500000003");
        // The other doctor owns this conversation and `me` is only a team member, so the patient
        // belongs on the other doctor's group and not in my own list.
        treat(other, "13500000002", me);

        AllPatientActivity a = launch(AllPatientActivity.class);
        // my patients by name, and on the other tab 陈静 under the doctor who treats her with me
        waitFor("patients", () -> texts(a.getWindow().getDecorView()).containsAll(List.of("刘芳", "赵磊", "吴医生医生患者")));
        assertFalse(texts(a.getWindow().getDecorView()).contains("陈静"));

        // a new group
        click(a, R.id.ib_add);
        // The group-name dialog is the most recent dialog shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_content)).setText("产科随访");
        d.findViewById(R.id.tv_sure).performClick();
        // The new group is saved asynchronously, so the server's tag list is polled.
        waitFor("new group", () -> tagNames(me).contains("产科随访"));

        // search my patients by name, open one, and move her into the new group from her settings
        click(a, R.id.ib_search);
        SearchPatientActivity s = next(a, SearchPatientActivity.class);
        ((EditText) s.findViewById(R.id.et_search)).setText("刘");
        RecyclerView results = (RecyclerView) s.findViewById(R.id.list);
        // Only one of my patients has a name containing the search text, so exactly one result row
        // is expected.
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
        // Two group rows are expected, with the newly created group second, which is why the check
        // box of child 1 is clicked.
        waitFor("groups", () -> groups.getChildCount() == 2);
        groups.getChildAt(1).findViewById(R.id.cb_check).performClick();
        TextView selected = (TextView) g.findViewById(R.id.tv_selected_what);
        waitFor("selected", () -> selected.getText().toString().equals("已选择：产科随访"));
        click(g, R.id.btn_complete);
        // The screen finishes once the move is saved, so `isFinishing` marks the point where the
        // server can be checked.
        waitFor("moved", g::isFinishing);
        assertEquals(List.of("刘芳"), patientsIn(me, "产科随访"));
        // The settings screen shows the new group only after it receives the group screen's
        // result.
        returnTo(set, g);
        assertEquals("产科随访", ((TextView) set.findViewById(R.id.tv_group_name)).getText().toString());
    }

    @Test
    public void patientRecordRelativesAllergyRemarkAndChat() {
        String me = login("郑医生");
        String dp = treat(me, "13500000001");
        AllPatientActivity a = launch(AllPatientActivity.class);
        waitFor("patients", () -> texts(a.getWindow().getDecorView()).contains("刘芳"));
        clickRow(a.findViewById(R.id.view_pager), "刘芳");
        PatientPersonalInfoActivity p = next(a, PatientPersonalInfoActivity.class);
        TextView title = (TextView) p.findViewById(R.id.tv_title);
        // The relatives count is filled in after loading, so the check polls until it reads 3.
        waitFor("relatives", () -> ((TextView) p.findViewById(R.id.tv_allcount)).getText().toString().equals("3"));
        assertEquals("刘芳", title.getText().toString());
        waitFor("allergy", () -> allergy(p, 0).equals("青霉素"));

        // switch to a relative: the record of that person, with the relative's own allergy
        click(p, R.id.tv_title);
        SelectRelativeActivity sr = next(p, SelectRelativeActivity.class);
        RecyclerView persons = (RecyclerView) sr.findViewById(R.id.list);
        waitFor("persons", () -> persons.getChildCount() == 3);
        // The third person in the list maps to the record's page 2, which is why the relative's
        // allergy is read with page index 2.
        persons.getChildAt(2).performClick();
        returnTo(p, sr);
        assertEquals("王小宝", title.getText().toString());
        assertEquals("海鲜", allergy(p, 2));

        // edit the patient's allergy
        ((ViewPager) p.findViewById(R.id.vp)).setCurrentItem(0);
        fragment(p, 0).getView().findViewById(R.id.tv_edit_history).performClick();
        EditAllergyActivity e = next(p, EditAllergyActivity.class);
        assertEquals("青霉素", ((EditText) e.findViewById(R.id.et_allergy)).getText().toString());
        // Two lines are entered; the record shows them joined by a space, while the server keeps
        // the newline as typed.
        type(e, R.id.et_allergy, "青霉素\n头孢");
        click(e, R.id.submit);
        waitFor("allergy saved", e::isFinishing);
        returnTo(p, e);
        assertEquals("青霉素 头孢", allergy(p, 0));
        // `srv.st` is read under its lock because the server updates it from other threads.
        synchronized (srv.st) {
            assertEquals("青霉素\n头孢", srv.st.allergies.get(srv.st.byMobile("13500000001").patientId));
        }

        // the remark name, from the patient's settings
        click(p, R.id.iv_add);
        PatientSettingActivity set = next(p, PatientSettingActivity.class);
        click(set, R.id.ll_ps_name);
        ChangePsNameActivity c = next(set, ChangePsNameActivity.class);
        type(c, R.id.name_et, "芳芳");
        click(c, R.id.sure);
        waitFor("remark saved", c::isFinishing);
        returnTo(set, c);
        assertEquals("芳芳", ((TextView) set.findViewById(R.id.tv_ps_name)).getText().toString());
        // The settings screen is finished and its result handed back so that the record's title
        // picks up the remark name.
        set.finish();
        returnTo(p, set);
        assertEquals("芳芳", title.getText().toString());
        synchronized (srv.st) {
            assertEquals("芳芳", srv.st.contacts.get(dp).members.get(me).psName);
        }

        // send message opens the patient chat
        click(p, R.id.tv_send);
        // `getNextStartedActivity` only returns the recorded intent and does not launch the chat
        // screen, so just the target class and contact id are checked.
        Intent chat = shadowOf(p).getNextStartedActivity();
        assertEquals(P2DMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(dp, chat.getStringExtra("CONTACT_ID"));
    }

    @Test
    public void familyArchiveSearchOpensTheFoundPerson() {
        treat(login("冯医生"), "13500000001");
        SearchActivity s = launch(SearchActivity.class);
        type(s, R.id.et_search, "王");
        click(s, R.id.ll_search_patientarchives);
        SearchPatientFamilyArchivesActivity f = next(s, SearchPatientFamilyArchivesActivity.class);
        RecyclerView found = (RecyclerView) f.findViewById(R.id.list);
        // Search matches across family archives; two people match and are listed in this order.
        waitFor("found", () -> found.getChildCount() == 2);
        assertEquals(List.of("王强", "王小宝"), List.of(texts(found.getChildAt(0)).get(0), texts(found.getChildAt(1)).get(0)));
        found.getChildAt(1).performClick();
        PatientPersonalInfoActivity p = next(f, PatientPersonalInfoActivity.class);
        assertEquals("王小宝", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2", ((TextView) p.findViewById(R.id.tv_allcount)).getText().toString());
        assertEquals("海鲜", allergy(p, 1));
    }

    @Test
    public void familyArchiveRowsReadTheSexAndANameMatchingNobodyShowsNoRows() {
        String me = login("卫医生");
        treat(me, "13500000002");
        treat(me, "13500000003");
        SearchActivity s = launch(SearchActivity.class);
        type(s, R.id.et_search, "陈静");
        click(s, R.id.ll_search_patientarchives);
        SearchPatientFamilyArchivesActivity f = next(s, SearchPatientFamilyArchivesActivity.class);
        RecyclerView found = (RecyclerView) f.findViewById(R.id.list);
        waitFor("陈静", () -> found.getChildCount() == 1 && texts(found.getChildAt(0)).get(0).equals("陈静"));
        // The second text of a row must match a number of years, then `岁·`, then the sex, which
        // shows the sex is read from the person's data.
        assertTrue(texts(found.getChildAt(0)).get(1), texts(found.getChildAt(0)).get(1).matches("\\d+岁·女"));
        type(f, R.id.et_search, "赵磊");
        waitFor("赵磊", () -> found.getChildCount() == 1 && texts(found.getChildAt(0)).get(0).equals("赵磊"));
        assertTrue(texts(found.getChildAt(0)).get(1), texts(found.getChildAt(0)).get(1).matches("\\d+岁·男"));
        type(f, R.id.et_search, "欧阳");
        // Both the adapter count and the laid-out children must reach zero, so rows left over from
        // the previous query fail the check.
        waitFor("no rows", () -> found.getAdapter().getItemCount() == 0 && found.getChildCount() == 0);
    }

    @Test
    public void caseRecordsPagedAddedEditedReportedAndDeleted() throws Exception {
        String me = login("钱医生");
        treat(me, "13500000003");
        String patientId = srv.st.byMobile("13500000003").patientId;
        // Eleven records with caseTime 101 to 111 days back, so record 1 is the most recent and
        // record 11 the oldest.
        for (int i = 1; i <= 11; i++) {
            addCase("13500000003", srv.st.byMobile("13500000003").uid, "旧记录" + i, 100 + i, 0);
        }
        CaseRecordActivity c = next(openArchive("赵磊", R.id.tv_personal_record), CaseRecordActivity.class);
        RecyclerView list = (RecyclerView) c.findViewById(R.id.list);
        CaseRecordAdapter cases = (CaseRecordAdapter) list.getAdapter();
        waitFor("first page", () -> cases.getData().size() == 10);
        // Scrolling to the last loaded row triggers the next page, which brings the eleventh
        // record.
        list.scrollToPosition(cases.getItemCount() - 1);
        waitFor("second page", () -> cases.getData().size() == 11);

        // add, with a picked image
        click(c, R.id.tv_more);
        AddCaseRecordActivity add = next(c, AddCaseRecordActivity.class);
        type(add, R.id.et_title, "复诊");
        type(add, R.id.et_patient_complaint, "头痛三天");
        type(add, R.id.et_diagnosis, "紧张性头痛");
        RecyclerView images = (RecyclerView) add.findViewById(R.id.rv_images);
        waitFor("add cell", () -> images.getChildCount() == 1);
        images.getChildAt(0).findViewById(R.id.ll_content).performClick();
        pickImage(add);
        click(add, R.id.tv_more);
        // Saving returns through a new `CaseRecordActivity`, so `c` is replaced by it.
        c = next(add, CaseRecordActivity.class);
        // The added record is the twelfth entry in the server list, after the eleven seeded ones.
        JsonObject added = srv.st.cases.get(patientId).get(11);
        assertEquals("复诊", added.get("title").getAsString());
        assertEquals("紧张性头痛", added.get("diagnosis").getAsString());
        assertEquals(me, added.get("createUid").getAsString());
        assertTrue(added.getAsJsonObject("images").get("0").getAsString().startsWith(srv.httpBase() + "files/"));
        RecyclerView list2 = (RecyclerView) c.findViewById(R.id.list);
        waitFor("newest first", () -> list2.getChildCount() > 0 && texts(list2.getChildAt(0)).contains("复诊"));

        // edit: a new diagnosis, and a second image appended
        list2.getChildAt(0).findViewById(R.id.tv_title).performClick();
        EditCaseRecordActivity edit = next(c, EditCaseRecordActivity.class);
        assertEquals("紧张性头痛", ((EditText) edit.findViewById(R.id.et_diagnosis)).getText().toString());
        type(edit, R.id.et_diagnosis, "偏头痛");
        RecyclerView newImages = (RecyclerView) edit.findViewById(R.id.rv_images);
        waitFor("add cell", () -> newImages.getChildCount() == 1);
        newImages.getChildAt(0).findViewById(R.id.ll_content).performClick();
        pickImage(edit);
        click(edit, R.id.tv_more);
        c = next(edit, CaseRecordActivity.class);
        // `added` is the object read from `srv.st` before the edit; these assertions rely on the
        // server changing that same object in place.
        assertEquals("偏头痛", added.get("diagnosis").getAsString());
        assertEquals(2, added.getAsJsonObject("images").size());

        // report an error on it, with an image
        RecyclerView list3 = (RecyclerView) c.findViewById(R.id.list);
        waitFor("list", () -> list3.getChildCount() > 0 && texts(list3.getChildAt(0)).contains("复诊"));
        list3.getChildAt(0).findViewById(R.id.ib_more).performClick();
        // The row's more-menu dialog has no ids for its choices, so the choice is found by its
        // text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "报错");
        ReportCaseErrorActivity report = next(c, ReportCaseErrorActivity.class);
        type(report, R.id.et_content, "诊断写错了");
        RecyclerView reportImages = (RecyclerView) report.findViewById(R.id.rv_imgs);
        waitFor("add cell", () -> reportImages.getChildCount() == 1);
        reportImages.getChildAt(0).findViewById(R.id.ll_content).performClick();
        pickImage(report);
        click(report, R.id.btn_complete);
        waitFor("reported", report::isFinishing);
        // The newest error report is the last entry in `patientErrors`.
        JsonObject error = srv.st.patientErrors.get(srv.st.patientErrors.size() - 1);
        assertEquals(added.get("caseId").getAsString(), error.get("contentId").getAsString());
        assertEquals("诊断写错了", error.get("content").getAsString());
        assertEquals(1, error.getAsJsonObject("images").size());

        // delete it
        list3.getChildAt(0).findViewById(R.id.ib_more).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        confirm(R.id.tv_positive);
        CaseRecordAdapter shown = (CaseRecordAdapter) list3.getAdapter();
        // Waits until the server again holds 11 records and `srv.quiet(200)` holds before reading
        // the reloaded list.
        waitFor("deleted and the list read again", () -> srv.st.cases.get(patientId).size() == 11 && srv.quiet(200));
        // After the reload the newest record comes first: 旧记录1, whose caseTime is 101 days back,
        // against 111 days for 旧记录11.
        assertEquals("旧记录1", shown.getData().get(0).getTitle());
        assertEquals(11, srv.st.cases.get(patientId).size());
        // read again from page 1, the next page then brings each remaining record once
        scrollTo(list3, "旧记录11");
        waitFor("next page", () -> srv.quiet(200));
        List<String> titles = new ArrayList<>(), left = new ArrayList<>();
        shown.getData().forEach(r -> titles.add(r.getTitle()));
        for (int i = 1; i <= 11; i++) {
            left.add("旧记录" + i);
        }
        assertEquals(left, titles);
    }

    @Test
    public void drugRecordsListAddDetailsReportAndDelete() throws Exception {
        String me = login("孙医生");
        treat(me, "13500000001");
        DrugRecordActivity d = next(openArchive("刘芳", R.id.tv_drug_record), DrugRecordActivity.class);
        RecyclerView rows = (RecyclerView) d.findViewById(R.id.rl);
        waitFor("seeded drug", () -> rows.getChildCount() == 1);
        assertTrue(texts(rows).contains("叶酸片 每日一次 每次0.4mg"));
        // The prescriber line ends with two spaces and then the prescribing doctor's name.
        assertTrue(texts(rows).toString(), texts(rows).stream().anyMatch(t -> t.endsWith("  张明医生处方")));

        // add one with a picked image
        click(d, R.id.tv_more);
        // Adding a drug record opens the same form class used for error reports.
        ReportCaseErrorActivity add = next(d, ReportCaseErrorActivity.class);
        type(add, R.id.et_content, "黄体酮 每日两次");
        RecyclerView images = (RecyclerView) add.findViewById(R.id.rv_imgs);
        waitFor("add cell", () -> images.getChildCount() == 1);
        images.getChildAt(0).findViewById(R.id.ll_content).performClick();
        pickImage(add);
        click(add, R.id.btn_complete);
        d = next(add, DrugRecordActivity.class);
        RecyclerView rows2 = (RecyclerView) d.findViewById(R.id.rl);
        waitFor("added drug", () -> rows2.getChildCount() == 2);
        // The new drug is listed first, above the seeded one.
        assertTrue(texts(rows2.getChildAt(0)).contains("黄体酮 每日两次"));

        // its details, with the image, then report an error and delete it
        rows2.getChildAt(0).findViewById(R.id.cv_drug_record).performClick();
        DrugRecordDetailsActivity det = next(d, DrugRecordDetailsActivity.class);
        assertEquals("黄体酮 每日两次", ((TextView) det.findViewById(R.id.tv_drug_title)).getText().toString());
        assertTrue(((TextView) det.findViewById(R.id.tv_time)).getText().toString().endsWith("自己创建"));
        RecyclerView detImages = (RecyclerView) det.findViewById(R.id.rl_item);
        waitFor("image", () -> detImages.getChildCount() == 1);
        String drugLogId;
        synchronized (srv.st) {
            // Index 0 is the seeded drug and index 1 the one just added.
            JsonObject drug = srv.st.drugs.get(srv.st.byMobile("13500000001").patientId).get(1);
            drugLogId = drug.get("drugLogId").getAsString();
            assertTrue(drug.getAsJsonObject("images").get("0").getAsString().startsWith(srv.httpBase() + "files/"));
        }
        click(det, R.id.iv_more);
        // In the details menu the first choice opens the error report and the second one deletes
        // the record.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first).performClick();
        ReportCaseErrorActivity report = next(det, ReportCaseErrorActivity.class);
        type(report, R.id.et_content, "剂量不对");
        click(report, R.id.btn_complete);
        waitFor("reported", report::isFinishing);
        assertEquals(drugLogId, srv.st.patientErrors.get(srv.st.patientErrors.size() - 1).get("contentId").getAsString());

        click(det, R.id.iv_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
        confirm(R.id.tv_positive);
        // Deleting from the details screen starts the drug list again, which should show only the
        // seeded drug.
        d = next(det, DrugRecordActivity.class);
        RecyclerView rows3 = (RecyclerView) d.findViewById(R.id.rl);
        waitFor("deleted", () -> rows3.getChildCount() == 1);
        assertTrue(texts(rows3).contains("叶酸片 每日一次 每次0.4mg"));
    }

    @Test
    public void bodyDataItemsRecordsAndChart() {
        String me = login("李医生");
        treat(me, "13500000001");
        BodyDataActivity b = next(openArchive("刘芳", R.id.tv_body_record), BodyDataActivity.class);
        RecyclerView rows = (RecyclerView) b.findViewById(R.id.rl);
        BodyDataAdapter items = (BodyDataAdapter) rows.getAdapter();
        // Two data items give three children, the extra child being the row that holds the add
        // text used below.
        waitFor("items", () -> items.getData().size() == 2 && rows.getChildCount() == 3);
        List<String> pressure = texts(rows.getChildAt(1));
        assertTrue(pressure.toString(), pressure.containsAll(List.of("血压", "118", "78", "72")));
        assertTrue(texts(rows.getChildAt(2)).containsAll(List.of("体重", "58.5")));

        // add an item: the ones listed are marked added
        ((View) find(rows, "+ 添加数据").getParent()).performClick();
        AddSelfExaminationActivity add = next(b, AddSelfExaminationActivity.class);
        RecyclerView options = (RecyclerView) add.findViewById(R.id.list);
        waitFor("options", () -> options.getChildCount() == 4);
        // The options list has four rows and the second one is checked; the existing items are
        // shown as already added.
        options.getChildAt(1).findViewById(R.id.cb_check).performClick();
        click(add, R.id.btn_add);
        b = next(add, BodyDataActivity.class);
        RecyclerView rows2 = (RecyclerView) b.findViewById(R.id.rl);
        BodyDataAdapter items2 = (BodyDataAdapter) rows2.getAdapter();
        waitFor("three items", () -> items2.getData().size() == 3);
        // Scrolls so that the third item's row is bound before it is searched for by text.
        rows2.scrollToPosition(3);
        waitFor("new item", () -> find(rows2, "血糖") != null);
        assertTrue(texts(row(rows2, "血糖")).contains("暂无录入数据"));

        // an item's records and chart; remove one record
        rows2.scrollToPosition(0);
        waitFor("first item", () -> find(rows2, "血压") != null);
        row(rows2, "血压").findViewById(R.id.content_cv).performClick();
        BodyDataDetailsActivity det = next(b, BodyDataDetailsActivity.class);
        RecyclerView records = (RecyclerView) det.findViewById(R.id.rl);
        waitFor("records", () -> records.getChildCount() == 2);
        // Fragment pages are found by the tag the pager adapter gives them, here page 0 of the
        // chart pager.
        Fragment month = det.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_chart + ":0");
        View chart = ReflectionHelpers.getField(month, "chartView");
        // The chart view's private `lines` list is polled by reflection until it holds three
        // entries.
        waitFor("chart", () -> ((List<?>) ReflectionHelpers.getField(chart, "lines")).size() == 3);
        records.getChildAt(0).findViewById(R.id.ll_del).performClick();
        waitFor("record removed", () -> records.getAdapter().getItemCount() == 1);
        String patientId = srv.st.byMobile("13500000001").patientId;
        synchronized (srv.st) {
            // The first server item is the blood pressure item, and deleting one of its records
            // leaves one.
            assertEquals(1, srv.st.examinations.get(patientId).get(0).getAsJsonArray("records").size());
        }

        // remove the new item
        rows2.scrollToPosition(3);
        waitFor("new item", () -> find(rows2, "血糖") != null);
        row(rows2, "血糖").findViewById(R.id.ll_del).performClick();
        waitFor("item removed", () -> items2.getData().size() == 2);
        assertEquals(List.of("血压", "体重"), List.of(items2.getData().get(0).getOptionName(), items2.getData().get(1).getOptionName()));
        synchronized (srv.st) {
            assertEquals(2, srv.st.examinations.get(patientId).size());
        }
    }

    @Test
    public void perinatalArchivesListOpenDeleteAndAdd() {
        String me = login("陆医生");
        treat(me, "13500000001");
        String patientId = srv.st.byMobile("13500000001").patientId;
        ArchiveRecordActivity ar = next(openArchive("刘芳", R.id.tv_file_record), ArchiveRecordActivity.class);
        RecyclerView cells = (RecyclerView) ar.findViewById(R.id.list);
        // Two cells are expected, the seeded archive and the add cell; after the delete only the
        // add cell remains at position 0.
        waitFor("archive", () -> cells.getChildCount() == 2);
        assertEquals("围产档案", ((TextView) cells.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // a cell opens the archive's page
        cells.getChildAt(0).performClick();
        Intent page = shadowOf(ar).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL carries the stored access token, the patientId as both uid and patientId,
        // and the doctor role.
        assertEquals("https://app.example/pa/web/wcda/index.html?accessToken=" + SharedPreUtil.getToken(ar,
                        "com.altato.pocketassisteddoc.login.SP_TOKEN", null) + "&uid=" + patientId + "&patientId=" + patientId
                        + "&role=doctor&version=v2", page.getStringExtra("WEB_URL"));

        // delete with a long press
        cells.getChildAt(0).performLongClick();
        // The long press opens a confirm dialog, and the positive button deletes the archive.
        confirm(R.id.tv_positive);
        waitFor("deleted", () -> cells.getChildCount() == 1);
        synchronized (srv.st) {
            assertTrue(srv.st.otherArchives.get(patientId).isEmpty());
        }

        // the add cell: add a perinatal archive again
        cells.getChildAt(0).performClick();
        AddArchiveRecordActivity add = next(ar, AddArchiveRecordActivity.class);
        RecyclerView kinds = (RecyclerView) add.findViewById(R.id.list);
        waitFor("kinds", () -> kinds.getChildCount() == 1);
        kinds.getChildAt(0).findViewById(R.id.cb_check).performClick();
        click(add, R.id.btn_add);
        ar = next(add, ArchiveRecordActivity.class);
        RecyclerView cells2 = (RecyclerView) ar.findViewById(R.id.list);
        waitFor("added", () -> cells2.getChildCount() == 2);
        synchronized (srv.st) {
            // The archive kind picked from the single option is saved with archiveType 1.
            assertEquals(1, srv.st.otherArchives.get(patientId).get(0).get("archiveType").getAsInt());
        }
    }

    @Test
    public void emptyListsShowTheirEmptyViews() {
        login("何医生");
        AllPatientActivity a = launch(AllPatientActivity.class);
        View empty = a.findViewById(R.id.contact_empty_ll);
        // A doctor with no patients sees the empty view of the patient list.
        waitFor("no patients", () -> empty.getVisibility() == View.VISIBLE);

        // Logging in again replaces the session, so the patient lists that follow belong to the
        // second doctor.
        treat(login("韩医生"), "13500000002");
        DrugRecordActivity d = next(openArchive("陈静", R.id.tv_drug_record), DrugRecordActivity.class);
        View noDrugs = d.findViewById(R.id.rl_nodata);
        waitFor("no drugs", () -> noDrugs.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.rl).getVisibility());
    }

    @Test
    public void caseEditKeepsNineImagesAtMost() throws Exception {
        String me = login("杨医生");
        treat(me, "13500000002");
        // One case with nine image URLs and one with eight, dated 2 and 3 days back.
        addCase("13500000002", me, "九张", 2, 9);
        addCase("13500000002", me, "八张", 3, 8);
        CaseRecordActivity c = next(openArchive("陈静", R.id.tv_personal_record), CaseRecordActivity.class);
        RecyclerView list = (RecyclerView) c.findViewById(R.id.list);
        // nine images: nothing more can be added
        scrollTo(list, "九张").performClick();
        EditCaseRecordActivity nine = next(c, EditCaseRecordActivity.class);
        // With nine images already present, the images list is hidden and offers no add cell.
        assertEquals(View.GONE, nine.findViewById(R.id.rv_images).getVisibility());

        // eight images and one picked: the add cell refuses a tenth
        scrollTo(list, "八张").performClick();
        EditCaseRecordActivity eight = next(c, EditCaseRecordActivity.class);
        RecyclerView images = (RecyclerView) eight.findViewById(R.id.rv_images);
        waitFor("add cell", () -> images.getChildCount() == 1);
        images.getChildAt(0).findViewById(R.id.ll_content).performClick();
        pickImage(eight);
        waitFor("picked", () -> images.getChildCount() == 2);
        // Drains the intents recorded so far, so the null check below sees only what clicking the
        // add cell starts.
        while (shadowOf(eight).getNextStartedActivity() != null) {
            // forget the screens started so far
        }
        images.getChildAt(1).findViewById(R.id.ll_content).performClick();
        // Once eight images plus one picked reach nine, the add cell shows a toast instead of
        // opening the picker.
        assertEquals("记录图片总数量不能超过9张", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(eight).getNextStartedActivity());
    }

    @Test
    public void deleteCancelledInItsDialogKeepsTheRecord() {
        String me = login("曹医生");
        treat(me, "13500000002");
        addCase("13500000002", me, "保留", 1, 0);
        CaseRecordActivity c = next(openArchive("陈静", R.id.tv_personal_record), CaseRecordActivity.class);
        RecyclerView list = (RecyclerView) c.findViewById(R.id.list);
        CaseRecordAdapter cases = (CaseRecordAdapter) list.getAdapter();
        waitFor("cases", () -> list.getChildCount() > 0 && texts(list.getChildAt(0)).contains("保留"));
        int before = cases.getData().size();
        list.getChildAt(0).findViewById(R.id.ib_more).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // The negative button cancels the delete; the record must remain in both the list and the
        // server.
        confirm(R.id.tv_negative);
        waitFor("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, cases.getData().size());
        synchronized (srv.st) {
            assertTrue(srv.st.cases.get(srv.st.byMobile("13500000002").patientId).stream()
                    .anyMatch(x -> x.get("title").getAsString().equals("保留")));
        }
    }

    /** A new doctor, logged in as LoginActivity leaves it; returns the uid. */
    private static String login(String name) {
        // Stores a session with a fresh server token and the user name, which is the state the
        // login screen leaves behind; returns the new doctor's uid.
        String uid = srv.addDoctor(mobile(), "pass123", name);
        storeSession(srv.newToken(uid), uid);
        SharedPreUtil.saveUserName(name);
        return uid;
    }

    private static String mobile() {
        // The counter is padded to four digits, so the first call gives "13915000001".
        return String.format("1391500%04d", ++doctors);
    }

    /** The seeded patient of this mobile in a new dp… conversation whose master is doctor, with team doctors. */
    private static String treat(String doctor, String patientMobile, String... team) {
        synchronized (srv.st) {
            // The patient must already be seeded under this mobile; an unknown mobile makes
            // `byMobile(...)` return null and the `.uid` read throws.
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
            // `getOrDefault` returns an empty list for a doctor without tags.
            for (State.Tag t : srv.st.patientTags.getOrDefault(doctor, new ArrayList<>())) {
                l.add(t.tagName);
            }
        }
        return l;
    }

    private static List<String> patientsIn(String doctor, String tagName) {
        List<String> l = new ArrayList<>();
        synchronized (srv.st) {
            // Unlike `tagNames`, this uses `get`, so it throws for a doctor who has no tag list.
            for (State.Tag t : srv.st.patientTags.get(doctor)) {
                if (t.tagName.equals(tagName)) {
                    t.uids.forEach(u -> l.add(srv.st.users.get(u).name));
                }
            }
        }
        return l;
    }

    /** Opens the record of the patient of this name from the Mine tab's 我的患者 and clicks one of its archives. */
    private static Activity openArchive(String name, int entry) {
        AllPatientActivity a = launch(AllPatientActivity.class);
        waitFor(name, () -> texts(a.getWindow().getDecorView()).contains(name));
        clickRow(a.findViewById(R.id.view_pager), name);
        PatientPersonalInfoActivity p = next(a, PatientPersonalInfoActivity.class);
        // Waits until the record's page 0 fragment and its view exist before clicking the archive
        // entry.
        waitFor("record", () -> fragment(p, 0) != null && fragment(p, 0).getView() != null);
        fragment(p, 0).getView().findViewById(entry).performClick();
        return p;
    }

    /** A case record made earlier (by createUid), its caseTime daysAgo days back, with image URLs. */
    private static void addCase(String patientMobile, String createUid, String title, int daysAgo, int images) {
        JsonObject c = new JsonObject();
        String patientId;
        synchronized (srv.st) {
            c.addProperty("caseId", srv.st.newId("cs"));
            c.addProperty("createUid", createUid);
            patientId = srv.st.byMobile(patientMobile).patientId;
        }
        c.addProperty("patientId", patientId);
        // `daysAgo` is multiplied by a long, so large spans do not overflow int; 111 days gives
        // 9,590,400,000 ms.
        c.addProperty("caseTime", System.currentTimeMillis() - daysAgo * 86400000L);
        c.addProperty("title", title);
        c.addProperty("patientComplaint", "复查");
        JsonObject urls = new JsonObject();
        for (int i = 0; i < images; i++) {
            // Image i is stored under the key String.valueOf(i), for example keys "0" to "8" for
            // nine images.
            urls.addProperty(String.valueOf(i), srv.httpBase() + "files/none" + i + ".jpg");
        }
        c.add("images", urls);
        synchronized (srv.st) {
            // The patient's case list is created on first use, and new cases are appended at its
            // end.
            srv.st.cases.computeIfAbsent(patientId, k -> new ArrayList<>()).add(c);
        }
    }

    /** Picks the one image on the device in the Boxing picker that caller started, and hands it back. */
    private static void pickImage(Activity caller) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "case.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 by 30 bitmap is saved as a JPEG at quality 90, then registered so the
            // picker lists it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        mediaStore(photo.getPath());
        // Consumes the intent that `caller` started for a result and builds the picker from it.
        Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
        BoxingActivity boxing = Robolectric.buildActivity(BoxingActivity.class, pick).setup().get();
        // The picker's list is reached by position, as child 1 of the first child of the content
        // view, so a layout change breaks this lookup.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) boxing.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        View ok = ReflectionHelpers.getField(boxing, "mBtnOk");
        // The confirm button is clicked only when it is visible after the item click.
        if (ok.getVisibility() == View.VISIBLE) {
            ok.performClick();
        }
        // The picker's result intent is delivered to the caller under the original pick intent.
        shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, shadowOf(boxing).getResultIntent());
    }

    /** Clicks a button of the confirm dialog that opens next. */
    private static void confirm(int button) {
        // Polls until the most recent dialog contains the button, since the dialog can appear
        // after the click returns.
        waitFor("confirm dialog", () -> ShadowDialog.getLatestDialog().findViewById(button) != null);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static void clickText(View root, String text) {
        find(root, text).performClick();
    }

    /** Clicks the list row under root that shows text. */
    private static void clickRow(View root, String text) {
        row(root, text).performClick();
    }

    /** Scrolls list row by row, round and round, until a view shows text (as the rows arrive); returns that view. */
    private static View scrollTo(RecyclerView list, String text) {
        // A one-element array so the lambda can advance the position between polls.
        int[] next = {0};
        waitFor(text, () -> {
            if (find(list, text) != null) {
                return true;
            }
            // Cycles through the positions modulo the item count, with `max(1, …)` guarding an
            // empty adapter; with 3 items the positions run 0, 1, 2, 0 and so on.
            list.scrollToPosition(next[0]++ % Math.max(1, list.getAdapter().getItemCount()));
            return false;
        });
        return find(list, text);
    }

    /** The list row under root that shows text. */
    private static View row(View root, String text) {
        View v = find(root, text);
        // Climbs until it reaches the direct child of a `RecyclerView`; text found outside any
        // list leads to a null parent and an exception.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Depth-first search in child order for an exact text match; returns the first match or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static Fragment fragment(PatientPersonalInfoActivity p, int page) {
        // the page's fragment as FragmentPagerAdapter tags it
        return p.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + page);
    }

    /** The allergy shown on the record's page. */
    private static String allergy(PatientPersonalInfoActivity p, int page) {
        return ((TextView) fragment(p, page).getView().findViewById(R.id.tv_history)).getText().toString();
    }

    /** Hands the result child finished with to parent, which started it for a result. */
    private static void returnTo(Activity parent, Activity child) {
        // The child's own intent stands in for the request, together with the result code and data
        // that the child set.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The texts of the shown TextViews under v, in layout order. */
    private static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // Both invisible and gone views are skipped together with everything under them.
        if (v.getVisibility() != View.VISIBLE) {
            return l;
        }
        // EditText views are excluded, so typed input never shows up among the texts.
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
