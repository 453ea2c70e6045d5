/*
 * Lets the user tick contacts loaded from the local contact database, and optionally doctor groups
 * picked in AddMembersFromGroupActivity, then acts on that choice according to the "type" string
 * in the launching bundle. initView reads the bundle and sets the title and whether the
 * doctor-group entry is shown. initData loads the contacts, marks those passed in under "members",
 * and fills the indexable list. The search and group pickers are opened for results, which come
 * back through onActivityResult and replace selectedData or selectedGroup. On confirm, some types
 * send a protocol request whose success callback writes a join notice and finishes with RESULT_OK,
 * and the others forward the selection to AddGroupActivity.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.model.bean.AddDoctor;
import com.altato.pocketassisteddoc.model.bean.ContactMember;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.AddMembersListAdapter;
import com.altato.pocketassisteddoc.ui.search.AddMembersSearchActivity;
import com.altato.pocketassisteddoc.ui.service.UpdateGroupIconService;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

public class AddMembersActivity extends BaseActivity {

    private LinearLayout llDoctor;
    private IndexableLayout indexableList;
    private AddMembersListAdapter adapter;
    private Button btnConfirm;
    private CommonProtocol mProtocol;
    private List<ContactDao> mContacts;
    private TextView tvSelect;
    private EditText etSearch;
    /**
     * Comes only from the launching bundle and picks the title, the confirm behaviour and the
     * flags added when searching; a null value shows a toast and finishes in initView.
     */
    private String type;
    /**
     * Request code that tells onActivityResult the result came from AddMembersSearchActivity.
     */
    private static final int CODE_ADD_FROM_SEARCH = 222;
    /**
     * Request code that tells onActivityResult the result came from AddMembersFromGroupActivity.
     */
    private static final int CODE_ADD_FROM_GROUP = 333;
    /**
     * Contacts handed in under "members" or returned by search; they are only used to mark entries
     * in mContacts, and confirm reads the adapter's selection instead.
     */
    private List<ContactDao> selectedData;
    /**
     * Doctor groups chosen so far; they are sent back to the group picker so it can pre-tick them,
     * replaced by its result, and joined into tag ids on confirm.
     */
    private List<DoctorGroupDao> selectedGroup;
    private String patientId;
    private String contactId;
    private String groupName;
    /**
     * When it equals "NewDoctorTeam", confirm sets type 1 on every selected contact before
     * forwarding them.
     */
    private String newDoctorTea;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_members;
    }

    @Override
    public void initView() {

        indexableList = (IndexableLayout) findView(R.id.indexable_Layout);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        etSearch = (EditText) findView(R.id.et_search);
        llDoctor = (LinearLayout) findView(R.id.ll_doctor);

        // Any key may be missing, and getString then leaves the field null; the two lists may also
        // be null.
        if (mBundle != null) {
            this.type = mBundle.getString("type");
            contactId = mBundle.getString("CONTACT_ID");
            patientId = mBundle.getString("PATIENT_ID");
            selectedData = mBundle.getParcelableArrayList("members");
            selectedGroup = mBundle.getParcelableArrayList("groups");           //医生组
            groupName = mBundle.getString("GroupName");
            newDoctorTea = mBundle.getString("NewDoctorTeam");
        }

        if (type == null) {
            showToast("不正确的打开路径，请重启APP后再试");
            finish();
        } else if (type.equals("add_members")) {
            setPageTitle("添加成员");
            llDoctor.setVisibility(View.VISIBLE);
        } else if (type.equals("start_group_chat")) {
            setPageTitle("发起群聊");
            llDoctor.setVisibility(View.VISIBLE);
        } else if (type.equals("new_team")) {
            setPageTitle("选择医生");
            llDoctor.setVisibility(View.GONE);
        } else if (type.equals("add_doctor")) {
            setPageTitle("添加医生");
            llDoctor.setVisibility(View.GONE);
        } else if (type.equals("GROUP_TYRE_GROUP")) {
            setPageTitle("添加成员");
            llDoctor.setVisibility(View.VISIBLE);
            // An empty contact id only warns, and the screen stays open.
            if(TextUtils.isEmpty(contactId)){
                showToast("获取群聊或者小组id失败，请返回重试");
            }
        } else if (type.equals("GROUP_TYPE_DOCTOR_TEAM") || type.equals("GROUP_TYPE_DOCTOR_TEAM")) {
            setPageTitle("添加成员");
            llDoctor.setVisibility(View.GONE);
            if(TextUtils.isEmpty(contactId)){
                showToast("获取群聊或者小组id失败，请返回重试");
            }
        } else if(type.equals("ADD_MEMBERS_FOR_PATIENT")){
            //选择患者分享
            setPageTitle("添加成员");
        }
    }

    @Override
    public void initListener() {

        etSearch.setOnClickListener(this);
        llDoctor.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {

        mProtocol = new CommonProtocol();
        // updateContacts runs before the adapter exists, so it skips notifyDataSetChanged and its
        // label update takes the zero-people branch; setDatas below then shows the marked state.
        mContacts = queryContactDao();
        updateContacts();

        indexableList.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new AddMembersListAdapter(mContext);
        // Every check change recomputes the "selected" label.
        adapter.setOnItemCheckedChangeListener(new AddMembersListAdapter.OnItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChange(int position, boolean isChecked) {
                setSelectedSize2();
            }
        });

        indexableList.setAdapter(adapter);
        adapter.setDatas(mContacts);

        indexableList.setIndexBarVisibility(false);
        indexableList.setCompareMode(IndexableLayout.MODE_FAST);
    }

    /**
     * 根据传入的已选成员设置联系人的选中状态
     */
    private void updateContacts() {
        // For each contact, the inner loop writes the result of equals into both flags and stops
        // at the first match, so a contact keeps true only if some passed-in member equals it. For
        // example, with selectedData [A, B], contact B compares false against A and then true
        // against B and stops; contact C ends false after both comparisons.
        if (selectedData != null && mContacts != null) {
            for (ContactDao c : mContacts) {
                if (selectedData.size() > 0) {
                    for (ContactDao sc : selectedData) {
                        boolean isSelected = sc.equals(c);
                        c.setSelected(isSelected);
                        // Flags members passed in as already belonging, so the label and the
                        // GROUP_TYRE_GROUP confirm subtract them and count only new picks.
                        c.setGroupMenber(isSelected);
                        if(isSelected){
                            break;
                        }
                    }
                } else {
                    // An empty passed-in list clears the selection but leaves the group-member
                    // flag as it was.
                    c.setSelected(false);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            setSelectedSize2();
        } else if (mContacts != null) {
            // greenDAO hands back the same contacts that an earlier picker ticked: start unticked
            for (ContactDao c : mContacts) {
                c.setSelected(false);
                c.setGroupMenber(false);
            }
        }
    }

    @Override
    public void onClick(View v, int id) {

        switch (v.getId()) {
            case R.id.et_search:
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                if (type.equals("new_team")) {
                    /**
                     * 如果是新建医生组的情况，搜索时就不搜索患者
                     */
                    bundle.putString("NoSearchPatientKey", "NoSearchPatientKey");
                }
                // The current adapter selection goes to search as "members", so the search page
                // starts from it and its returned list replaces the selection.
                bundle.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) adapter.listSelected());
                UIHelper.jumpToForResult(this, AddMembersSearchActivity.class, bundle, CODE_ADD_FROM_SEARCH);
                break;
            case R.id.ll_doctor:
                //从医生组添加
                Bundle bb = new Bundle();
                bb.putString("type", type);
                // Passes the current groups so the picker can pre-tick them.
                bb.putParcelableArrayList("groups", (ArrayList<? extends Parcelable>) selectedGroup);
                UIHelper.jumpToForResult(this, AddMembersFromGroupActivity.class, bb, CODE_ADD_FROM_GROUP);
                break;
            case R.id.btn_confirm:
                // Counts only new picks: for example, 5 ticked with 3 of them already members
                // gives 2. The request is sent when there is at least one new pick or any group;
                // otherwise the screen just closes.
                if (type.equals("GROUP_TYRE_GROUP")) {
                    int numSelected = adapter.getSelectedSize();
                    int numGroupMenberSelected = adapter.listIsGroupMenber().size();
                    int currentSelected = numSelected - numGroupMenberSelected;
                    if (currentSelected > 0 || (selectedGroup != null && selectedGroup.size() > 0)) {
                        //添加小组成员
                        String uids = adapter.listSelelctedUidString();
                        String doctorTagIds = getSelectedGroupTagids(selectedGroup);
                        // A null uid string becomes empty so the request can still carry only
                        // group tag ids.
                        if (uids == null) {
                            uids = "";
                        }
                        mProtocol.insertContactMember(callBack(true, true), token, uid, contactId, uids, doctorTagIds);
                    } else {
                        finish();
                    }
                } else if (type.equals("GROUP_TYPE_DOCTOR_TEAM")) {
                    //其他类型小组添加成员
                    if (adapter.getSelectedSize() > 0) {
                        String uids = adapter.listSelelctedUidString();
                        mProtocol.addDoctor(callBack(true, true), token, uid, contactId, uids);
                    } else {
                        finish();
                    }
                }else if(type.equals("ADD_MEMBERS_FOR_PATIENT")){
                    //选择患者分享
                    int listSelectedNew = adapter.listSelectedNewNumber();
                    adapter.getSelectedSize();
                    if(listSelectedNew > 0 || (selectedGroup != null && selectedGroup.size() > 0)){
                        String uids = adapter.listSelelctedUidString();
                        String doctorTagIds = getSelectedGroupTagids(selectedGroup);
                        if(uids == null){
                            uids = "";
                        }
                        mProtocol.insertDP(callBack(true,true),token,uid,patientId,uids,doctorTagIds);
                    }else{
                        finish();
                    }
                } else {
                    // The remaining types, including any unmatched type string, make no request
                    // and forward the contacts and groups to AddGroupActivity; at least one of
                    // them is required, otherwise a toast is shown and nothing else happens.
                    if ((selectedGroup != null && selectedGroup.size() > 0) || (adapter.getSelectedSize() > 0)) {
                        Bundle b = new Bundle();
                        b.putString("type", type);
                        b.putParcelableArrayList("groups", (ArrayList<? extends Parcelable>) selectedGroup);
                        if (newDoctorTea != null && newDoctorTea.equals("NewDoctorTeam")) {
                            // The contacts in the list returned by listSelected get type 1 before
                            // that list is bundled.
                            List<ContactDao> list = adapter.listSelected();
                            for (ContactDao dao : list) {
                                dao.setType(1);
                            }
                            b.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) list);
                        } else {
                            b.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) adapter.listSelected());
                        }
                        if (!TextUtils.isEmpty(groupName)) {
                            b.putString("GroupName", groupName);
                        }
                        // Only new_team adds the NewDocGroup flag for the next screen.
                        if (type.equals("new_team")) {
                            b.putString("NewDocGroup", "NewDocGroup");
                        }
                        UIHelper.jumpTo(this, AddGroupActivity.class, b);
                    } else {
                        showToast("成员个数不得低于1");
                    }
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the picker being closed without confirming, leaves the
        // current selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_ADD_FROM_SEARCH:
                    if (data != null) {
                        // The search result replaces selectedData. The marking loop below works
                        // like the one in updateContacts but sets only the selected flag, so
                        // group-member flags keep their earlier values.
                        selectedData = data.getParcelableArrayListExtra("members");      //选择的人
                        if (selectedData != null) {
                            if (selectedData != null && mContacts != null) {
                                for (ContactDao c : mContacts) {
                                    if (selectedData.size() > 0) {
                                        for (ContactDao sc : selectedData) {
                                            boolean isSelected = sc.equals(c);
                                            c.setSelected(isSelected);
                                            if (isSelected) {
                                                break;
                                            }
                                        }
                                    } else {
                                        c.setSelected(false);
                                    }
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                setSelectedSize2();
                            }
                        }
                    }
                    break;
                case CODE_ADD_FROM_GROUP:
                    if (data != null) {
                        // The returned list replaces selectedGroup entirely. Groups are not rows
                        // of this list, so only the label needs refreshing.
                        selectedGroup = data.getParcelableArrayListExtra("groups");
                        setSelectedSize2();
                    }

                    break;
            }
        }
    }

    private void setSelectedSize() {
        if (adapter != null) {

            if (selectedGroup != null && selectedGroup.size() > 0) {
                tvSelect.setText("已选择： " + adapter.getSelectedSize() + "人," + selectedGroup.size() + "个组");
            } else {
                tvSelect.setText("已选择： " + adapter.getSelectedSize() + "人");
            }
        } else {
            if (selectedGroup != null && selectedGroup.size() > 0) {
                tvSelect.setText("已选择： 0人," + selectedGroup.size() + "个组");
            } else {
                tvSelect.setText("已选择： 0人");
            }
        }
    }

    /**
     * The people count leaves out contacts flagged as existing group members, and the group count
     * is added only when groups are chosen. For example, 4 ticked with 1 member and 2 groups gives
     * "已选择： 3人,2个组".
     */
    private void setSelectedSize2() {
        if (adapter != null) {
            int selectedSize = adapter.getSelectedSize();
            int selectedGroupMenberSize = adapter.getSelectedGroupMenberSize();

            if (selectedGroup != null && selectedGroup.size() > 0) {
                tvSelect.setText("已选择： " + (selectedSize - selectedGroupMenberSize) + "人," + selectedGroup.size() + "个组");

            } else {
                tvSelect.setText("已选择： " + (selectedSize - selectedGroupMenberSize) + "人");
            }
        } else {
            if (selectedGroup != null && selectedGroup.size() > 0) {
                tvSelect.setText("已选择： 0人," + selectedGroup.size() + "个组");
            } else {
                tvSelect.setText("已选择： 0人");
            }
        }
    }


    /**
     * 数据库获取联系人
     */
    private List<ContactDao> queryContactDao() {

        return DbUtil.getAllContactDao();
    }


    /**
     * 拿到选择的组的tag
     */
    private String getSelectedGroupTagids(List<DoctorGroupDao> selectedGroup) {

        // Joins the groups' doctor tag ids with commas and trims the last comma. For example, tag
        // ids 7 and 9 give "7,9", and a null or empty list gives an empty string.
        StringBuilder selectedList = new StringBuilder();

        if (selectedGroup != null && selectedGroup.size() > 0) {

            for (DoctorGroupDao d : selectedGroup) {
                selectedList.append(d.getDoctorTagId());
                selectedList.append(",");
            }

            if (selectedList.length() > 0) {
                selectedList.replace(selectedList.length() - 1, selectedList.length(), "");
            }

        }
        return selectedList.toString();
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {

        super.onSuccessCallBack(reqType, data);

        // For request type 24, the group icon service is started for contactId. The response is
        // cast to ContactMember, and each returned uid is turned into a local contact name for a
        // group notice.
        if (reqType == 24) {
            //添加小组成员
            UpdateGroupIconService.startService(this, contactId, 2);  //根据新成员更新头像
            ContactMember icm = (ContactMember) data;
            StringBuilder sb = new StringBuilder(256);

            // Each name is added with a leading "、", and the surrounding code removes the first
            // one.
            for (String s : icm.getObj().getUids()) {
                String name = DbUtil.getContactNameByUid(s);
                sb.append("、").append(name);
            }
            // Drops the leading "、" that the loop puts before every name. For example, "、A、B"
            // becomes "A、B". With no uids no notice is written.
            if (sb.length() > 0) {
                String names = sb.substring(1);
                //添加提示
                DbUtil.dealGroupCmd(24,icm.getObj().getContactId(),Utils.getTimeSerialNum(),"",names);
            }
            // Gives the caller RESULT_OK, with no data, for it to act on.
            setResult(RESULT_OK);
            finish();
        }else if(reqType == 31){
            //患者转交
            setResult(RESULT_OK);
            finish();
        } else if(reqType == 40){
            AddDoctor d = (AddDoctor)data;
            StringBuilder sb = new StringBuilder(256);

            if(d.getObj() != null){
                for (String s : d.getObj().getUids()) {
                    String name = DbUtil.getContactNameByUid(s);
                    sb.append("、").append(name);
                }
                if (sb.length() > 0) {
                    String names = sb.substring(1);
                    //添加提示
                    DbUtil.dealGroupCmd(24,d.getObj().getContactId(),Utils.getTimeSerialNum(),"",names);
                }
            }
            setResult(RESULT_OK);
            finish();
        }
    }
}
