/*
 * Shows and edits the details of a group chat, a doctor team, or a third kind of group, chosen by
 * the GROUP_TYPE value passed in the launching bundle. initData reads the bundle, sets up the
 * views and starts the network fetch. The server replies arrive in onSuccessCallBack, keyed by
 * request type, and refill the shared fields (contactId, masterUid, groupName, msgNoTip,
 * doctorTagId, recordId), the member grid and the QR-code dialog. Member edits, renaming and
 * leaving are delegated to other activities or protocol calls. Their results come back through
 * onActivityResult or the callbacks, which refetch the details and update the local greenDAO
 * tables and EventBus listeners.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.model.bean.DoctorTagAndMembers;
import com.altato.pocketassisteddoc.model.bean.GroupDetail;
import com.altato.pocketassisteddoc.model.bean.GroupMembers;
import com.altato.pocketassisteddoc.model.bean.ModifyDataEvent;
import com.altato.pocketassisteddoc.model.bean.OtherPatientList;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateInfoEvent;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.GroupChat.GroupChatActivity;
import com.altato.pocketassisteddoc.ui.adapter.GroupMemberListAdapter;
import com.altato.pocketassisteddoc.ui.service.UpdateGroupIconService;
import com.altato.pocketassisteddoc.ui.view.NormalDialog;
import com.altato.pocketassisteddoc.ui.view.QrCodeDialog;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 群聊详情
 */

public class GroupDetailsActivity extends BaseActivity implements GroupMemberListAdapter.OnUpdateMemberClickListen {
    /**
     * Request codes for the child screens opened for a result. onActivityResult refetches details
     * after any RESULT_OK, so CODE_ADD_GROUP_MEMBERS also triggers a refresh even though it has no
     * case of its own there.
     */
    private static final int CODE_ADD_GROUP_MEMBERS = 10000;
    private static final int CODE_REMOVE_MEMBERS = 10010;
    private static final int CODE_ADD_TEAM_MEMBERS = 10086;
    private static final int CODE_UPDATE_GROUP_NAME = 6666;
    private RecyclerView rvMember;
    private TextView tvMemberTitle, tvGroupName, tvGroupNameTitle, tvQrCodeTitle, tvGroupId;
    private LinearLayout llGroupId, llSwitchs, llAppeal, llQrCode;
    private GroupMemberListAdapter adapter;
    private Switch switchMsgNoTip;
    private Switch switchGroupOnTop;
    private Button btnQuit;
    private CommonProtocol mProtocol;
    /**
     * Seeded from the launching bundle in initData, then overwritten by the server detail
     * responses (reqType 27 and 30).
     */
    private String contactId, groupName, masterUid, type;
    private int membersSize;
    private String title = "";
    private boolean msgNoTip;//群是否消息免打扰
    /**
     * Holds the mute value the user has asked for. msgNoTip stays as the last confirmed value
     * until reqType 29 succeeds, and the failure handlers copy it back.
     */
    private boolean newMsgNoTip;
    private QrCodeDialog qrCodeDialog;
    private List<ContactDao> members;
    private NormalDialog dialog;
    private int recordId;
    private String doctorTagId;
    private boolean groupOnTop;
    /**
     * Fallback avatar for the doctor-team QR dialog. createQrCodeDialog replaces it with the male
     * or female icon once a doctor sex is stored.
     */
    private int defIcon = R.mipmap.ic_doctor_man;
    private String TAG = "GroupDetailsActivity";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_group_details;
    }

    @Override
    public void initView() {
        rvMember = (RecyclerView) findView(R.id.rv_member);
        tvGroupName = (TextView) findView(R.id.tv_group_name);
        tvGroupId = (TextView) findView(R.id.tv_group_id);
        tvMemberTitle = (TextView) findView(R.id.tv_member_title);
        tvGroupNameTitle = (TextView) findView(R.id.tv_group_name_title);
        tvQrCodeTitle = (TextView) findView(R.id.tv_qr_code_title);
        llGroupId = (LinearLayout) findView(R.id.ll_group_id);
        llSwitchs = (LinearLayout) findView(R.id.ll_switchs);
        llAppeal = (LinearLayout) findView(R.id.ll_appeal);
        llQrCode = (LinearLayout) findView(R.id.ll_qr_code);
        switchMsgNoTip = (Switch) findView(R.id.switch_msg_no_tip);
        switchGroupOnTop = (Switch) findView(R.id.switch_group_on_top);
        btnQuit = (Button) findViewById(R.id.btn_quit);
    }

    @Override
    public void initListener() {
        llQrCode.setOnClickListener(this);
        llAppeal.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
        tvGroupName.setOnClickListener(this);
        // The mute switch sends an update only when the new state differs from the confirmed one.
        // Because of this, programmatic setChecked calls that restore msgNoTip send nothing.
        switchMsgNoTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                newMsgNoTip = isChecked;
                if (newMsgNoTip != msgNoTip) {
                    // Sends "1" to mute and "0" to unmute. Only the contactId and this flag are
                    // given; the other optional arguments are null.
                    mProtocol.contactUpdate(callBack(true, true), token, uid, contactId, null, isChecked ? "1" : "0", null, null);
                }
            }
        });
        switchGroupOnTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener also fires when checkTop sets the switch programmatically and the
                // state changes, so reading the stored row rewrites the same stick marker.
                final RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
                RecentContact recentContact = recentContactDao.queryBuilder()
                        .where(RecentContactDao.Properties.ContactId.eq(contactId))
                        .unique();
                // With no recent-contact row yet, a new row is inserted that already carries the
                // "置顶聊天" marker, whichever state the switch was moved to.
                if (recentContact == null) {
                    recentContactDao.insertOrReplace(new RecentContact(null, contactId, "", "", Utils.getTimeSerialNum(), "5001", 0, DbUtil.getTypeByContactId(contactId), "置顶聊天", "已读", "", "", "", ""));
                } else {
                    if (isChecked) {
                        RecentContact recentContact11 = recentContactDao.queryBuilder()
                                .where(RecentContactDao.Properties.ContactId.eq(contactId))
                                .unique();
                        recentContact11.setIsStick("置顶聊天");
                        recentContactDao.update(recentContact11);
                    } else {
                        RecentContact recentContact11 = recentContactDao.queryBuilder()
                                .where(RecentContactDao.Properties.ContactId.eq(contactId))
                                .unique();
                        recentContact11.setIsStick("取消置顶");
                        recentContactDao.update(recentContact11);
                    }
                }
                // Tells listeners such as the recent-contact list that this contact's entry
                // changed, so they can re-sort by the stick marker.
                EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
            }
        });
    }

    /**
     * Sets the on-top switch from the stored recent-contact row. When there is no row, the switch
     * keeps its default state.
     */
    private void checkTop(){
        RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
        RecentContact recentContact = recentContactDao.queryBuilder()
                .where(RecentContactDao.Properties.ContactId.eq(contactId))
                .unique();
        if(recentContact != null){
            switchGroupOnTop.setChecked(recentContact.getIsStick().equals("置顶聊天"));
        }
    }

    @Override
    public void initData() {

        mProtocol = new CommonProtocol();
        // Collects every uid from both locally stored patient lists. The member click handler uses
        // this to decide whether a patient member may open the patient info screen.
        List<PatientGroup.Obj> groups = DbUtil.queryMyPatient();
        List<OtherPatientList.ObjBean> other = DbUtil.queryOtherPatient();
        allUids = new ArrayList<>();
        for(PatientGroup.Obj group:groups){
            ArrayList<PatientGroup.Obj.PatientUser> users = group.getUser();
            for(PatientGroup.Obj.PatientUser user:users){
                allUids.add(user.getUid());
            }
        }
        for(OtherPatientList.ObjBean objBean:other){
            List<OtherPatientList.ObjBean.PatientBean> patient = objBean.getPatient();
            for(OtherPatientList.ObjBean.PatientBean patientBean:patient){
                allUids.add(patientBean.getUid());
            }
        }
        // Without a bundle, none of the views are configured, no adapter is set and no request is
        // sent.
        if (mBundle != null) {
            contactId = mBundle.getString("CONTACT_ID");
            membersSize = mBundle.getInt("MEMBERS_SIZE");
            groupName = mBundle.getString("GROUP_NAME");
            type = mBundle.getString("GROUP_TYPE");
            masterUid = mBundle.getString("GROUP_MASTER_UID");
            getDetailsFromNet();
            // Three layouts: group chat (mute/top switches, report entry, "删除并退出"), doctor team
            // (group id row, QR row, "删除该小组"), and any other type, which hides the switches,
            // report entry and quit button.
            if ("GROUP_TYRE_GROUP".equals(type)) {
                tvMemberTitle.setVisibility(View.GONE);
                tvGroupNameTitle.setText("群聊名称");
                tvQrCodeTitle.setText("群聊二维码");
                llGroupId.setVisibility(View.GONE);
                llSwitchs.setVisibility(View.VISIBLE);
                llAppeal.setVisibility(View.VISIBLE);
                btnQuit.setVisibility(View.VISIBLE);
                btnQuit.setText("删除并退出");
            } else if ("GROUP_TYPE_DOCTOR_TEAM".equals(type)) {
                tvMemberTitle.setVisibility(View.VISIBLE);
                tvGroupNameTitle.setText("小组名称");
                tvQrCodeTitle.setText("小组二维码");
                llGroupId.setVisibility(View.VISIBLE);
                llSwitchs.setVisibility(View.GONE);
                llAppeal.setVisibility(View.GONE);
                btnQuit.setVisibility(View.VISIBLE);
                llQrCode.setVisibility(View.VISIBLE);
                btnQuit.setText("删除该小组");
            } else {
                tvMemberTitle.setVisibility(View.GONE);
                tvGroupNameTitle.setText("团队名称");
                tvQrCodeTitle.setText("二维码");
                llGroupId.setVisibility(View.GONE);
                llSwitchs.setVisibility(View.GONE);
                llAppeal.setVisibility(View.GONE);
                btnQuit.setVisibility(View.GONE);

            }
            // Five-column member grid. The adapter starts with no data and is filled by the
            // reqType 23 or 30 responses.
            rvMember.setLayoutManager(new GridLayoutManager(this, 5));
            adapter = new GroupMemberListAdapter(null, uid);
            adapter.setOnUpdateMemberClickListen(this);
            rvMember.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ContactDao d = (ContactDao) adapter.getData().get(position);
                    DbUtil.getContactDaoByUid(d.getUid());
                    String uu = d.getUid();
                    // This local type shadows the field. It is the member's ContactDao type, set
                    // to 0 for userType 1 and 1 for userType 2 when the members are loaded.
                    int type = d.getType();
                    // Patient members open their info screen only when their uid is among the
                    // locally known patients. Every other type opens the doctor info screen
                    // instead.
                    if(type == 0){
                        Bundle bundle = new Bundle();
                        PatientGroup.Obj.PatientUser ff = new PatientGroup.Obj.PatientUser();
                        ff.setName(d.getName());
                        ff.setAge(d.getAge());
                        ff.setSex(d.getSex());
                        ff.setPatientId(d.getPatientId());
                        ff.setContactId(d.getContactId());
                        ff.setHeadImage(d.getHeadImage());
                        ff.setUid(d.getUid());
                        ff.setBirthday(d.getBirthday());
                        bundle.putParcelable("PATIENT_PERSON", new PatientPerson(ff));
                        // m counts matches and n counts mismatches. With allUids [a, b, a] and uu
                        // = a, the first match jumps once, m ends at 2, n is 1 ≠ 3, and no toast
                        // is shown.
                        int n = 0;
                        int m = 0;
                        for(String allUid:allUids){
                            if(allUid.equals(uu)){
                                m++;
                                if(m==1)
                                    UIHelper.jumpTo(GroupDetailsActivity.this, PatientPersonalInfoActivity.class, bundle);
                            }else{
                                n++;
                            }
                        }
                        // n equals the list size only when no uid matched, including the case
                        // where allUids is empty (0 == 0).
                        if(n==allUids.size()){
                            showToast("非好友关系，不能点击");
                        }
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "TYPE_P2P_MSG");
                        bundle.putString("OTHER_ID", d.getUid());
                        UIHelper.jumpTo(mContext, DoctorInfoActivity.class, bundle);
                    }
                }
            });
            // The first title uses the MEMBERS_SIZE from the bundle. It is replaced by the real
            // count once a member list arrives.
            updateTitle(membersSize);
            // updateDetail needs the adapter created above because it pushes masterUid into it.
            // msgNoTip is still false at this point.
            updateDetail();
            createQrCodeDialog();
            checkTop();
        }
    }
    /**
     * Built once in initData from local patient data. It is not refreshed when the members are
     * refetched.
     */
    List<String> allUids;
    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Member list response. Every reply replaces the grid contents and the title count.
        if (reqType == 23) {//查询群成员
            GroupMembers groupMembers = (GroupMembers) data;
            if (groupMembers != null && groupMembers.getObj() != null) {
                List<GroupMembers.Member> ms = groupMembers.getObj();
                members = new ArrayList<>();
                for (GroupMembers.Member m : ms) {
                    ContactDao c = new ContactDao(null, null, null, m.getUid(), m.getName(), "" + m.getSex(), "" + m.getBirthday(), null, m.getHeadImage(), null);
                    int userType = m.getUserType();
                    // The birthday is treated as epoch milliseconds, and the age string is derived
                    // from it through Utils.getAge.
                    Date birthDay = new Date(m.getBirthday());
                    int age = Utils.getAge(birthDay);
                    c.setPatientId(m.getPatientId());
                    c.setAge(""+age);
                    // Any userType other than 1 or 2 leaves the ContactDao type at its default.
                    if (userType == 1) {
                        c.setType(0);
                    } else if (userType == 2) {
                        c.setType(1);
                    }
                    members.add(c);

                }
                updateTitle(members.size());
                adapter.setNewData(members);
            }
        } else if (reqType == 27) {//查询群详情
            // Group detail response. It refreshes the owner, name, contactId and mute state, then
            // rebuilds the dependent views and the QR dialog.
            GroupDetail d = (GroupDetail) data;
            if (d != null && d.getObj() != null) {
                groupName = d.getObj().getGroupName();
                masterUid = d.getObj().getMasterUid();
                groupName = d.getObj().getGroupName();
                contactId = d.getObj().getContactId();
                msgNoTip = d.getObj().getIgnore() == 1;
                groupOnTop = d.getObj().getTop() == 1;
                // newMsgNoTip is aligned before updateDetail calls setChecked, so the mute
                // listener sees no difference and sends no update request.
                newMsgNoTip = msgNoTip;
                updateDetail();

                createQrCodeDialog();
                // Mirrors the server's ignore flag into the cached contact info's ext0, which
                // reqType 29 also writes as "1" or "0".
                ContactUserInfo info = DbUtil.getContactUserInfoDao()
                        .queryBuilder()
                        .where(ContactUserInfoDao.Properties.ContactId.eq(contactId))
                        .unique();
                if (info != null) {
                    info.setExt0(d.getObj().getIgnore()+"");
                    DbUtil.getContactUserInfoDao().update(info);
                }

            }
        } else if (reqType == 30) {
            // Doctor team response. It carries the team tag (id, owner, record id, name) and its
            // members in one reply.
            DoctorTagAndMembers dtam = (DoctorTagAndMembers) data;
            if (dtam != null && dtam.getObj() != null) {
                DoctorTagAndMembers.ObjBean obj = dtam.getObj();
                doctorTagId = obj.getDoctorTag().getDoctorTagId();
                masterUid = obj.getDoctorTag().getUid();
                recordId = obj.getDoctorTag().getRecordId();
                updateDetail();
                createQrCodeDialog();
                // The record id is shown as the group number and also appears in the QR subtitle.
                tvGroupId.setText(String.valueOf(obj.getDoctorTag().getRecordId()));
                tvGroupName.setText(obj.getDoctorTag().getTagName());
                List<DoctorTagAndMembers.ObjBean.UserBean> ms = obj.getUser();
                members = new ArrayList<>();
                for (DoctorTagAndMembers.ObjBean.UserBean m : ms) {
                    ContactDao c = new ContactDao(null, null, null, m.getUid(), m.getName(), "" + m.getSex(), "" + m.getBirthday(), null, m.getHeadImage(), null);
                    if (m.getUserType() == 1) {
                        c.setType(0);
                    } else if (m.getUserType() == 2) {
                        c.setType(1);
                    }
                    members.add(c);

                }
                updateTitle(members.size());
                adapter.setNewData(members);
                // The icon service runs only once after a member add or remove returns. The flag
                // is cleared so that later refetches do not rerun it.
                if (needToUpdateTeamIcon) {
                    UpdateGroupIconService.startService(this, contactId, 1);
                    needToUpdateTeamIcon = false;
                }

            }
        } else if (reqType == 25 || reqType == 28) {
            AppManager.finishActivity(P2PMessageActivity.class);
            Bundle bundle = new Bundle();
            if ("GROUP_TYRE_GROUP".equals(type)) {
                bundle.putString("group", "start_group_chat");
                RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
                // For a group chat, the recent-contact row and all stored chats for this contactId
                // are removed, and list listeners are notified.
                if (DbUtil.isCheckedExistByRecentContact(contactId)) {
                    // 最近的联系人不为空则退出群并且删除该人的最近列表，如果再次进入，需要重新加入群
                    RecentContact recentContact = recentContactDao.queryBuilder()
                            .where(RecentContactDao.Properties.ContactId.eq(contactId))
                            .unique();
                    if (recentContact != null) {
                        recentContactDao.delete(recentContact);
                        EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                        DbUtil.removeAllChatsByContactId(contactId);
                    }
                }
            } else if ("GROUP_TYPE_DOCTOR_TEAM".equals(type)) {
                bundle.putString("group", "doctor_group");
                UIHelper.jumpToAndFinish(this, GroupChatActivity.class, bundle);
            }
            // Runs for every group type after the type-specific steps, finishing this screen and
            // opening MainActivity.
            UIHelper.jumpToAndFinish(mContext, MainActivity.class);
        }else if(reqType==29){
            // The mute change was confirmed, so the pending value becomes the confirmed one and is
            // cached in ext0 as "1" or "0".
            msgNoTip = newMsgNoTip;
            Log.e(TAG, ""+newMsgNoTip);
            ContactUserInfo info = DbUtil.getContactUserInfoDao()
                    .queryBuilder()
                    .where(ContactUserInfoDao.Properties.ContactId.eq(contactId))
                    .unique();
            if (info != null) {
                info.setExt0(newMsgNoTip?"1":"0");
                DbUtil.getContactUserInfoDao().update(info);
            }
            // The recent-contacts list is told to refresh only when this contact is in it.
            if(DbUtil.isCheckedExistByRecentContact(contactId)){
                EventBus.getDefault().post(new UpdateInfoEvent(true));
            }
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        // On failure, the pending value is reset first, so that the setChecked below does not
        // resend the update through the switch listener.
        if(reqType==29){
            showToast("修改失败");
            newMsgNoTip = msgNoTip;
            switchMsgNoTip.setChecked(msgNoTip);
        }
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
        // Same rollback as onFailCallBack, applied when the request ends with an exception instead
        // of a failure message.
        if(reqType==29){
            showToast("修改失败");
            newMsgNoTip = msgNoTip;
            switchMsgNoTip.setChecked(msgNoTip);
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_group_name:
                // In a group chat, only the owner may rename. Doctor teams and other types always
                // open the rename screen.
                if ("GROUP_TYRE_GROUP".equals(type) && !uid.equals(masterUid)) {//群聊只有群主可以修改群名称
                    showToast("只有群主可以修改群名称");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("GROUP_TYPE", type);
                    bundle.putString("CONTACT_ID", contactId);
                    bundle.putString("GROUP_NAME", groupName);
                    UIHelper.jumpToForResult(mContext, UpdateGroupNameActivity.class, bundle, CODE_UPDATE_GROUP_NAME);
                }
                break;
            case R.id.ll_qr_code:
                // The dialog is rebuilt whenever the detail data changes. If it has not been built
                // yet, the tap does nothing.
                if (qrCodeDialog != null) {
                    qrCodeDialog.show();
                }
                break;
            case R.id.ll_appeal:
                Bundle b = new Bundle();
                b.putString("CONTACT_ID", contactId);
                b.putString("type", type);
                UIHelper.jumpTo(this, ReportActivity.class, b);
                break;
            case R.id.btn_quit://删除该群
                // For any other type, title stays as it was, but the quit button is hidden for
                // those types in initData.
                if ("GROUP_TYRE_GROUP".equals(type)) {
                    title = "群聊";
                } else if ("GROUP_TYPE_DOCTOR_TEAM".equals(type)) {
                    title = "小组";
                }
                // The delete runs only after the user confirms. The dialog closes on either
                // choice.
                dialog = new NormalDialog(this, "是否删除该" + title, "放弃", "确定", new NormalDialog.NormalListener() {
                    @Override
                    public void onSure() {
                        deleteGroup();
                        dialog.closeDialog();
                    }

                    @Override
                    public void onCacel() {
                        dialog.closeDialog();
                    }
                });

                dialog.show();
                break;
        }
    }

    /**
     * 添加群成员
     */
    @Override
    public void onAddMemberClick() {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("CONTACT_ID", contactId);
        // The current member list is handed over so the picker can tell which contacts are already
        // members.
        bundle.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) adapter.getData());
        // Group chats and doctor teams use different pickers with different request codes. Other
        // types open nothing.
        if ("GROUP_TYRE_GROUP".equals(type)) {
            bundle.putString("GroupDetailToAddMember", "GroupDetailToAddMember");
            UIHelper.jumpToForResult(mContext, AddNewGroupChatActivity.class, bundle, CODE_ADD_GROUP_MEMBERS);
        } else if ("GROUP_TYPE_DOCTOR_TEAM".equals(type)) {
            UIHelper.jumpToForResult(mContext, AddMembersActivity.class, bundle, CODE_ADD_TEAM_MEMBERS);
        }
    }

    /**
     * 删除成员
     */
    @Override
    public void onRemoveMemberClick() {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("CONTACT_ID", contactId);
        // The adapter's list is copied, so removing the current user does not change the grid's
        // own data.
        List<ContactDao> canRemoveList = new ArrayList<>(adapter.getData());
        for (int i = 0; i < canRemoveList.size(); i++) {
            ContactDao c = canRemoveList.get(i);
            // Only the first entry with the current uid is removed. The break stops the index loop
            // right after the list shrinks.
            if (c.getUid().equals(uid)) {
                canRemoveList.remove(c);
                break;
            }
        }
        bundle.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) canRemoveList);
        UIHelper.jumpToForResult(mContext, DeleteMembersActivity.class, bundle, CODE_REMOVE_MEMBERS);

    }

    /**
     * 从网络获取，群详情，群成员，出诊小组详情
     */
    private void getDetailsFromNet() {
        // Group chats need two requests (members, then details), while doctor teams get both in
        // one reply. Other types fetch nothing and keep the bundle's member count.
        if ("GROUP_TYRE_GROUP".equals(type)) {
            mProtocol.selectMemberByContactId(callBack(true, true), token, uid, contactId);
            mProtocol.selectGroupById(callBack(true, true), token, uid, contactId);
        } else if ("GROUP_TYPE_DOCTOR_TEAM".equals(type)) {
            mProtocol.selectDT(callBack(true, true), token, uid, contactId);
        }
    }

    private void deleteGroup() {
        // For a group chat, the current uid is sent both as the caller and as the member argument.
        // For a doctor team, the whole team is deleted by contactId.
        if ("GROUP_TYRE_GROUP".equals(type)) {
            mProtocol.deleteContactMember(callBack(true, true), token, uid, contactId, uid);
        } else if ("GROUP_TYPE_DOCTOR_TEAM".equals(type)) {
            mProtocol.deleteDT(callBack(true, true), token, uid, contactId);
        }
    }

    private void createQrCodeDialog() {
        // The builder starts with the user's own avatar. The group-chat branch overrides it with
        // the group's head image.
        QrCodeDialog.QrCodeDialogBuilder builder = QrCodeDialog.QrCodeDialogBuilder.newInstance().setIconUrl(SharedPreUtil.getHeardIcon());
        // The group chat QR content carries the contactId and the owner's uid. groupName becomes
        // the dialog title.
        if ("GROUP_TYRE_GROUP".equals(type)) {
            HashMap<String, String> c = new HashMap<>();
            c.put("contactId", contactId);
            c.put("masterUid", masterUid);
            builder.setTitle(groupName)
                    .setIconUrl(DbUtil.getContactHeadImageByUid(contactId))
                    .setDefIcon(R.mipmap.group_chat)
                    .setSubTitle("扫一扫二维码，加入群聊天")
                    .setContent(c);
        } else if ("GROUP_TYPE_DOCTOR_TEAM".equals(type)) {
            String doctorSex = SharedPreUtil.getDoctorSex();

            // With no stored sex, defIcon keeps its previous value, which is the male icon before
            // the first assignment.
            if (!TextUtils.isEmpty(doctorSex)) {
                if (doctorSex.equals("男")) {
                    defIcon = R.mipmap.ic_doctor_man;
                } else {
                    defIcon = R.mipmap.ic_doctor_girl;
                }
            }
            // The doctor team QR content carries the current uid and doctorTagId. Both are null
            // until the reqType 30 response has set doctorTagId.
            HashMap<String, String> c = new HashMap<>();
            c.put("uid", uid);
            c.put("doctorTagId", doctorTagId);
            // setDefIcon is called twice, and the later call with defIcon decides the fallback
            // avatar.
            builder.setTitle(SharedPreUtil.getUserName()).setIconUrl(SharedPreUtil.getHeardIcon()).setDefIcon(R.mipmap.ic_doctor_man).setSubTitle("医生小组号:" + recordId).setDefIcon(defIcon).setContent(c);
        }
        // A new dialog replaces any earlier one, so later taps show the latest content.
        qrCodeDialog = new QrCodeDialog(mContext, builder);
    }

    /**
     * 标题
     *
     * @param membersSize
     */
    private void updateTitle(int membersSize) {
        // Negative counts are clamped to zero, so -1 for a group chat gives "群聊详情（0）".
        int size = 0;
        if (membersSize >= 0) {
            size = membersSize;
        }
        if ("GROUP_TYRE_GROUP".equals(type)) {
            setPageTitle("群聊详情（" + size + "）");
        } else if ("GROUP_TYPE_DOCTOR_TEAM".equals(type)) {
            setPageTitle("小组详情（" + size + "）");
        } else {
            setPageTitle("团队详情（" + size + "）");
        }
    }

    /**
     * 更新详情
     */
    private void updateDetail() {
        // The adapter receives the owner uid, which it is given together with the current uid at
        // construction.
        adapter.setMasterUid(masterUid);
        // Non-owners of a group chat cannot see the QR row. Owners and all other types can.
        if ("GROUP_TYRE_GROUP".equals(type) && !uid.equals(masterUid)) {
            llQrCode.setVisibility(View.GONE);
        } else {
            llQrCode.setVisibility(View.VISIBLE);
        }
        tvGroupName.setText(groupName);
        // Setting the mute switch here can trigger its listener, which sends a request only if
        // newMsgNoTip differs from msgNoTip.
        switchMsgNoTip.setChecked(msgNoTip);
    }

    private boolean needToUpdateTeamIcon;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens change nothing and do not trigger a refetch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_UPDATE_GROUP_NAME:
                    // This local shadows the groupName field. The field itself is refreshed by the
                    // refetch below.
                    String groupName = data.getStringExtra("GROUP_NAME");
                    Intent intent = new Intent();
                    intent.putExtra("GROUP_NAME", groupName);
                    // The new name is passed back to whatever screen opened this one for a result.
                    setResult(RESULT_OK, intent);
                    ContactUserInfo infoDao = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(contactId)).unique();
                    if (infoDao != null) {
                        infoDao.setName(groupName);
                        DbUtil.getContactUserInfoDao().update(infoDao);
                    }
                    // The cached contact name is updated, and both the recent-contact list and
                    // name-dependent listeners are notified.
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                    EventBus.getDefault().post(new ModifyDataEvent(contactId, groupName));
                    break;
                case CODE_REMOVE_MEMBERS:
                case CODE_ADD_TEAM_MEMBERS:
                    // Member changes flag the team icon for regeneration, which the next reqType
                    // 30 response performs.
                    needToUpdateTeamIcon = true;
                    break;
            }

            // Every successful child result reloads the members and details from the server.
            getDetailsFromNet();
        }
    }
}
