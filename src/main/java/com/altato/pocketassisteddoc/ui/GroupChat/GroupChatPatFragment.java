/*
 * Lists the user's patients so they can be picked as group chat members, or used as share targets
 * when launched for goods sharing. newInstance packs the launch options into arguments, initView
 * unpacks them and registers on EventBus, and initData builds the adapter and requests the
 * patient-by-tag data over HTTP. The success callback rewrites the local patient and tag tables,
 * flattens every tag's users into ContactDao rows and then marks rows that were already chosen on
 * the caller's screen. A SearchActivityBackDataUpdateEvent re-syncs the selection flags from a
 * search screen and posts the new selection counts and uid lists back as an
 * AddNewGroupMembersListAdapterEvent.
 */
package com.altato.pocketassisteddoc.ui.GroupChat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.db.PatientTag;
import com.altato.pocketassisteddoc.model.bean.AddNewGroupMembersListAdapterEvent;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.model.bean.SearchActivityBackDataUpdateEvent;
import com.altato.pocketassisteddoc.model.bean.WebShopShareInfo;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.GroupChatPatMembersListAdapter;
import com.altato.pocketassisteddoc.ui.view.EditTextlRenameDialog;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.InputWindowUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatPatFragment extends BaseFragment {

    private IndexableLayout indexableList;
    private GroupChatPatMembersListAdapter adapter;
    /**
     * Flat list of contacts built from every tag's users; it is handed to the adapter in initData
     * and only appended to by the success callback.
     */
    private List<ContactDao> mData;
    // 用于 与后台交互的一些数据
    private CommonProtocol mProtocol;
    private static final int CODE_REQUEST_CHANGE_GROUP = 0x04d5;
    // 更改名称时需要刷新的位置
    private int updatePosition = -1;
    private String newName;
    private List<PatientGroup.Obj> groups;
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    /**
     * Filled from the fragment arguments in initView; shareGoods set to "ShopShareGoods" switches
     * the adapter into share mode.
     */
    private String patientId,shareGoods,type,contactId,groupName;
    private WebShopShareInfo webShopShareInfo;
    /**
     * Members and groups the caller had already selected; updateContacts uses selectedData to
     * pre-check rows.
     */
    private List<ContactDao> selectedData;
    private List<DoctorGroupDao> selectedGroup;


    /**
     * selectedData and selectedGroup must be ArrayLists of Parcelable items, or null, because they
     * are cast to ArrayList to be stored in the Bundle.
     */
    public static GroupChatPatFragment newInstance(String shareGoods, String type, String contactId, String patientId, List<ContactDao> selectedData, List<DoctorGroupDao> selectedGroup, String groupName) {
        GroupChatPatFragment f = new GroupChatPatFragment();
        //把参数封装到Bundle里
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("shareGoods", shareGoods);
        bundle.putString("CONTACT_ID", contactId);
        bundle.putString("PATIENT_ID", patientId);
        bundle.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) selectedData);
        bundle.putParcelableArrayList("groups", (ArrayList<? extends Parcelable>) selectedGroup);
        bundle.putString("GroupName", groupName);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_groupchat_pat;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so search results are received only while
        // the fragment exists.
        EventBus.getDefault().register(this);
        indexableList = findView(R.id.indexable_Layout);
        // Values are read only when arguments exist; a fragment built without newInstance leaves
        // them all null, which means no preselection and no share mode.
        if (mBundle!= null){
            type = mBundle.getString("type");
            shareGoods = mBundle.getString("shareGoods");
            contactId = mBundle.getString("CONTACT_ID");
            patientId = mBundle.getString("PATIENT_ID");
            selectedData = mBundle.getParcelableArrayList("members");
            selectedGroup = mBundle.getParcelableArrayList("groups");
            groupName = mBundle.getString("GroupName");
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(SearchActivityBackDataUpdateEvent event) {
        // Only events flagged as push data change the selection; others are ignored.
        if (event.isPushData()){
            List<ContactDao> allList = event.getAllList();
            List<ContactDao> data = adapter.getData();
            if (data != null && data.size() > 0) {
                // For each row, the inner loop leaves selected true only when some uid in allList
                // matches: a mismatch clears it and a match sets it and stops. For example, with
                // row uid "b" and allList uids "a","b","c", the flag goes false, then true and the
                // loop breaks. With an empty allList the row keeps its old flag.
                for (ContactDao c : data) {
                    if (allList != null && allList.size() > 0){
                        for (ContactDao dao : allList){
                            boolean isSelected = c.getUid().equals(dao.getUid());
                            if (isSelected) {
                                c.setSelected(true);
                                break;
                            } else {
                                c.setSelected(false);
                            }
                        }
                    }
                }
                // After redrawing, the adapter's selected count, selected list, group member count
                // and uid string are posted so the hosting screen can update its totals.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    AddNewGroupMembersListAdapterEvent event2 = new AddNewGroupMembersListAdapterEvent();
                    event2.setUpdatePatData(true);
                    event2.setGetSelectedSizePat(adapter.getSelectedSize());
                    event2.setListSelectedPat(adapter.listSelected());
                    event2.setListIsGroupMenberSizePat(adapter.getSelectedGroupMenberSize());
                    event2.setListSelelctedUidStringPat(adapter.listSelelctedUidString());
                    EventBus.getDefault().post(event2);
                }
            }
        }
    }

    @Override
    public void initData(){
        // initAdapter builds an adapter, then a fresh one is built and attached below; the
        // attached adapter is the one the callbacks later refresh.
        mProtocol = new CommonProtocol();
        mData = new ArrayList<>();

        initAdapter();
        //网络获取联系人数据
        getPatients();
        indexableList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new GroupChatPatMembersListAdapter(mContext);
        // In share mode each row has no checkbox and carries the goods info set with
        // setShareGoodsInfo, so that setter must run before initData.
        if (shareGoods != null){
            if (shareGoods.equals("ShopShareGoods")){
                adapter.setNoCheckBox(true);
                adapter.setShareGoodsInfo(webShopShareInfo);
            }
        }
        indexableList.setAdapter(adapter);
        adapter.setDatas(mData);
        indexableList.setIndexBarVisibility(false);
        indexableList.setCompareMode(0);
    }


    @Override
    public void onClick(View v, int id) {
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Only this request type is handled; the body is cast to PatientGroup and skipped if it or
        // its tag list is null.
        if (reqType == 19) {
            PatientGroup patientGroup = (PatientGroup) data;
            if (patientGroup != null && patientGroup.getObj() != null){
                groups = patientGroup.getObj();
                // Both local tables are emptied first, so they hold only what this response
                // contains.
                DbUtil.deleteAllMyPatient();
                DbUtil.deleteAllMyPatientTag();
                for (PatientGroup.Obj obj: groups) {
                    ArrayList<PatientGroup.Obj.PatientUser> users = obj.getUser();
                    if(users != null){
                        // A tag is stored together with its user count, and only tags whose user
                        // list is not null are written or expanded.
                        DbUtil.insertOrReplacePatientTag(new PatientTag(null, obj.getTagName(), obj.getContactTagId(), users.size(), true));
                        for (PatientGroup.Obj.PatientUser user: users) {
                            // Each user is attached to its tag as a sub item and also saved as a
                            // Patient row that carries the tag name and id.
                            obj.addSubItem(user);
                            DbUtil.insertOrReplacePatient(new Patient(user, obj.getTagName(), obj.getContactTagId()));
                            // The loop stops at the first selected uid that matches, so the user's
                            // selected and member flags end true only if that uid was preselected.
                            // Otherwise they are left as set by the last comparison, which is
                            // false.
                            if (selectedData != null && selectedData.size() > 0){
                                for (ContactDao sc : selectedData){
                                    boolean isSelected = sc.getUid().equals(user.getUid());
                                    user.setSelected(isSelected);
                                    user.setGroupMenber(isSelected);
                                    if (isSelected) break;
                                }
                            }
                            // Rows are flattened at a single level, TYPE_LEVEL_0, so the list
                            // shows patients without tag headers.
                            ContactDao contactDao = new ContactDao();
                            //level 0
                            contactDao.setAge(user.getAge());
                            contactDao.setType(TYPE_LEVEL_0);
                            contactDao.setContactId(user.getContactId());
                            contactDao.setBirthday(user.getBirthday());
                            contactDao.setHeadImage(user.getHeadImage());
                            contactDao.setUid(user.getUid());
                            contactDao.setSex(user.getSex());
                            contactDao.setName(user.getName());
                            contactDao.setT_contact_psName(user.getPsName());
                            if (selectedData != null && selectedData.size() > 0){
                                for (ContactDao sc : selectedData){
                                    boolean isSelected = sc.getUid().equals(contactDao.getUid());
                                    user.setSelected(isSelected);
                                    user.setGroupMenber(isSelected);
                                    if (isSelected) break;
                                }
                            }
                            mData.add(contactDao);
                        }
                    }
                }
                // The redraw and the preselection pass both run only when an adapter exists.
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                    updateContacts();
                }
            }
        }
    }

    /**
     * Sets each contact's selected and member flags from selectedData. With no selection list, all
     * flags are cleared. With an empty one, only the selected flag is cleared.
     */
    private void updateContacts() {
        //selectedData是新建群聊界面已经选择好的成员，mData是所有联系人的成员
        if (selectedData != null && mData !=null){
            for (ContactDao c : mData){
                if (selectedData.size() > 0){
                    // A match is decided by ContactDao.equals; the break keeps true for a matching
                    // row, so a row ends checked only if it equals some preselected member.
                    for (ContactDao sc : selectedData){
                        boolean isSelected = sc.equals(c);
                        c.setSelected(isSelected);
                        c.setGroupMenber(isSelected);
                        if (isSelected) break;
                    }
                }else {
                    c.setSelected(false);
                }
            }
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }else {
            for (ContactDao c: mData){
                c.setSelected(false);
                c.setGroupMenber(false);
            }
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the change-group request triggers a reload; cancelled
        // results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_REQUEST_CHANGE_GROUP:
                    // 需要重新获取数据，包括组与组员
                    getPatients();
                    break;
            }
        }
    }


    private void getPatients() {
        // Both flags passed to callBack are true, and the response comes back through
        // onSuccessCallBack.
        BaseProtocol.OnHttpCallback onHttpCallback = callBack(true, true);
        mProtocol.selectPTByUid(onHttpCallback, getToken(), getUid());
    }

    public void setShareGoodsInfo(WebShopShareInfo webShopShareInfo1) {
        this.webShopShareInfo = webShopShareInfo1;
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        adapter = new GroupChatPatMembersListAdapter(mContext);
        if (shareGoods != null) {
            if (shareGoods.equals("ShopShareGoods")) {
                adapter.setNoCheckBox(true);
                adapter.setShareGoodsInfo(webShopShareInfo);
            }
        }
    }

    /**
     * 显示修改分组名称对话框
     */
    private void showRenameDialog(final String contactTagId, String oldName, final int postion) {
        // Both values are reset first so a cancelled or empty rename leaves no position or name
        // from an earlier dialog.
        updatePosition = -1;
        newName = null;
        final EditTextlRenameDialog dialog = new EditTextlRenameDialog(mActivity, oldName);
        // Spaces and Enter are filtered out of the input field before the user types.
        InputWindowUtils.filterSpaceAndEnter(dialog.getEditText());
        dialog.setOnMyClickListener(new EditTextlRenameDialog.NormalListener() {
            @Override
            public void onSure() {
                String rename = dialog.getEditText().getText().toString().trim();
                // A blank name after trimming sends nothing; otherwise the rename request is sent
                // and the row position and new name are kept for when the response arrives.
                if (!TextUtils.isEmpty(rename)) {
                    mProtocol.modify(callBack(true, true), getToken(), contactTagId, rename);
                    updatePosition = postion;
                    newName = rename;
                }
                dialog.dismiss();
            }
            @Override
            public void onCacel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
