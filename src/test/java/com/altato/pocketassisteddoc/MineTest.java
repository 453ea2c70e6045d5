/*
 * Drives the Mine tab and the screens under it against the test server. It covers the profile and
 * menu entries, edits to name, sex, department, hospital, titles and avatar, certification, the
 * stop notice, feedback, the three calculators, clearing the cache and updating the app. Each test
 * first creates a doctor with doctor(), which stores a session on the device so screens open
 * signed in. The server's user record is then read through user() under the state lock to confirm
 * each save. Screens are chained by taking the started screen with next(), acting on it, and then
 * calling back(), which hands the child's result to the parent as the system would. Other helpers
 * scroll RecyclerViews to bind rows, search view trees by class, and write JPEG pictures to
 * external storage for the image picker.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.ui.AboutMe.AboutMeActivity;
import com.altato.pocketassisteddoc.ui.AllPatient.AllPatientActivity;
import com.altato.pocketassisteddoc.ui.SelectHospital.SelectHospitalActivity;
import com.altato.pocketassisteddoc.ui.SelectJob.SelectJobActivity;
import com.altato.pocketassisteddoc.ui.activity.AboutAppActivity;
import com.altato.pocketassisteddoc.ui.activity.BMIActivity;
import com.altato.pocketassisteddoc.ui.activity.CertificationDoctorActivity;
import com.altato.pocketassisteddoc.ui.activity.DoctorInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.EDDActivity;
import com.altato.pocketassisteddoc.ui.activity.EFWActivity;
import com.altato.pocketassisteddoc.ui.activity.IdeaActivity;
import com.altato.pocketassisteddoc.ui.activity.LoadingActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.ModifyNameActivity;
import com.altato.pocketassisteddoc.ui.activity.ModifyOfficeActivity;
import com.altato.pocketassisteddoc.ui.activity.SettingActivity;
import com.altato.pocketassisteddoc.ui.activity.StopNotificationActivity;
import com.altato.pocketassisteddoc.ui.activity.ToolActivity;
import com.altato.pocketassisteddoc.ui.activity.WebViewActivity;
import com.altato.pocketassisteddoc.ui.view.QrCodeDialog;
import com.altato.pocketassisteddoc.util.ClipImage.ClipeImageHeaderActivity;
import com.altato.pocketassisteddoc.util.AppUpdate.MainUpdateService;
import com.altato.pocketassisteddoc.util.AppUpdate.UpdateService;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.bilibili.boxing_impl.ui.BoxingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.imageio.ImageIO;

import server.State;

/** The Mine tab and the screens it opens. */
public class MineTest extends AppTest {

    @After
    public void upToDate() {
        // srv is static and shared, so the default no-update status is restored after every test.
        // Without this, the changes made by newerVersion would make later tests see an update
        // offer.
        synchronized (srv.st) {
            srv.st.appStatus = 1;
            srv.st.downloadUrl = "";
        }
    }

    @Test
    public void mineTabShowsServerProfileAndOpensEachEntry() {
        String uid = doctor("13900016001", "周医生");
        MainActivity m = launch(MainActivity.class);
        ((ViewGroup) m.findViewById(R.id.ll_tab_layout)).getChildAt(3).performClick();
        // The tab bar's child 3, the fourth tab, is Mine. The number shown under the name is the
        // server record's recordId, not the uid.
        String number = String.valueOf(user(uid).recordId);
        waitFor("profile", () -> m.findViewById(R.id.user_name) != null && "周医生".equals(text(m, R.id.user_name))
                && number.equals(text(m, R.id.user_id)));

        // ids and screens are parallel arrays: clicking each entry must start the activity at the
        // same index.
        int[] ids = {R.id.about_me_ll, R.id.patient_ll, R.id.tool_ll, R.id.subsequent_ll, R.id.setting_ll};
        Class<?>[] screens = {AboutMeActivity.class, AllPatientActivity.class, ToolActivity.class,
                StopNotificationActivity.class, SettingActivity.class};
        RecyclerView menu = (RecyclerView) m.findViewById(R.id.mine_rl);
        for (int i = 0; i < ids.length; i++) {
            entry(menu, ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
        int[] pages = {R.id.market_ll, R.id.order_msg_ll, R.id.ll_order_share, R.id.order_ll, R.id.address_ll,
                R.id.integral_ll, R.id.drug_ll};
        // These entries open the web screen. Each URL is compared in full, including its trailing
        // "?" or "&".
        String[] urls = {"https://shop.example/Shop/#/user/integral?", "https://shop.example/Shop/#/user/order/?",
                "https://shop.example/Shop/#/user/products?share=true&", "https://shop.example/Shop/#/?tab=cart&",
                "https://shop.example/Shop/#/user/address?", "https://shop.example/Shop/#/user/accumulate_points?",
                "https://store.example/web/#/?"};
        for (int i = 0; i < pages.length; i++) {
            entry(menu, pages[i]).performClick();
            Intent web = shadowOf(m).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getExtras().getString("WEB_URL"));
        }
        // The QR entry shows a dialog on the current screen instead of starting a new one.
        entry(menu, R.id.qr_code).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QrCodeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutMeChangesAreSavedOnServerAndShownOnReopen() throws Exception {
        String uid = doctor("13900016002", "吴医生");
        AboutMeActivity a = launch(AboutMeActivity.class);
        waitFor("profile", () -> "吴医生".equals(text(a, R.id.name_tv)));

        // Each edit screen returns through back(), and each save is checked in the server's
        // record, not only on screen.
        click(a, R.id.modify_name_rl);
        ModifyNameActivity name = next(a, ModifyNameActivity.class);
        type(name, R.id.name_et, "吴新名");
        click(name, R.id.sure);
        back(a, name);
        waitFor("name saved", () -> "吴新名".equals(user(uid).name));

        click(a, R.id.modify_sex_rl);
        // Sex is chosen in a dialog, and the woman option is stored on the server as 2.
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.rb_woman).performClick();
        sex.findViewById(R.id.tv_sure).performClick();
        waitFor("sex saved", () -> user(uid).sex == 2);

        click(a, R.id.modify_office_rl);
        ModifyOfficeActivity office = next(a, ModifyOfficeActivity.class);
        type(office, R.id.office_et, "儿科");
        click(office, R.id.sure);
        back(a, office);
        waitFor("office saved", () -> "儿科".equals(user(uid).department));

        click(a, R.id.modify_hospital_rl);
        SelectHospitalActivity hospitals = next(a, SelectHospitalActivity.class);
        RecyclerView list = (RecyclerView) hospitals.findViewById(R.id.rl);
        // The hospital list loads 20 rows per page. Scrolling to position 20, the footer, loads
        // the next page and brings the data to 25 rows.
        waitFor("first page", () -> list.getAdapter().getItemCount() >= 20);
        row(list, 20); // the footer below the first page asks for the next one
        waitFor("second page", () -> ((com.altato.pocketassisteddoc.ui.adapter.HospitalAdapter) list.getAdapter())
                .getData().size() == 25);
        // Position 24 is the last row of the second page.
        row(list, 24).findViewById(R.id.select_cb).performClick();
        click(hospitals, R.id.tv_more);
        back(a, hospitals);
        waitFor("hospital saved", () -> "南宁市人民医院".equals(user(uid).hospitalName));

        click(a, R.id.modify_job_rl);
        SelectJobActivity job = next(a, SelectJobActivity.class);
        RecyclerView jobs = (RecyclerView) job.findViewById(R.id.rl);
        for (int position : new int[]{2, 6, 12, 16, 21}) { // one title in each of the five groups
            row(jobs, position).findViewById(R.id.select_cb).performClick();
        }
        click(job, R.id.tv_more);
        back(a, job);
        // Waiting on the fifth group's tutorTitle covers the whole titles save. The other four
        // picks must then be in doctorTitle, learnTitle, education and majorTitle, in the order
        // they are joined here.
        waitFor("titles saved", () -> "研究生导师".equals(user(uid).tutorTitle));
        State.User u = user(uid);
        assertEquals("副院长|教授|博士|副主任医师", u.doctorTitle + "|" + u.learnTitle + "|" + u.education + "|" + u.majorTitle);

        // The picker lists the picture that mediaStore registers. The square 600x600 pick then
        // goes through the clip screen, which crops it.
        mediaStore(picture("head.jpg", 600, 600));
        click(a, R.id.modify_avatar_ll);
        BoxingActivity picker = next(a, BoxingActivity.class);
        pick(picker, 0);
        back(a, picker);
        ClipeImageHeaderActivity clip = next(a, ClipeImageHeaderActivity.class);
        click(clip, R.id.tv_more);
        back(a, clip);
        // The upload is finished when the server's headImage equals the avatar URL cached on the
        // device.
        waitFor("avatar uploaded", () -> user(uid).headImage != null
                && user(uid).headImage.equals(SharedPreUtil.getHeardIcon()));
        String url = user(uid).headImage;
        // The stored file is looked up by the URL's last path segment, the text after the final
        // slash.
        BufferedImage head = ImageIO.read(new ByteArrayInputStream(
                srv.st.files.get(url.substring(url.lastIndexOf('/') + 1)).data));
        assertEquals("600x400", head.getWidth() + "x" + head.getHeight()); // the 3:2 crop, not the square pick

        AboutMeActivity again = launch(AboutMeActivity.class);
        waitFor("profile again", () -> "吴新名".equals(text(again, R.id.name_tv)));
        assertEquals("女", text(again, R.id.sex_tv));
        assertEquals("儿科", text(again, R.id.office_tv));
        assertEquals("南宁市人民医院", text(again, R.id.hospital_tv));
        assertEquals("副院长", text(again, R.id.job_tv));

        // a hospital ticked on page 1 stays picked when the stored one (page 2) is scrolled into view
        click(again, R.id.modify_hospital_rl);
        // Hospital row 0 is ticked first, and then the second page, which holds the stored
        // hospital, is scrolled into view.
        SelectHospitalActivity repick = next(again, SelectHospitalActivity.class);
        RecyclerView rows = (RecyclerView) repick.findViewById(R.id.rl);
        waitFor("first page again", () -> rows.getAdapter().getItemCount() >= 20);
        row(rows, 0).findViewById(R.id.select_cb).performClick();
        row(rows, 20);
        waitFor("second page again", () -> ((com.altato.pocketassisteddoc.ui.adapter.HospitalAdapter) rows.getAdapter())
                .getData().size() == 25);
        row(rows, 24);
        click(repick, R.id.tv_more);
        back(again, repick);
        // Keeping the old hospital would change nothing on the server, so there is no field to
        // wait for. The test waits on srv.quiet(200) and then reads the stored name.
        waitFor("ticked hospital saved", () -> srv.quiet(200));
        assertEquals("北京市人民医院", user(uid).hospitalName);
    }

    @Test
    public void aHospitalPickedAfterATitleKeepsThatTitle() {
        String uid = doctor("13900016012", "卫医生");
        AboutMeActivity a = launch(AboutMeActivity.class);
        // The job field starts with the placeholder text for an empty value.
        waitFor("profile", () -> "未填写".equals(text(a, R.id.job_tv)));
        click(a, R.id.modify_job_rl);
        SelectJobActivity job = next(a, SelectJobActivity.class);
        row((RecyclerView) job.findViewById(R.id.rl), 3).findViewById(R.id.select_cb).performClick(); // 主任
        click(job, R.id.tv_more);
        back(a, job);
        // Waiting also on srv.quiet(200) lets any reload of the doctor finish before the hospital
        // edit begins.
        waitFor("title saved and the doctor read again", () -> "主任".equals(user(uid).doctorTitle) && srv.quiet(200));

        click(a, R.id.modify_hospital_rl);
        SelectHospitalActivity hospitals = next(a, SelectHospitalActivity.class);
        row((RecyclerView) hospitals.findViewById(R.id.rl), 0).findViewById(R.id.select_cb).performClick();
        click(hospitals, R.id.tv_more);
        back(a, hospitals);
        waitFor("hospital saved", () -> "北京市人民医院".equals(user(uid).hospitalName) && srv.quiet(200));
        // Saving a hospital must not change the title chosen earlier, neither on the server nor on
        // screen.
        assertEquals("主任", user(uid).doctorTitle);
        assertEquals("主任", text(a, R.id.job_tv));
    }

    @Test
    public void certificationUploadsBothPicturesThenShowsPending() throws Exception {
        String uid = doctor("13900016003", "郑医生");
        // Two pictures, so that picker positions 0 and 1 fill the profession slot and the
        // qualification slot.
        mediaStore(picture("profession.jpg", 300, 200), picture("qualification.jpg", 300, 200));
        AboutMeActivity a = launch(AboutMeActivity.class);
        waitFor("profile", () -> "未认证".equals(text(a, R.id.certification_tv)));
        click(a, R.id.certification_doctor_rl);
        CertificationDoctorActivity c = next(a, CertificationDoctorActivity.class);
        // Some of the status texts end with a space, so the comparisons include it.
        waitFor("status", () -> "未认证 ".equals(text(c, R.id.certification_state_tv)));
        click(c, R.id.add_profession_iv);
        BoxingActivity picker = next(c, BoxingActivity.class);
        pick(picker, 0);
        back(c, picker);
        click(c, R.id.add_qualification_iv);
        picker = next(c, BoxingActivity.class);
        pick(picker, 1);
        back(c, picker);
        click(c, R.id.sure);
        // Submitting uploads both pictures and closes the screen, after which both image fields
        // are set in the server's record.
        waitFor("submitted", c::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertNotNull(user(uid).professionImages);
        assertNotNull(user(uid).qualificationImages);

        back(a, c);
        click(a, R.id.certification_doctor_rl);
        CertificationDoctorActivity again = next(a, CertificationDoctorActivity.class);
        // Reopened, the screen shows its pending state and disables both submitting and picking.
        waitFor("pending", () -> "审核中 ".equals(text(again, R.id.certification_state_tv)));
        assertFalse(again.findViewById(R.id.sure).isEnabled());
        assertFalse(again.findViewById(R.id.add_profession_iv).isEnabled());
    }

    @Test
    public void certificationScreenShowsEachAuthStatus() {
        String uid = doctor("13900016004", "王医生");
        // shown and canSubmit are indexed by authStatus: statuses 0 and 2 allow submitting, status
        // 1 does not.
        String[] shown = {"未认证 ", "认证成功", "认证失败 "};
        boolean[] canSubmit = {true, false, true};
        for (int status = 0; status < 3; status++) {
            // Server state is also used by the server thread, so it is changed under the state
            // lock.
            synchronized (srv.st) {
                user(uid).authStatus = status;
            }
            CertificationDoctorActivity c = Robolectric.buildActivity(CertificationDoctorActivity.class,
                    new Intent().putExtra("authStatus", status)).setup().get();
            // Waiting for any of the three texts and then asserting the exact one makes a wrong
            // status fail with a clear message instead of a timeout.
            waitFor("status " + status, () -> shown[0].equals(text(c, R.id.certification_state_tv))
                    || shown[1].equals(text(c, R.id.certification_state_tv))
                    || shown[2].equals(text(c, R.id.certification_state_tv)));
            assertEquals(shown[status], text(c, R.id.certification_state_tv));
            assertEquals(canSubmit[status], c.findViewById(R.id.sure).isEnabled());
        }
        // Status 0 with both image URLs already on the server counts as pending and blocks
        // submitting, as it does after an upload.
        synchronized (srv.st) {
            user(uid).authStatus = 0;
            user(uid).professionImages = srv.httpBase() + "files/p.jpg";
            user(uid).qualificationImages = srv.httpBase() + "files/q.jpg";
        }
        CertificationDoctorActivity pending = Robolectric.buildActivity(CertificationDoctorActivity.class,
                new Intent().putExtra("authStatus", 0)).setup().get();
        waitFor("pending", () -> "审核中 ".equals(text(pending, R.id.certification_state_tv)));
        assertFalse(pending.findViewById(R.id.sure).isEnabled());
    }

    @Test
    public void stopNoticeIsSavedAndShownOnReopenAndOnTheDoctorsCard() {
        String uid = doctor("13900016005", "钱医生");
        StopNotificationActivity s = launch(StopNotificationActivity.class);
        type(s, R.id.stop_et, "12月24日至26日停诊");
        click(s, R.id.tv_more);
        waitFor("published", s::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("12月24日至26日停诊", user(uid).closeInfo);

        StopNotificationActivity again = launch(StopNotificationActivity.class);
        EditText et = (EditText) again.findViewById(R.id.stop_et);
        // The saved notice comes back as the edit field's hint, not as its text.
        waitFor("old notice", () -> et.getHint() != null && "12月24日至26日停诊".equals(et.getHint().toString()));

        // A second doctor signs in on the device and opens the first doctor's card by uid, and the
        // card must show the notice.
        doctor("13900016006", "孙医生");
        Intent card = new Intent().putExtra("type", "doctor").putExtra("OTHER_ID", uid);
        DoctorInfoActivity d = Robolectric.buildActivity(DoctorInfoActivity.class, card).setup().get();
        waitFor("card", () -> "12月24日至26日停诊".equals(text(d, R.id.tv_msg)));
    }

    @Test
    public void aboutAppShowsVersionAndFeedbackReachesServer() {
        String uid = doctor("13900016007", "李医生");
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.about_ll);
        AboutAppActivity about = next(setting, AboutAppActivity.class);
        // The version label must match the regular expression: a fixed prefix, then V and dotted
        // numbers such as V1.2.3.
        assertTrue(text(about, R.id.tv_version), text(about, R.id.tv_version).matches("版本号：V\\d+(\\.\\d+)*"));
        click(about, R.id.idea_ll);
        IdeaActivity idea = next(about, IdeaActivity.class);
        // Submitting stays disabled until some text has been typed.
        assertFalse(idea.findViewById(R.id.submit).isEnabled());
        type(idea, R.id.idea_et, "希望增加夜间模式");
        click(idea, R.id.submit);
        waitFor("sent", idea::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        synchronized (srv.st) {
            // The newest feedback entry holds the uid, the text and the platform in its first
            // three slots.
            String[] f = srv.st.feedback.get(srv.st.feedback.size() - 1);
            assertEquals(uid + "|希望增加夜间模式|android", f[0] + "|" + f[1] + "|" + f[2]);
        }
    }

    @Test
    public void calculatorsGiveTheCodesResults() {
        doctor("13900016008", "赵医生");
        ToolActivity tools = launch(ToolActivity.class);
        click(tools, R.id.bmi_calculator);
        BMIActivity bmi = next(tools, BMIActivity.class);
        type(bmi, R.id.height_et, "170");
        type(bmi, R.id.kg_et, "65");
        click(bmi, R.id.sure);
        // BMI = 65 / 1.70² = 65 / 2.89 ≈ 22.49, which falls in the normal band.
        assertTrue(result(R.id.up_tv_result), result(R.id.up_tv_result).startsWith("22.49"));
        assertEquals("正常", result(R.id.below_tv_result));

        click(tools, R.id.efw_calculator);
        EFWActivity efw = next(tools, EFWActivity.class);
        type(efw, R.id.bpd_et, "9");
        type(efw, R.id.ag_et, "30");
        type(efw, R.id.fl_et, "7");
        click(efw, R.id.sure);
        // Fetal weight from a biparietal value of 9, an abdominal value of 30 and a femur value of
        // 7 must print exactly as the app's formula gives it, to two decimals and followed by g.
        assertEquals("2670.03g", result(R.id.up_tv_result));

        click(tools, R.id.edd_calculator);
        EDDActivity edd = next(tools, EDDActivity.class);
        Calendar last = Calendar.getInstance();
        // The last period is set 70 days ago. With a 28-day cycle, the due date expected below is
        // exactly 280 days after it.
        last.add(Calendar.DATE, -70);
        click(edd, R.id.period_date);
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
        date.updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.tv_finish).performClick();
        type(edd, R.id.period_days, "28");
        click(edd, R.id.sure);
        last.add(Calendar.DATE, 280);
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(last.getTime()), result(R.id.up_tv_result));
        // 70 elapsed days are shown as 10 weeks 1 day, one day more than 70 / 7.
        assertEquals("10周1天", result(R.id.below_tv_result));

        click(edd, R.id.tv_top_lifter);
        // The second page builds its views after the tab click, so the test waits for its field.
        // Both pages have a button with id sure, so this page's button is found through the
        // field's parent.
        waitFor("second page", () -> edd.findViewById(R.id.top_lifter_et) != null);
        type(edd, R.id.top_lifter_et, "45");
        View sure = ((View) edd.findViewById(R.id.top_lifter_et).getParent()).findViewById(R.id.sure);
        sure.performClick();
        // An input of 45 on the second page must give 51 weeks 3 days.
        assertEquals("51周3天", result(R.id.up_tv_result));
    }

    @Test
    public void calculatorsRefuseEmptyAndOutOfRangeFields() {
        doctor("13900016009", "冯医生");
        BMIActivity bmi = launch(BMIActivity.class);
        refused(bmi, R.id.sure, "请输入身高");
        type(bmi, R.id.height_et, "170");
        refused(bmi, R.id.sure, "请输入体重");
        type(bmi, R.id.kg_et, "0");
        // A weight of zero is refused with its own message before any division takes place.
        refused(bmi, R.id.sure, "请输入非0身高或体重");

        EFWActivity efw = launch(EFWActivity.class);
        refused(efw, R.id.sure, "请输入双顶径");
        type(efw, R.id.bpd_et, "9");
        refused(efw, R.id.sure, "请输入腹围");
        type(efw, R.id.ag_et, "30");
        refused(efw, R.id.sure, "请输入股骨径");

        EDDActivity edd = launch(EDDActivity.class);
        // Both pages have a button with id sure, so the first page's button is found next to its
        // cycle field.
        View periodSure = ((View) edd.findViewById(R.id.period_days).getParent()).findViewById(R.id.sure);
        periodSure.performClick();
        assertEquals("请输入末次月经日期", ShadowToast.getTextOfLatestToast());
        ((TextView) edd.findViewById(R.id.period_date)).setText(new SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date()));
        // The date field was filled directly with today's date in the yyyy-MM-dd form, skipping
        // the picker dialog, so the next missing field is the cycle length.
        periodSure.performClick();
        assertEquals("请输入月经周期", ShadowToast.getTextOfLatestToast());
        // 101 is one above the 20 to 100 range that the toast names.
        type(edd, R.id.period_days, "101");
        periodSure.performClick();
        assertEquals("月经周期区间 20 - 100", ShadowToast.getTextOfLatestToast());
        click(edd, R.id.tv_top_lifter);
        waitFor("second page", () -> edd.findViewById(R.id.top_lifter_et) != null);
        ((View) edd.findViewById(R.id.top_lifter_et).getParent()).findViewById(R.id.sure).performClick();
        assertEquals("请输入顶臀径", ShadowToast.getTextOfLatestToast());
        // Refused input never opens a result dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsClearCacheSayUpToDateThenDownloadNewerVersionToInstall() throws Exception {
        doctor("13900016010", "陈医生");
        // An empty file under the cache's img folder must be removed by clearing, which leaves the
        // cache directory empty and the size label at 0 kB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/old.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        SettingActivity s = launch(SettingActivity.class);
        click(s, R.id.clear_ll);
        // tv_right confirms the clear-cache dialog.
        dialog(R.id.tv_right).performClick();
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().listFiles().length);
        assertEquals("0 kB", text(s, R.id.cache_tv));

        click(s, R.id.check_update_ll);
        waitFor("up to date", () -> "当前应用已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // With appStatus 2, checking for updates prompts for the new version. The two positive
        // clicks accept the prompt and then the mobile network warning.
        newerVersion(2);
        click(s, R.id.check_update_ll);
        waitFor("prompt", () -> "发现新版本，请及时更新".equals(message()));
        dialog(R.id.tv_positive).performClick();
        assertEquals("当前是移动网络，是否继续下载", message());
        dialog(R.id.tv_positive).performClick();
        // The app only asks for the download service to start. The test builds that service from
        // the captured intent and calls startCommand itself so that the download actually runs.
        Robolectric.buildService(UpdateService.class, service(UpdateService.class)).create().startCommand(0, 0);
        downloadedToInstall();
        // 3,000,000 bytes are shown as 3.0MB, so the size label divides by 1,000,000; with
        // 1,048,576 it would read 2.9MB.
        assertEquals("3.0MB/3.0MB", ((TextView) dialog(R.id.tv_size)).getText().toString());
    }

    @Test
    public void startCheckPromptsForNewerVersionAndDownloadsItToInstall() throws Exception {
        doctor("13900016011", "褚医生");
        newerVersion(4);
        // Passing through the loading screen runs the start-up update check. With appStatus 4 the
        // prompt is a forced update.
        MainActivity m = next(launch(LoadingActivity.class), MainActivity.class);
        waitFor("prompt", () -> "修复一些Bug，请务必更新".equals(message()));
        assertFalse(dialog(R.id.tv_negative).isShown()); // a forced update has no "later"
        dialog(R.id.tv_positive).performClick();
        dialog(R.id.tv_positive).performClick(); // the mobile network warning
        Robolectric.buildService(MainUpdateService.class, service(MainUpdateService.class)).create()
                .startCommand(0, 0);
        downloadedToInstall();
        assertEquals("3.0MB/3.0MB", ((TextView) dialog(R.id.tv_size)).getText().toString());
        // The main screen stays open while the forced update downloads.
        assertFalse(m.isFinishing());
    }

    // ---- helpers

    /** A doctor on the server, logged in on the device; returns the uid. */
    private static String doctor(String mobile, String name) {
        // Adds the doctor with the fixed test password and stores a new server token with the uid
        // on the device. Screens then open signed in without going through the login screen.
        String uid = srv.addDoctor(mobile, "pass123", name);
        storeSession(srv.newToken(uid), uid);
        return uid;
    }

    private static State.User user(String uid) {
        synchronized (srv.st) {
            // Returns the server's record object from the users map, so later field reads see
            // later server changes.
            return srv.st.users.get(uid);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String result(int id) {
        // The calculators show their output in a dialog, and this reads one of its fields.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void refused(Activity a, int button, String message) {
        // Clicks the button and requires the latest toast to be exactly the refusal message.
        click(a, button);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** A view of the dialog shown last. */
    private static View dialog(int id) {
        // Returns null when the latest dialog has no view with this id.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The message of the dialog shown last, if it has one. */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null ? null : d.findViewById(R.id.tv_message);
        // Returns null when no dialog has been shown or the latest dialog has no TextView message,
        // so the waits can poll it without throwing.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** The server offers a newer version (appStatus 2..5) with a 3,000,000-byte APK to download. */
    private static void newerVersion(int status) {
        // Only the file's length matters, because downloadedToInstall checks it. The server
        // answers update checks with this URL.
        String url = srv.saveFile(new byte[3000000], "doctor.apk", "application/vnd.android.package-archive");
        synchronized (srv.st) {
            srv.st.appStatus = status;
            srv.st.downloadUrl = url;
        }
    }

    /** The intent of the service of this class that the app started last. */
    private static Intent service(Class<?> cls) {
        Intent i;
        // Takes services from the started-service queue, skips those of other classes, and fails
        // as soon as the queue runs out before one of cls appears.
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(cls.getSimpleName() + " started", i);
        } while (!i.getComponent().getClassName().equals(cls.getName()));
        return i;
    }

    /** Waits until the APK is in the place the code names and the install screen is asked for. */
    private static void downloadedToInstall() {
        Intent[] install = new Intent[1];
        waitFor("install", () -> {
            // Each poll takes the next started activity and skips any that is not ACTION_VIEW. The
            // install intent is kept once seen, because a taken intent is not returned again.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                install[0] = i;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString().endsWith("/AppUpdate/pocketassisteddoc.apk"));
        // The full 3,000,000 bytes at the expected path show that the download finished.
        assertEquals(3000000, new File(Environment.getExternalStorageDirectory(), "AppUpdate/pocketassisteddoc.apk")
                .length());
    }

    /** Hands the result of child (started by parent) back to parent, as the system does when child finishes. */
    private static void back(Activity parent, Activity child) {
        // Only a finished child has a final result. The child's starting intent lets receiveResult
        // match it to the parent's request.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** The row view at position, scrolled into place. */
    private static View row(RecyclerView list, int position) {
        // Scrolling does not bind the row at once, so waitFor polls until the list has a holder
        // for that position.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The menu entry with this id, in whichever row of the list it stands. */
    private static View entry(RecyclerView list, int id) {
        // Rows are scrolled to one after another, because rows that are not bound have no views to
        // search.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no entry " + id);
    }

    /** Picks the picture at position in the image picker. */
    private static void pick(BoxingActivity picker, int position) {
        // The first ListView in the picker's window holds the pictures. performItemClick with the
        // position used as both position and id selects that picture.
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, position, position);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> cls) {
        // Searches depth-first, checking the root before its children, and returns the first view
        // of the class, or null if there is none.
        if (cls.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A JPEG picture on external storage, as a camera would leave it. */
    private static String picture(String name, int w, int h) throws Exception {
        // Written under DCIM on external storage. The blank bitmap sets only the size, such as
        // 600x600 for the avatar, and 90 is the JPEG quality.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f.getAbsolutePath();
    }
}
