/*
 * Creates either a group chat or a doctor team from the people and teams chosen on earlier pages,
 * depending on the type passed in the bundle. initData reads that selection, shows it in a
 * five-column grid, and sets titles and the member count. The adapter's add and remove callbacks
 * send the current list to other pages, and removals come back through onActivityResult. Pressing
 * complete builds comma-separated id strings and sends insertGroup for chats or insertDT for
 * teams. onSuccessCallBack then stores the new group locally, posts an EventBus update and closes
 * the selection pages.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.model.bean.InsertDoctor;
import com.altato.pocketassisteddoc.model.bean.InsertGroup;
import com.altato.pocketassisteddoc.model.bean.UpdateGroupEvent;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.adapter.GroupMemberListAdapter;
import com.altato.pocketassisteddoc.ui.search.AddMembersSearchActivity;
import com.altato.pocketassisteddoc.ui.service.UpdateGroupIconService;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.InputWindowUtils;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发起群聊/新建小组
 */
public class AddGroupActivity extends BaseActivity implements GroupMemberListAdapter.OnUpdateMemberClickListen {
    private GroupMemberListAdapter mAdapter;
    private RecyclerView rvMember;
    private TextView tvGroupNameTitle;
    private TextView tvStatus;
    private EditText etGroupName;
    private TextView tvMemberSize;
    private Button btnComplete;
    /**
     * Set only when the bundle carries it; when it equals NewDocGroup, the add button opens
     * AddMembersActivity instead of AddNewGroupChatActivity.
     */
    private String newDocGroup; //新建小组
    private String addNewGroupChatActivity; //添加新的群聊
    /**
     * Mode key: add_members and start_group_chat mean a group chat, and new_team and add_doctor
     * mean a doctor team. A null value makes initData close the page.
     */
    private String type;
    private CommonProtocol mProtocol;
    /**
     * Chosen people, also handed to the adapter as its data. When the bundle carries
     * AddNewGroupChatActivity, it also gets one type 3 entry per selected team.
     */
    private List<ContactDao> selectedMembers;
    /**
     * Name read from the name box on complete; after a chat is created, the same name is used for
     * the conversation and the local record.
     */
    private String contactName;
    private List<DoctorGroupDao> selectedGroups;
    private String groupName;
    //移除成员页面的请求码
    private static final int REQUEST_REMOVE_MEMBERS_CODE = 10086;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_group;
    }

    @Override
    public void initView() {
        rvMember = (RecyclerView) findViewById(R.id.rv_member);
        tvGroupNameTitle = (TextView) findView(R.id.tv_group_name_title);
        tvStatus = (TextView) findView(R.id.tv_status);
        etGroupName = (EditText) findView(R.id.et_group_name);
        tvMemberSize = (TextView) findView(R.id.tv_member_size);
        btnComplete = (Button) findView(R.id.complete);
        InputWindowUtils.filterSpaceAndEnter(etGroupName);
    }

    @Override
    public void initListener() {
        btnComplete.setOnClickListener(this);
    }


    @Override
    public void initData() {
        if (mBundle != null) {
            type = mBundle.getString("type");
            newDocGroup = mBundle.getString("NewDocGroup");//添加小组
            selectedMembers = mBundle.getParcelableArrayList("members");
            selectedGroups = mBundle.getParcelableArrayList("groups");
            groupName = mBundle.getString("GroupName");
            addNewGroupChatActivity = mBundle.getString("AddNewGroupChatActivity");
            // Selected teams are copied in as ContactDao entries of type 3 so the grid shows them
            // beside people; getPersonCount skips type 3 when counting people.
            if (!TextUtils.isEmpty(addNewGroupChatActivity)) {
                if (selectedGroups != null && selectedGroups.size() > 0) {
                    for (DoctorGroupDao selectedGroup : selectedGroups) {
                        ContactDao dao = new ContactDao();
                        dao.setName(selectedGroup.getTagName());
                        dao.setHeadImage(selectedGroup.getHeadImage());
                        dao.setType(3);
                        selectedMembers.add(dao);
                    }
                }
            }
        }

        // A name passed back in the bundle from the member pages refills the name box.
        if (!TextUtils.isEmpty(groupName)) {
            etGroupName.setText(groupName);
        }

        // Titles, hint and status row depend on type; a non-null type outside the four known
        // values keeps the layout defaults.
        if (type == null) {
            showToast("不正确的打开路径，请重启APP后再试");
            finish();
            return;
        } else if (type.equals("add_members") || type.equals("start_group_chat")) {
            setPageTitle("发起群聊");
            tvGroupNameTitle.setText("群聊名称");
            etGroupName.setHint("取个群名称吧");
            tvStatus.setVisibility(View.GONE);
        } else if (type.equals("new_team") || type.equals("add_doctor")) {
            setPageTitle("新建小组");
            tvGroupNameTitle.setText("小组名称");
            etGroupName.setHint("取个小组名称吧");
            tvStatus.setVisibility(View.VISIBLE);
        }

        // With neither people nor teams selected there is nothing to create, so the page closes
        // before the adapter is set up.
        if ((selectedMembers == null || selectedMembers.size() <= 0)
                && (selectedGroups == null || selectedGroups.size() <= 0)) {
            showToast("成员个数不得低于1");
            finish();
            return;
        }

        mProtocol = new CommonProtocol();
        // The adapter is built on the selectedMembers list, and onActivityResult passes that same
        // list to setNewData after removals.
        rvMember.setLayoutManager(new GridLayoutManager(this, 5));
        mAdapter = new GroupMemberListAdapter(selectedMembers);
        mAdapter.setOnUpdateMemberClickListen(this);
        rvMember.setAdapter(mAdapter);
        setGroupSize();

    }



    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.complete:
                // Checks run in order: some selection, a non-empty name, then at least one
                // non-empty id string. A failed selection or name check shows a message instead of
                // sending.
                if ((selectedMembers != null && selectedMembers.size() > 0)
                        || (selectedGroups != null && selectedGroups.size() > 0)) {
                    contactName = etGroupName.getText().toString();
                    if (!TextUtils.isEmpty(contactName)) {
                        String uids = getIdStringFromList(0); //人员id
                        String doctorTagIds = getIdStringFromList(1); //小组id
                        if (!TextUtils.isEmpty(uids) || !TextUtils.isEmpty(doctorTagIds)) {
                            // Chats send both people ids and team ids. Teams send only people ids,
                            // so in team mode a selection of teams alone sends nothing.
                            if (type.equals("add_members") || type.equals("start_group_chat")) {
                                mProtocol.insertGroup(callBack(true, true), token, uid, uids, doctorTagIds, contactName);

                            } else if (type.equals("new_team") || type.equals("add_doctor")) {
                                if (!TextUtils.isEmpty(uids)) {
                                    mProtocol.insertDT(callBack(true, true), token, uid, contactName, uids);
                                }
                            }
                        }
                    } else {
                        if (type.equals("add_members") || type.equals("start_group_chat")) {
                            showToast("群名称不得为空");
                        } else if (type.equals("new_team") || type.equals("add_doctor")) {
                            showToast("小组名称不得为空");
                        }
                    }
                } else {
                    showToast("成员个数不得低于1");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        switch (reqType) {
            // Request type 12: starts the icon service with 2 for the new contact id and posts the
            // update event. It then stores the member names and the group row locally, and opens
            // the chat page with CONTACT_ID, contactName and TYPE_GROUP_MSG.
            case 12:
                InsertGroup ig = (InsertGroup) data;
                if (ig != null && ig.getObj() != null) {
                    UpdateGroupIconService.startService(this, ig.getObj().getContactId(), 2);
                    Bundle bundle = new Bundle();
                    bundle.putString("CONTACT_ID", ig.getObj().getContactId());
                    bundle.putString("contactName", contactName);
                    bundle.putString("type", "TYPE_GROUP_MSG");
                    EventBus.getDefault().post(new UpdateGroupEvent(true));
                    insertDb(ig, 12);
                    DbUtil.insertOrReplace("", ig.getObj().getContactId(), contactName, "", "", "", "", "", "TYPE_GROUP", "", "", "", "", "");
                    //进入对应的会话界面
                    UIHelper.jumpToAndFinish(AddGroupActivity.this, P2PMessageActivity.class, bundle);
                }
                break;
            // Request type 17: with a reply object, it starts the icon service with 1 for the new
            // team id, posts the update event and closes. Without one, it shows a failure message.
            case 17:
                InsertDoctor insertDoctor = (InsertDoctor) data;
                if (insertDoctor != null && insertDoctor.getObj() != null) {
                    showToast("新建小组成功");
                    UpdateGroupIconService.startService(this, insertDoctor.getObj().getDoctorTagId(), 1);
                    EventBus.getDefault().post(new UpdateGroupEvent(true));
                    finish();
                } else {
                    showToast("新建小组失败");
                }
                break;
        }

        // Runs after every reply that reaches this method, whatever its type, closing the
        // selection pages that led here.
        AppManager.finishActivity(AddMembersFromGroupActivity.class);
        AppManager.finishActivity(AddMembersSearchActivity.class);
        AppManager.finishActivity(AddMembersActivity.class);
        AppManager.finishActivity(AddNewGroupChatActivity.class);
        AppManager.finishActivity(RemoveMembersActivity.class);
    }

    /**
     * Joins member names with 、 for the returned uids minus the current user, looks each one up in
     * the local contact table, and passes the result to dealGroupCmd with the contact id and a
     * time serial. With members A and B the builder holds 、A、B, and substring(1) gives A、B. With
     * no other members nothing is written.
     */
    private void insertDb(InsertGroup ig,int typeInsertGroup) {
        StringBuilder sb = new StringBuilder(256);
        ig.getObj().getUids().remove(uid);//群成员中去除自己
        for (String s : ig.getObj().getUids()) {
            ContactUserInfo userInfo = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(s )).unique();
            sb.append("、").append(userInfo.getName());
        }
        if (sb != null && !TextUtils.isEmpty(sb)) {
            String name = sb.substring(1);
            String contactId = ig.getObj().getContactId();
            DbUtil.dealGroupCmd(typeInsertGroup, contactId , Utils.getTimeSerialNum(), "", name);

        }


    }


    @Override
    public void onAddMemberClick() {
        // Sends the current grid list, the selected teams, any typed name and an AddNewGroupAndAdd
        // marker to the next selection page.
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        if (!TextUtils.isEmpty(etGroupName.getText().toString())) {
            bundle.putString("GroupName", etGroupName.getText().toString());
        }
        bundle.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) mAdapter.getData());
        bundle.putParcelableArrayList("groups", (ArrayList<? extends Parcelable>) selectedGroups);
        bundle.putString("AddNewGroupAndAdd", "AddNewGroupAndAdd");
        if (newDocGroup != null && newDocGroup.equals("NewDocGroup")) {
            UIHelper.jumpTo(mContext, AddMembersActivity.class, bundle);
        } else {
            UIHelper.jumpTo(mContext, AddNewGroupChatActivity.class, bundle);
        }
    }

    @Override
    public void onRemoveMemberClick() {
        // Only the grid list is sent; the removal page answers through onActivityResult under
        // REQUEST_REMOVE_MEMBERS_CODE.
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) mAdapter.getData());
        UIHelper.jumpToForResult(mContext, RemoveMembersActivity.class, bundle, REQUEST_REMOVE_MEMBERS_CODE);
    }

    /**
     * 点击移除后的回调
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removed entries arrive under delete_data, and removeAll matches them by ContactDao
        // equals. The grid and count are then refreshed; an empty selection only shows a warning
        // and the page stays open.
        if (requestCode == REQUEST_REMOVE_MEMBERS_CODE && resultCode == Activity.RESULT_OK) {
            List<ContactDao> delData = data.getParcelableArrayListExtra("delete_data");
            if (delData != null && delData.size() > 0) {
                if (selectedMembers != null && selectedMembers.size() > 0) {
                    selectedMembers.removeAll(delData);
                    mAdapter.setNewData(selectedMembers);
                    if ((selectedMembers == null || selectedMembers.size() <= 0)
                            && (selectedGroups == null || selectedGroups.size() <= 0)) {
                        showToast("成员个数不得低于1");
                    }
                    setGroupSize();
                }
            }
        }
    }

    /**
     * int type 0:人员 1:医生小组
     *
     */
    private String getIdStringFromList(int type) {
        // Returns selected ids joined by commas with the trailing comma cut, so ids 5 and 7 give
        // 5,7. Only entries flagged selected with a non-empty id count, and no match gives an
        // empty string.
        StringBuilder selectedList = new StringBuilder();

        // For people in team mode, an empty member list shows a toast and returns an empty string.
        // The team branch returns an empty string when no teams were passed.
        if (type == 0) {
            if (!this.type.equals("add_members") && !this.type.equals("start_group_chat")
                    && (this.type.equals("new_team") || this.type.equals("add_doctor"))
                    && (selectedMembers == null || selectedMembers.size() <= 0)) {
                showToast("获取成员失败");
                return "";
            }
            for (ContactDao contact : selectedMembers) {
                if (contact.isSelected()) {
                    if (!TextUtils.isEmpty(contact.getUid())) {
                        selectedList.append(contact.getUid()).append(",");
                    }
                }
            }
        } else if (type == 1) {
            if (selectedGroups != null && selectedGroups.size() > 0) {
                for (DoctorGroupDao doctorGroup : selectedGroups) {
                    if (doctorGroup.isSelected()) {
                        if (!TextUtils.isEmpty(doctorGroup.getDoctorTagId())) {
                            selectedList.append(doctorGroup.getDoctorTagId()).append(",");
                        }
                    }
                }
            } else {
                return "";
            }

        }
        if (selectedList.length() > 0) {
            selectedList.replace(selectedList.length() - 1, selectedList.length(), "");
        }
        return selectedList.toString();
    }

    private void setGroupSize() {
        // Counts the people in selectedMembers only; people inside selected groups are not included,
        // as the label says.
        if (type.equals("add_members") || type.equals("start_group_chat")) {
            if (selectedGroups != null && selectedGroups.size() > 0) {
                tvMemberSize.setText("群成员" + getPersonCount() + "人(未包括已选小组中的人数)");
            } else {
                tvMemberSize.setText("群成员" + getPersonCount() + "人");
            }
        } else if (type.equals("new_team") || type.equals("add_doctor")) {
            // Team mode counts every entry in the list, while chat mode counts only people through
            // getPersonCount.
            tvMemberSize.setText("组成员" + selectedMembers.size() + "人");
        }
    }

    /**
     * Counts entries whose type is not 3, that is people rather than the team entries that
     * initData adds for selected teams.
     */
    private int getPersonCount() {
        int count = 0;
        for (ContactDao contact : selectedMembers) {
            if (!Integer.valueOf(3).equals(contact.getType())) {
                count++;
            }
        }
        return count;
    }

}
