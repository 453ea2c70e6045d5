/*
 * Drives group chats and doctor teams end to end under Robolectric, three freshly registered
 * doctors per test. Each test makes one doctor the app's user with as(), stores friends locally
 * with friends(), then works the screens by tapping shown text and clicking view ids, following
 * each launched screen with next() or started(). It checks the outcome on the server's state in
 * srv.st and in the local database through DbUtil. It then switches to another member, syncs or
 * opens a list, and checks what that member sees. Switching users runs settle() first, so deferred
 * work on the sync thread finishes against the previous user's database.
 */
package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.DaoManager;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.greendao.gen.UpdateChatsDao;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.GroupChat.GroupChatActivity;
import com.altato.pocketassisteddoc.ui.activity.AddGroupActivity;
import com.altato.pocketassisteddoc.ui.activity.AddMembersActivity;
import com.altato.pocketassisteddoc.ui.activity.AddMembersFromGroupActivity;
import com.altato.pocketassisteddoc.ui.activity.AddNewGroupChatActivity;
import com.altato.pocketassisteddoc.ui.activity.DeleteMembersActivity;
import com.altato.pocketassisteddoc.ui.activity.GroupDetailsActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.ScanResultActivity;
import com.altato.pocketassisteddoc.ui.activity.SearchOrDoctorGroupActivity;
import com.altato.pocketassisteddoc.ui.activity.UpdateGroupNameActivity;
import com.altato.pocketassisteddoc.ui.search.AddMembersSearchActivity;
import com.altato.pocketassisteddoc.ui.service.SyncMsgAndCmd;
import com.altato.pocketassisteddoc.ui.service.UpdateGroupIconService;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.TimerUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.State;

/** Group chats and doctor teams: three doctors, each screen driven as its user drives it. */
public class GroupsTest extends AppTest {
    /**
     * Counter behind each doctor's mobile number; static, so numbers stay distinct across every
     * test of the run.
     */
    private static int mobiles;

    @Test
    public void newGroupChatOpensTheChatAndReachesEveryMember() {
        // The first doctor becomes the session user and befriends the other two, so both appear in
        // the picker.
        String a = doctor("张医生"), b = doctor("李医生"), c = doctor("王医生");
        as(a);
        friends(a, b, c);
        AddNewGroupChatActivity pick = start(AddNewGroupChatActivity.class, "type", "start_group_chat");
        tap(pick, "李医生");
        tap(pick, "王医生");
        // The label counts single picks; two taps give 2.
        assertEquals("已选择： 2人", ((TextView) pick.findViewById(R.id.tv_select)).getText().toString());
        click(pick, R.id.btn_confirm);
        AddGroupActivity name = next(pick, AddGroupActivity.class);
        type(name, R.id.et_group_name, "产科会诊");
        click(name, R.id.complete);
        // Naming the group opens its chat, and the chat's CONTACT_ID extra is the new group's id
        // on the server and in the local database.
        Intent chat = started(name, P2PMessageActivity.class);
        String cg = chat.getStringExtra("CONTACT_ID");
        State.Contact g = srv.st.contacts.get(cg);
        assertEquals(a, g.masterUid);
        // Order is compared too: the master first, then the picked friends.
        assertEquals(List.of(a, b, c), new ArrayList<>(g.members.keySet()));
        assertEquals("产科会诊", DbUtil.getContactNameByUid(cg));

        as(c); // c's app syncs on opening and lists the new group with the invitation
        friends(c, a);
        MainActivity m = launch(MainActivity.class);
        RecyclerView list = (RecyclerView) m.findViewById(R.id.lv_message);
        // The message list must show both the group's name and the invitation notice as that row's
        // outline.
        waitFor("group row", () -> find(list, "产科会诊") != null && find(list, "张医生邀请你加入了群聊") != null);
    }

    @Test
    public void newDoctorTeamShowsInEveryMembersTeamList() {
        String a = doctor("赵医生"), b = doctor("钱医生"), c = doctor("孙医生");
        as(a);
        friends(a, b, c);
        // The "doctor_group" extra opens the team list rather than the group chats.
        GroupChatActivity teams = start(GroupChatActivity.class, "group", "doctor_group");
        click(teams, R.id.ib_add);
        AddMembersActivity pick = next(teams, AddMembersActivity.class);
        tap(pick, "钱医生");
        tap(pick, "孙医生");
        click(pick, R.id.btn_confirm);
        AddGroupActivity name = next(pick, AddGroupActivity.class);
        type(name, R.id.et_group_name, "心内小组");
        click(name, R.id.complete);
        // Creating a team opens no chat, so the naming screen finishing marks success.
        waitFor("team created", name::isFinishing);

        as(c);
        GroupChatActivity cTeams = start(GroupChatActivity.class, "group", "doctor_group");
        // c's own database holds nothing of the team, so the row can appear only once c's list is
        // loaded.
        waitFor("team row", () -> find(cTeams.getWindow().getDecorView(), "心内小组") != null);
    }

    @Test
    public void newGroupChatWithAWholeTeamTakesInItsMembers() {
        String a = doctor("金医生"), b = doctor("魏医生"), c = doctor("陶医生");
        as(a);
        friends(a, b, c);
        newTeam("急诊小组", "魏医生", "陶医生");
        AddNewGroupChatActivity pick = start(AddNewGroupChatActivity.class, "type", "start_group_chat");
        // Opens a picker of the user's doctor teams instead of single friends.
        click(pick, R.id.ll_doctor);
        AddMembersFromGroupActivity teams = next(pick, AddMembersFromGroupActivity.class);
        tap(teams, "急诊小组");
        click(teams, R.id.btn_confirm);
        // The picked team comes back to the first picker as an activity result.
        result(pick, teams);
        // No single friend is ticked, one team is.
        assertEquals("已选择： 0人,1个组", text(pick, R.id.tv_select));
        click(pick, R.id.btn_confirm);
        AddGroupActivity add = next(pick, AddGroupActivity.class);
        type(add, R.id.et_group_name, "急诊群");
        click(add, R.id.complete);
        String cg = started(add, P2PMessageActivity.class).getStringExtra("CONTACT_ID");
        // b and c join through the team alone, after the master.
        assertEquals(List.of(a, b, c), new ArrayList<>(srv.st.contacts.get(cg).members.keySet()));
        // The notice names the team's members in their order, from the master's point of view.
        assertEquals("你邀请魏医生、陶医生加入了群聊", lastNotice(cg));
    }

    @Test
    public void newGroupChatWithAFriendFoundBySearch() {
        String a = doctor("姜医生"), b = doctor("戚医生"), c = doctor("谢医生");
        as(a);
        friends(a, b, c);
        AddNewGroupChatActivity pick = start(AddNewGroupChatActivity.class, "type", "start_group_chat");
        click(pick, R.id.btn_search);
        AddMembersSearchActivity search = next(pick, AddMembersSearchActivity.class);
        // Typing filters the friends, so only the matching doctor's row is left to tap.
        type(search, R.id.et_search, "谢");
        tap(search, "谢医生");
        click(search, R.id.btn_complete);
        AddGroupActivity add = next(search, AddGroupActivity.class);
        type(add, R.id.et_group_name, "检验群");
        click(add, R.id.complete);
        String cg = started(add, P2PMessageActivity.class).getStringExtra("CONTACT_ID");
        // Only the friend found by search joins; b, though a friend, is left out.
        assertEquals(List.of(a, c), new ArrayList<>(srv.st.contacts.get(cg).members.keySet()));
    }

    @Test
    public void groupDetailsRenameMuteAndPinAndTheOthersSeeTheNewName() {
        String a = doctor("周医生"), b = doctor("吴医生"), c = doctor("郑医生");
        as(a);
        friends(a, b, c);
        String cg = newGroup("儿科群", "吴医生", "郑医生");
        GroupDetailsActivity d = start(GroupDetailsActivity.class, "CONTACT_ID", cg, "GROUP_TYPE", "GROUP_TYRE_GROUP");
        // The title counts the master too: two friends plus a give 3.
        waitFor("members", () -> "群聊详情（3）".equals(text(d, R.id.tv_title)) && find(d, "郑医生") != null);
        assertEquals("儿科群", text(d, R.id.tv_group_name));

        click(d, R.id.tv_group_name);
        UpdateGroupNameActivity rename = next(d, UpdateGroupNameActivity.class);
        type(rename, R.id.et_name, "儿科会诊群");
        click(rename, R.id.btn_sure);
        waitFor("renamed", rename::isFinishing);
        // Handing back the rename result makes the details show the new name.
        result(d, rename);
        waitFor("new name", () -> "儿科会诊群".equals(text(d, R.id.tv_group_name)));
        assertEquals("儿科会诊群", DbUtil.getContactNameByUid(cg));

        click(d, R.id.switch_msg_no_tip);
        // Muting is kept both locally, as "1", and on the server per member.
        waitFor("muted", () -> "1".equals(DbUtil.getGroupIgnoreState(cg)));
        assertEquals(1, srv.st.contacts.get(cg).members.get(a).ignore);
        click(d, R.id.switch_group_on_top);
        // Pinning is checked only in the local recent-contact record.
        assertEquals("置顶聊天", DbUtil.getIsStickByRecentContact(cg));
        click(d, R.id.ll_qr_code);
        // The QR code appears in a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        as(b);
        friends(b, a);
        SyncMsgAndCmd.sync(RuntimeEnvironment.getApplication(), true);
        // b learns of the rename only by syncing.
        waitFor("b sees the new name", () -> "儿科会诊群".equals(DbUtil.getContactNameByUid(cg)));
        assertEquals("0", DbUtil.getGroupIgnoreState(cg)); // muting is a's own setting
    }

    @Test
    public void masterAddsAMemberFromTheDetailsAndEveryMemberLearnsOfIt() {
        String a = doctor("冯医生"), b = doctor("陈医生"), c = doctor("褚医生");
        as(a);
        friends(a, b, c);
        String cg = newGroup("骨科群", "陈医生");
        GroupDetailsActivity d = start(GroupDetailsActivity.class, "CONTACT_ID", cg, "GROUP_TYPE", "GROUP_TYRE_GROUP");
        waitFor("members", () -> "群聊详情（2）".equals(text(d, R.id.tv_title)) && find(d, "陈医生") != null);
        // With two members the grid holds four tiles, so the second from the end is at position 2.
        tile(d, 2); // the add tile
        AddNewGroupChatActivity add = next(d, AddNewGroupChatActivity.class);
        tap(add, "褚医生");
        click(add, R.id.btn_confirm);
        // Adding from the details finishes the picker instead of opening a chat.
        waitFor("added", add::isFinishing);
        result(d, add);
        waitFor("three members", () -> "群聊详情（3）".equals(text(d, R.id.tv_title)) && find(d, "褚医生") != null);
        assertEquals(List.of(a, b, c), new ArrayList<>(srv.st.contacts.get(cg).members.keySet()));

        as(c);
        friends(c, a);
        SyncMsgAndCmd.sync(RuntimeEnvironment.getApplication(), true);
        // The new member sees an invitation addressed to itself.
        waitFor("c invited", () -> "冯医生邀请你加入了群聊".equals(lastNotice(cg)));
        assertEquals("骨科群", DbUtil.getContactNameByUid(cg));
        as(b);
        // b also befriends c, so c's name is stored in b's database.
        friends(b, a, c);
        SyncMsgAndCmd.sync(RuntimeEnvironment.getApplication(), true);
        // The earlier member sees the same event told in the third person.
        waitFor("b told", () -> "冯医生邀请褚医生加入了群聊".equals(lastNotice(cg)));
    }

    @Test
    public void joiningByTheGroupsQrCodeTellsTheMembersThatTheMasterInvited() {
        String a = doctor("彭静怡"), b = doctor("石医生"), c = doctor("袁野");
        as(a);
        friends(a, b);
        String cg = newGroup("产后随访群", "石医生");
        as(c);
        // The scanned text carries the group's id and its master's uid; c has no local contact for
        // the group yet.
        ScanResultActivity card = start(ScanResultActivity.class, "SCAN_RESULT",
                "kdyz://qrcode?contactId=" + cg + "&masterUid=" + a);
        waitFor("group card", () -> "产后随访群".equals(text(card, R.id.tv_name)));
        click(card, R.id.btn_add);
        // c's tap joins it on the server; the member map then holds c.
        waitFor("joined", () -> srv.st.contacts.get(cg).members.containsKey(c));

        as(a);
        SyncMsgAndCmd.sync(RuntimeEnvironment.getApplication(), true);
        // Though c joined by itself, the master's notice reads as if the master invited.
        waitFor("master told", () -> "你邀请袁野加入了群聊".equals(lastNotice(cg)));
        as(b);
        friends(b, a);
        SyncMsgAndCmd.sync(RuntimeEnvironment.getApplication(), true);
        waitFor("b told", () -> "彭静怡邀请袁野加入了群聊".equals(lastNotice(cg)));

        // a member whose lookup fails is left out of the notice, which still comes
        String d = doctor("顾医生");
        // Queues the command straight into the server's state for b, under the same lock as the
        // other direct edits to srv.st here.
        synchronized (srv.st) {
            // The payload lists d and one more entry, yet the notice below must name only d.
            srv.queueCmd(b, 11300, cg, d + ",us-closed", a);
        }
        SyncMsgAndCmd.sync(RuntimeEnvironment.getApplication(), true);
        waitFor("b told of d", () -> "彭静怡邀请顾医生加入了群聊".equals(lastNotice(cg)));
    }

    @Test
    public void masterRemovesOneMemberAnotherQuitsAndTheOthersAreTold() {
        String a = doctor("蒋医生"), b = doctor("沈医生"), c = doctor("韩医生");
        as(a);
        friends(a, b, c);
        String cg = newGroup("眼科群", "沈医生", "韩医生");
        as(c); // c's app learns of the group
        friends(c, a);
        SyncMsgAndCmd.sync(RuntimeEnvironment.getApplication(), true);
        waitFor("c in the group", () -> "蒋医生邀请你加入了群聊".equals(lastNotice(cg)));

        as(a);
        GroupDetailsActivity d = start(GroupDetailsActivity.class, "CONTACT_ID", cg, "GROUP_TYPE", "GROUP_TYRE_GROUP");
        waitFor("members", () -> "群聊详情（3）".equals(text(d, R.id.tv_title)));
        // Position n - 1, the last tile, is removal.
        tile(d, 1); // the remove tile
        DeleteMembersActivity del = next(d, DeleteMembersActivity.class);
        tap(del, "韩医生");
        click(del, R.id.btn_delete);
        waitFor("removed", del::isFinishing);
        result(d, del);
        waitFor("two members", () -> "群聊详情（2）".equals(text(d, R.id.tv_title)));
        // The master's own notice is written in the second person.
        assertEquals("你将韩医生移出了群聊", lastNotice(cg));

        as(c);
        SyncMsgAndCmd.sync(RuntimeEnvironment.getApplication(), true);
        // the notice is written before the mark, on the sync thread
        waitFor("c removed", () -> "你被蒋医生移出了群聊".equals(lastNotice(cg)) && DbUtil.getGroupBeingKicked(cg));

        as(b);
        friends(b, a);
        SyncMsgAndCmd.sync(RuntimeEnvironment.getApplication(), true);
        // b must have the group locally before its details can load.
        waitFor("b in the group", () -> DbUtil.getContactNameByUid(cg).equals("眼科群"));
        GroupDetailsActivity bd = start(GroupDetailsActivity.class, "CONTACT_ID", cg, "GROUP_TYPE", "GROUP_TYRE_GROUP");
        waitFor("b's details", () -> "群聊详情（2）".equals(text(bd, R.id.tv_title)));
        click(bd, R.id.btn_quit);
        // The confirm button sits in the dialog's own window, so the search starts at that decor
        // view.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Quitting returns to the main screen.
        started(bd, MainActivity.class);
        // c was removed and b quit, so only the master remains on the server.
        assertEquals(List.of(a), new ArrayList<>(srv.st.contacts.get(cg).members.keySet()));

        as(a);
        SyncMsgAndCmd.sync(RuntimeEnvironment.getApplication(), true);
        // The master hears of the quit only by syncing.
        waitFor("a told", () -> "沈医生退出了群聊".equals(lastNotice(cg)));
    }

    @Test
    public void teamDetailsRenameAddRemoveAndDissolve() {
        String a = doctor("杨医生"), b = doctor("朱医生"), c = doctor("秦医生");
        as(a);
        friends(a, b, c);
        String dt = newTeam("肿瘤小组", "朱医生");
        GroupChatActivity teams = start(GroupChatActivity.class, "group", "doctor_group");
        tap(teams, "肿瘤小组");
        GroupDetailsActivity d = next(teams, GroupDetailsActivity.class);
        // The number shown is the team's record id on the server, once the details have loaded.
        waitFor("team number", () -> String.valueOf(srv.st.teams.get(dt).recordId).equals(text(d, R.id.tv_group_id)));
        assertEquals("小组详情（2）", text(d, R.id.tv_title));

        click(d, R.id.tv_group_name);
        UpdateGroupNameActivity rename = next(d, UpdateGroupNameActivity.class);
        type(rename, R.id.et_name, "肿瘤会诊小组");
        click(rename, R.id.btn_sure);
        waitFor("renamed", rename::isFinishing);
        result(d, rename);
        waitFor("new name", () -> "肿瘤会诊小组".equals(text(d, R.id.tv_group_name)));

        // For a team the add tile opens the team member picker, not the group chat one.
        tile(d, 2);
        AddMembersActivity add = next(d, AddMembersActivity.class);
        tap(add, "秦医生");
        click(add, R.id.btn_confirm);
        waitFor("added", add::isFinishing);
        result(d, add);
        waitFor("three members", () -> "小组详情（3）".equals(text(d, R.id.tv_title)));
        tile(d, 1);
        DeleteMembersActivity del = next(d, DeleteMembersActivity.class);
        tap(del, "朱医生");
        click(del, R.id.btn_delete);
        waitFor("removed", del::isFinishing);
        result(d, del);
        // The removed member's tile must be gone too, not just the count lowered.
        waitFor("two members", () -> "小组详情（2）".equals(text(d, R.id.tv_title)) && find(d, "朱医生") == null);

        as(c);
        GroupChatActivity cTeams = start(GroupChatActivity.class, "group", "doctor_group");
        waitFor("c's team list", () -> find(cTeams, "肿瘤会诊小组") != null);
        as(b);
        GroupChatActivity bTeams = start(GroupChatActivity.class, "group", "doctor_group");
        // A removed member's list falls back to its empty placeholder.
        waitFor("b's empty team list", () -> bTeams.findViewById(R.id.doctor_group_empty).isShown());

        as(a);
        // The master quitting a team dissolves it: the server drops the team, not just the master.
        GroupDetailsActivity d2 = start(GroupDetailsActivity.class, "CONTACT_ID", dt, "GROUP_TYPE", "GROUP_TYPE_DOCTOR_TEAM");
        click(d2, R.id.btn_quit);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        started(d2, MainActivity.class);
        assertFalse(srv.st.teams.containsKey(dt));
        as(c);
        GroupChatActivity cTeams2 = start(GroupChatActivity.class, "group", "doctor_group");
        // The remaining member's list empties as well.
        waitFor("c's empty team list", () -> cTeams2.findViewById(R.id.doctor_group_empty).isShown());
    }

    @Test
    public void groupAndTeamIconsAreMadeFromMemberAvatarsAndShownInTheLists() throws Exception {
        String a = doctor("许医生"), b = doctor("何医生"), c = doctor("吕医生");
        as(a);
        friends(a, b, c);
        String bare = newGroup("值班群", "吕医生"); // no avatars yet: made of the bundled icons
        // The icon is made only when the service that group creation started is run.
        runIconService();
        waitFor("bundled group icon", () -> srv.st.contacts.get(bare).headImage != null);
        for (String u : List.of(a, b, c)) {
            // From here every member has an uploaded avatar, so the next icons are made from them.
            avatar(u);
        }
        String cg = newGroup("麻醉群", "何医生", "吕医生");
        runIconService();
        waitFor("group icon", () -> srv.st.contacts.get(cg).headImage != null
                && srv.st.contacts.get(cg).headImage.equals(DbUtil.getContactHeadImageByUid(cg)));
        String dt = newTeam("麻醉小组", "何医生", "吕医生"); // the same friends, ticked afresh
        runIconService();
        waitFor("team icon", () -> srv.st.teams.get(dt).headImage != null);

        as(b);
        GroupChatActivity groups = start(GroupChatActivity.class, "group", "start_group_chat");
        waitFor("b's group list", () -> find(groups, "麻醉群") != null);
        // b belongs to this group only, the first one being a and c's, so b's local group table
        // has a single row.
        assertEquals(srv.st.contacts.get(cg).headImage, DbUtil.getGroupChatDao().loadAll().get(0).getHeadImage());
        GroupChatActivity teams = start(GroupChatActivity.class, "group", "doctor_group");
        waitFor("b's team list", () -> find(teams, "麻醉小组") != null);
        // Likewise b is in one team, so its team table has one row.
        assertEquals(srv.st.teams.get(dt).headImage, DbUtil.getDoctorGroupDaoDao().loadAll().get(0).getHeadImage());
    }

    @Test
    public void teamDetailsShowTheMemberCountFromEachStarter() {
        String a = doctor("施医生"), b = doctor("张二医生"), c = doctor("孔医生");
        as(a);
        friends(a, b, c);
        newTeam("产前小组", "张二医生", "孔医生");
        GroupChatActivity teams = start(GroupChatActivity.class, "group", "doctor_group");
        tap(teams, "产前小组");
        synchronized (srv.st) { // the title before the server answers: the count the starter put
            assertEquals("小组详情（3）", text(next(teams, GroupDetailsActivity.class), R.id.tv_title));
        }
        // The same details are reached a second way, from team search.
        SearchOrDoctorGroupActivity search = start(SearchOrDoctorGroupActivity.class, "type", "doctor_group");
        type(search, R.id.et_search, "产前");
        tap(search, "产前小组");
        synchronized (srv.st) {
            assertEquals("小组详情（3）", text(next(search, GroupDetailsActivity.class), R.id.tv_title));
        }
    }

    @Test
    public void onlyTheMasterIsOfferedRemovalAndCancellingItKeepsTheGrid() {
        String a = doctor("曹医生"), b = doctor("严医生"), c = doctor("华医生");
        as(a);
        friends(a, b, c);
        String cg = newGroup("内科群", "严医生", "华医生");
        GroupDetailsActivity d = start(GroupDetailsActivity.class, "CONTACT_ID", cg, "GROUP_TYPE", "GROUP_TYRE_GROUP");
        RecyclerView grid = (RecyclerView) d.findViewById(R.id.rv_member);
        // Three members plus the add and remove tiles make five.
        waitFor("master's grid", () -> grid.getAdapter().getItemCount() == 5);
        tile(d, 1);
        DeleteMembersActivity del = next(d, DeleteMembersActivity.class);
        // Finishing without a result stands for going back.
        del.finish(); // back, nobody removed
        result(d, del);
        // The grid must be rebuilt with the members after returning.
        waitFor("grid again", () -> find(d, "曹医生") != null);
        assertEquals(5, grid.getAdapter().getItemCount());

        as(b);
        friends(b, a);
        SyncMsgAndCmd.sync(RuntimeEnvironment.getApplication(), true);
        waitFor("b in the group", () -> "内科群".equals(DbUtil.getContactNameByUid(cg)));
        GroupDetailsActivity bd = start(GroupDetailsActivity.class, "CONTACT_ID", cg, "GROUP_TYPE", "GROUP_TYRE_GROUP");
        RecyclerView bGrid = (RecyclerView) bd.findViewById(R.id.rv_member);
        waitFor("member's grid", () -> find(bd, "华医生") != null);
        // A plain member's grid has just the three members, no tiles.
        assertEquals(3, bGrid.getAdapter().getItemCount());
    }

    // --- helpers -------------------------------------------------------------------------------------------------

    /** Lets the sync thread finish what the cmds deferred (DealGroupCmdUtils waits 500 ms), before the next test. */
    @After
    public void settle() {
        // The 700 ms sleep outlasts the 500 ms deferral that the settle() doc cites.
        try {
            Thread.sleep(700);
            CountDownLatch done = new CountDownLatch(1);
            // The looper runs messages in order, so this countDown runs only after everything
            // queued on the timer thread before it.
            new Handler(TimerUtils.getInstanceThread().getLooper()).post(done::countDown);
            // Fails the test if the timer thread is still busy after 10 seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Runs anything the background work posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String doctor(String name) {
        // Each call raises the counter first, so the first doctor gets 13914000001 and the tenth
        // 13914000010.
        return srv.addDoctor(String.format("1391400%04d", ++mobiles), "pass123", name);
    }

    /** Creates a group chat of the current user with these friends, through the screens; returns its contactId. */
    private static String newGroup(String name, String... friends) {
        AddNewGroupChatActivity pick = start(AddNewGroupChatActivity.class, "type", "start_group_chat");
        for (String f : friends) {
            // Friends are ticked in the order given, which sets the member order on the server.
            tap(pick, f);
        }
        click(pick, R.id.btn_confirm);
        AddGroupActivity add = next(pick, AddGroupActivity.class);
        type(add, R.id.et_group_name, name);
        click(add, R.id.complete);
        // The chat opened after naming carries the new group's id.
        return started(add, P2PMessageActivity.class).getStringExtra("CONTACT_ID");
    }

    /** Clicks the member grid's tile at this place from the end (2 = add, 1 = remove; shown to the master only). */
    private static void tile(GroupDetailsActivity d, int fromEnd) {
        // Members first, then the master's add and remove tiles, if shown.
        RecyclerView grid = (RecyclerView) d.findViewById(R.id.rv_member);
        // n is read once; e.g. with five items, fromEnd 1 picks position 4, the remove tile.
        int n = grid.getAdapter().getItemCount();
        // The holder exists only once the RecyclerView has laid out that position.
        waitFor("tile", () -> grid.findViewHolderForAdapterPosition(n - fromEnd) != null);
        grid.findViewHolderForAdapterPosition(n - fromEnd).itemView.performClick();
    }

    /** The newest notice of a conversation, as its chat and the message list show it. */
    private static String lastNotice(String contactId) {
        // Loads every update row of this conversation.
        List<UpdateChats> l = DbUtil.getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.ContactId.eq(contactId)).list();
        // The last row in query order is taken as the newest; null when there is none, which the
        // callers' "...".equals(...) checks allow.
        return l.isEmpty() ? null : l.get(l.size() - 1).getOutline();
    }

    /** Creates a doctor team of the current user with these friends from the team list's +; returns its id. */
    private static String newTeam(String name, String... friends) {
        GroupChatActivity teams = start(GroupChatActivity.class, "group", "doctor_group");
        click(teams, R.id.ib_add);
        AddMembersActivity pick = next(teams, AddMembersActivity.class);
        for (String f : friends) {
            tap(pick, f);
        }
        click(pick, R.id.btn_confirm);
        AddGroupActivity add = next(pick, AddGroupActivity.class);
        type(add, R.id.et_group_name, name);
        click(add, R.id.complete);
        waitFor("team created", add::isFinishing);
        // The id is found on the server by team name; with two teams of one name the first found
        // wins, and with none get() throws.
        return srv.st.teams.values().stream().filter(t -> t.tagName.equals(name)).findFirst().get().doctorTagId;
    }

    /** Runs the icon service that the last screen started, as the system would. */
    private static void runIconService() {
        // Started services are taken off Robolectric's queue one by one; any other services before
        // the icon service are dropped.
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Fails if the queue runs out before the icon service is found.
            assertNotNull(i);
        } while (!i.getComponent().getClassName().equals(UpdateGroupIconService.class.getName()));
        // Creates the service with the recorded intent and calls onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(UpdateGroupIconService.class, i).create().startCommand(0, 1);
    }

    /** Gives uid an uploaded avatar (a small PNG), as the profile's head image upload does. */
    private static void avatar(String uid) throws Exception {
        // A new TYPE_INT_RGB image is all black; only its being a real PNG matters.
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        // The server stores the bytes and returns the URL used as the avatar.
        String url = srv.saveFile(out.toByteArray(), "head.png", "image/png");
        synchronized (srv.st) {
            srv.st.users.get(uid).headImage = url;
        }
    }

    /** Hands child's result to parent, as finishing a screen started for a result does. */
    private static void result(Activity parent, Activity child) {
        // The child's own intent is passed as the request, and its result code and data come from
        // the child's shadow.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String text(Activity a, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The app as uid after logging in: uid's session and uid's own database. */
    private void as(String uid) {
        // Previous user's pending work finishes first, while the old database is still open.
        settle();
        // Closing it lets the next access open uid's own database.
        DaoManager.closeDataBase();
        // A fresh server token makes every later request run as uid.
        storeSession(srv.newToken(uid), uid);
    }

    /** Makes me friends with others and stores them as the contacts tab stores its list (ContactFragment). */
    private static void friends(String me, String... others) {
        for (String o : others) {
            // Only me's database gets these rows, which is why the tests call friends again after
            // switching users.
            String cr = srv.befriend(me, o);
            String name = srv.st.users.get(o).name;
            // Fills the contacts table with the server's friendship value and the friend's name,
            // under a fixed department.
            DbUtil.getContactDaoDao().insert(new ContactDao(null, cr, "0", o, name, "1", "0", "妇产科", "#", null));
            // Two more rows per friend, one of type TYPE_DOCTOR holding the friendship value and
            // one of type TYPE_USER keyed by the uid alone.
            DbUtil.insertOrReplace(o, cr, name, "#", "1", "0", null, "妇产科", "TYPE_DOCTOR", "", "", "", "", "");
            DbUtil.insertOrReplace("", o, name, "#", "1", "0", null, "妇产科", "TYPE_USER", "", "", "", "2", "");
        }
    }

    private static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent i = new Intent();
        // Extras come as key and value pairs; an odd count would run past the array.
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        // setup() takes the activity through create, start and resume, so it is visible and ready
        // to click.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Waits until a starts an activity of class cls and returns its intent. */
    private static Intent started(Activity a, Class<?> cls) {
        Intent[] it = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            // Each check takes one started activity off the queue, so others started before the
            // wanted one are dropped.
            Intent i = shadowOf(a).getNextStartedActivity();
            // The assignment stores the match through the array, since the lambda cannot set a
            // local; it is never null, so the result depends only on the class check.
            return i != null && i.getComponent().getClassName().equals(cls.getName()) && (it[0] = i) != null;
        });
        return it[0];
    }

    /** Taps the row that shows text (the nearest clickable view around it). */
    private static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        View[] v = new View[1];
        // Waits until a shown view with exactly this text exists.
        waitFor(text, () -> (v[0] = find(root, text)) != null);
        View p = v[0];
        // Rows often put the listener on a parent rather than on the text, so the walk climbs to
        // the nearest clickable ancestor.
        while (!p.hasOnClickListeners()) {
            p = (View) p.getParent();
        }
        p.performClick();
    }

    private static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // A match needs exact text and a shown view, so hidden rows and partial text are skipped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Depth first in child order; the first match found wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
