/*
 * Shows the team members of one chat contact in a five-column grid, with a switch to pin the chat
 * and an entry to a report screen. initData takes CONTACT_ID from the bundle, finds the patient
 * uid in ContactUserInfo and chooses which uid the adapter marks as master, then asks the server
 * for the member list. onSuccessCallBack handles reqType 39 by turning the reply into ContactDao
 * items with the server's master first. The add and remove buttons open picker screens for a
 * result, and any RESULT_OK reloads the list from the server. The switch writes the pin state into
 * the RecentContact row and posts an UpdateEvent.
 */
package com.altato.pocketassisteddoc.p2d;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.model.bean.DoctorsInDP;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.activity.AddMembersActivity;
import com.altato.pocketassisteddoc.ui.activity.DoctorInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientPersonalInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.RemoveMembersActivity;
import com.altato.pocketassisteddoc.ui.activity.ReportActivity;
import com.altato.pocketassisteddoc.ui.adapter.GroupMemberListAdapter;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class P2DDetailsActivity extends BaseActivity implements GroupMemberListAdapter.OnUpdateMemberClickListen{

    private RecyclerView rvMember;
    private TextView tvAppeal;
    /**
     * Set only in initData from the bundle; the switch listener, the report button and the member
     * pickers all read it.
     */
    private String contactId;
    private String patientId;
    /**
     * The uid handed to the adapter as master, chosen in initData from the Patient row, the
     * TYPE_OTHER ContactUserInfo row or the current user.
     */
    private String doctorId;
    private GroupMemberListAdapter adapter;
    private Switch switchGroupOnTop;
    /**
     * Both request codes fall into the same default branch of onActivityResult, so the two pickers
     * are handled alike.
     */
    private static final int CODE_ADD_MEMBERS = 1233;
    private static final int CODE_REMOVE_MEMBERS = 3321;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_p2_ddetails;
    }

    @Override
    public void initView() {
        setPageTitle("团队成员");
        rvMember = findView(R.id.rv_member);
        tvAppeal = findView(R.id.tv_appeal);
        switchGroupOnTop = findView(R.id.switch_group_on_top);
    }

    @Override
    public void initListener() {
        tvAppeal.setOnClickListener(this);
        // Every toggle reads the RecentContact row for contactId, writes the new pin state and
        // then posts UpdateEvent(true, false, contactId).
        switchGroupOnTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
                RecentContact recentContact = recentContactDao.queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
                // With no row yet, a fresh one is inserted already marked "置顶聊天" whatever
                // isChecked is, with time serial, type from DbUtil and read state filled in.
                if (recentContact == null) {
                    recentContactDao.insertOrReplace(new RecentContact(null, contactId, "", "", Utils.getTimeSerialNum(), "5001", 0, DbUtil.getTypeByContactId(contactId), "置顶聊天", "已读", "", "", "", ""));
                } else {
                    // An existing row just has isStick flipped between "置顶聊天" and "取消置顶"; checkTop
                    // compares against the first string only.
                    if (isChecked) {
                        recentContact = recentContactDao.queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
                        recentContact.setIsStick("置顶聊天");
                        recentContactDao.update(recentContact);
                    } else {
                        recentContact = recentContactDao.queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
                        recentContact.setIsStick("取消置顶");
                        recentContactDao.update(recentContact);
                    }
                }
                EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
            }
        });
    }

    @Override
    public void initData() {

        // Without a bundle the method returns before mProtocol, the adapter or the layout manager
        // are set up, so the screen stays empty.
        if (mBundle != null) {
            contactId = mBundle.getString("CONTACT_ID");
            ContactUserInfo contactUserInfo = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(contactId)).unique();
            patientId = contactUserInfo.getFromId();
            // An empty patient uid means the screen was opened without a usable contact: it shows
            // a toast and closes, and nothing else is initialised.
            if (TextUtils.isEmpty(patientId)) {
                showToast("错误的打开路径，请重启APP后重试");
                finish();
                return;
            }
        } else {
            return;
        }
        mProtocol = new CommonProtocol();
        rvMember.setLayoutManager(new GridLayoutManager(mContext, 5));
        // The adapter starts with no data; the grid fills once the member request succeeds.
        adapter = new GroupMemberListAdapter(null, uid);
        adapter.setOnUpdateMemberClickListen(this);
        Patient patient = DbUtil.getPatientByContactId(contactId);
        // Master choice: a Patient row not marked mine gives its contact tag id, a mine row gives
        // the current uid. With no Patient row, a TYPE_OTHER ContactUserInfo row gives ext0, else
        // the current uid.
        if (patient != null) {
            if (!patient.getMime()){
                doctorId = patient.getContactTagId();
            } else {
                doctorId = uid;
            }
        } else {
            ContactUserInfo contactUserInfo = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(contactId), ContactUserInfoDao.Properties.FilterType.eq("TYPE_OTHER")).unique();
            if (contactUserInfo != null) {
                doctorId = contactUserInfo.getExt0();
            } else {
                doctorId = uid;
            }
        }

        getDoctorsFromNet();
        rvMember.setAdapter(adapter);
        // setChecked notifies the change listener when the state really changes, so if it is
        // already registered this can write the row again and post UpdateEvent.
        checkTop();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactDao contactDao = (ContactDao) adapter.getData().get(position);
                int type = contactDao.getType();
                // Type 0 comes from server userType 1 and opens patient details built from the
                // item's fields. Any other type opens doctor details keyed by the item's uid.
                if (type == 0) {
                    Bundle bundle = new Bundle();
                    PatientGroup.Obj.PatientUser patientUser = new PatientGroup.Obj.PatientUser();
                    patientUser.setName(contactDao.getName());
                    patientUser.setAge(contactDao.getAge());
                    patientUser.setSex(contactDao.getSex());
                    patientUser.setContactId(contactDao.getContactId());
                    patientUser.setHeadImage(contactDao.getHeadImage());
                    patientUser.setUid(contactDao.getUid());
                    patientUser.setBirthday(contactDao.getBirthday());
                    bundle.putParcelable("PATIENT_PERSON", new PatientPerson(patientUser));
                    UIHelper.jumpTo(mContext, PatientPersonalInfoActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "TYPE_P2P_MSG");
                    bundle.putString("OTHER_ID", contactDao.getUid());
                    UIHelper.jumpTo(mContext, DoctorInfoActivity.class, bundle);
                }
            }
        });

    }



    private void getDoctorsFromNet() {
        // Results come back through the BaseActivity callbacks; the success handler below picks
        // this reply out by reqType 39.
        mProtocol.selectDoctorsInDP(callBack(true, true), token,contactId);
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_appeal:
                Bundle b = new Bundle();
                b.putString("CONTACT_ID", contactId);
                b.putString("OTHER_ID", patientId);
                // The report screen receives the contact id and the patient uid as OTHER_ID,
                // tagged as a TYPE_P2D_MSG chat.
                b.putString("type", "TYPE_P2D_MSG");
                UIHelper.jumpTo(this, ReportActivity.class, b);
                break;

        }
    }


    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 39) {
            DoctorsInDP doctorsInDP = (DoctorsInDP) data;
            // The doctors list and the master must both be present; otherwise the grid is cleared
            // and the title loses its count.
            if (doctorsInDP != null && doctorsInDP.getObj() != null && doctorsInDP.getObj().getDoctors() != null && doctorsInDP.getObj().getMaster() != null) {
                List<ContactDao> contactDaos = new ArrayList<>();
                DoctorsInDP.ObjBean.Member master = doctorsInDP.getObj().getMaster();
                // The adapter marks doctorId, picked in initData, as master, not necessarily the
                // uid of the master the server returned.
                adapter.setMasterUid(doctorId);
                ContactDao contactDao = new ContactDao(null, null, null, master.getUid(), master.getName(), master.getSex() + "", master.getBirthday() + "", null, master.getHeadImage(), null);
                int userType = master.getUserType();
                // userType 1 maps to item type 0 and 2 maps to 1; any other value leaves the type
                // as ContactDao sets it.
                if (userType == 1) {
                    contactDao.setType(0);
                } else if (userType == 2) {
                    contactDao.setType(1);
                }
                contactDaos.add(contactDao);
                for (DoctorsInDP.ObjBean.Member obj : doctorsInDP.getObj().getDoctors()) {
                    // The master is already first in the list, so a doctor entry with the master's
                    // uid is skipped to avoid listing it twice. With master A and doctors [A, B,
                    // C], the list becomes [A, B, C] and the title shows 3.
                    if (!doctorsInDP.getObj().getMaster().getUid().equals(obj.getUid())) {
                        ContactDao c = new ContactDao(null, null, null, obj.getUid(), obj.getName(), obj.getSex() + "", obj.getBirthday() + "", null, obj.getHeadImage(), null);
                        int mUserType = obj.getUserType();
                        if (mUserType == 1) {
                            c.setType(0);
                        } else if (mUserType == 2) {
                            c.setType(1);
                        }
                        contactDaos.add(c);
                    }
                }
                adapter.setNewData(contactDaos);
                setPageTitle("团队成员（" + contactDaos.size() + "）人");
            } else {
                adapter.setNewData(null);
                setPageTitle("团队成员");
            }
        }
    }

    /**
     * Failures and errors get only the base class handling; the grid keeps whatever it showed
     * before.
     */
    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
    }


    @Override
    public void onAddMemberClick() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "ADD_MEMBERS_FOR_PATIENT");
        bundle.putString("PATIENT_ID", patientId);
        // The raw cast needs the adapter's data to be an ArrayList at runtime; the picker gets
        // every current member, master included.
        bundle.putParcelableArrayList("members", (ArrayList) adapter.getData());
        UIHelper.jumpToForResult(mContext, AddMembersActivity.class, bundle, CODE_ADD_MEMBERS);
    }

    @Override
    public void onRemoveMemberClick() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "ADD_MEMBERS_FOR_PATIENT");
        bundle.putString("CONTACT_ID", contactId);
        bundle.putString("PATIENT_ID", patientId);
        // Works on a copy so the adapter's own list is untouched; the current user's entry is
        // dropped so the user cannot pick themselves.
        List<ContactDao> canRemoveList = new ArrayList<>(adapter.getData());
        for (ContactDao dao:canRemoveList) {
            if (dao.getUid().equals(uid)) {
                canRemoveList.remove(dao);
                // Stopping right after the removal is what keeps the for-each loop from hitting a
                // ConcurrentModificationException on the list it just changed.
                break;
            }
        }
        bundle.putParcelableArrayList("members", (ArrayList) canRemoveList);
        UIHelper.jumpToForResult(mContext, RemoveMembersActivity.class, bundle, CODE_REMOVE_MEMBERS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any picker that returns RESULT_OK reloads the whole member list from the server rather
        // than patching the grid locally; other result codes change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                default:
                    getDoctorsFromNet();
                    break;
            }
        }
    }

    private void checkTop() {
        //isStick为“置顶聊天”时，开关显示为置顶
        RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
        RecentContact recentContact =
                recentContactDao.queryBuilder()
                        .where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
        // With no RecentContact row the switch keeps its layout default; a row counts as pinned
        // only when isStick equals "置顶聊天".
        if (recentContact != null) {
            switchGroupOnTop.setChecked(recentContact.getIsStick().equals("置顶聊天") ? true : false);
        }
    }

}
