/*
 * Shows the user's patients grouped under tags as an expandable two-level list, with a check state
 * on each patient, so they can be picked as group-chat members or, in share mode, listed without
 * checkboxes. newInstance packs the pre-selected members and options into arguments, and initView
 * reads them back and registers for EventBus events. initData builds the adapter and requests the
 * tag list. The response handler rebuilds the list, replaces the local patient and tag tables, and
 * checks patients already in the group. A search-result event later re-syncs the check flags and
 * posts the adapter's selection totals back out.
 */
package com.altato.pocketassisteddoc.ui.GroupChat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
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
import com.altato.pocketassisteddoc.ui.adapter.GroupChatPatientAdapter;
import com.altato.pocketassisteddoc.ui.view.EditTextlRenameDialog;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.InputWindowUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatPatientFragment extends BaseFragment {
    private RecyclerView list;
    private GroupChatPatientAdapter adapter;

    /**
     * Members passed in through the arguments; a patient starts checked and flagged as a group
     * member when its uid equals the uid of any entry here.
     */
    private List<ContactDao> selectedData;

    private List<DoctorGroupDao> selectedGroup;//群成员所属的群

    private List<ContactDao> mContacts;

    private CommonProtocol mProtocol;

    /**
     * When this equals "ShopShareGoods", initAdapter turns off the checkboxes and hands the share
     * info to the adapter.
     */
    private String shareGoods;
    /**
     * Filled by setShareGoodsInfo; it only reaches the adapter if set before initAdapter runs in
     * initData.
     */
    private WebShopShareInfo webShopShareInfo;

    private String contactId;
    private String patientId;
    /**
     * Only the value "TYPE_MY_PATIENT" lets addGroupToAdapter add a tag.
     */
    private String type;
    /**
     * The event handler treats item type 0 as a tag header and casts such entries to
     * PatientGroup.Obj.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    /**
     * Tag headers, each holding its patients as sub-items; this is the list given to the adapter,
     * and addGroupToAdapter appends to it.
     */
    private List<MultiItemEntity> mData;
    /**
     * Tags from the latest response, plus any tag added locally through addGroupToAdapter.
     */
    private List<PatientGroup.Obj> groups;


    private String groupName;


    /**
     * The arguments are written under the same keys that initView reads. Both lists are cast to
     * ArrayList, so passing any other List type throws a ClassCastException; a null list passes
     * through as null.
     */
    public static GroupChatPatientFragment newInstance(String shareGoods, String type, String contactId , String patientId ,
                                                       List<ContactDao> data, List<DoctorGroupDao> selectedGroup, String groupName) {
        GroupChatPatientFragment fragment = new GroupChatPatientFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("shareGoods", shareGoods);
        args.putString("CONTACT_ID", contactId);
        args.putString("PATIENT_ID", patientId);
        args.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) data);
        args.putParcelableArrayList("groups", (ArrayList<? extends Parcelable>) selectedGroup);
        args.putString("GroupName", groupName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_groupchat_patient;
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // If there are no arguments, every option stays null. Then no patient is pre-checked and
        // the adapter keeps its checkboxes.
        if (mBundle != null) {
            type = mBundle.getString("type");
            shareGoods = mBundle.getString("shareGoods");
            contactId = mBundle.getString("CONTACT_ID");
            patientId = mBundle.getString("PATIENT_ID");
            selectedData = mBundle.getParcelableArrayList("members");
            selectedGroup = mBundle.getParcelableArrayList("groups");
            groupName = mBundle.getString("GroupName");

        }

        // initData later calls setAdapter on this view, so initView must run before initData.
        list = findView(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The method is delivered on the main thread, whatever its name suggests, which the adapter
     * refresh and notify calls below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(SearchActivityBackDataUpdateEvent addNewGroupMembersEvent) {

        // Events without the push flag are ignored. The flags are changed in place on the
        // adapter's own data list.
        if (addNewGroupMembersEvent.isPushData()) {
            List<ContactDao> listPut = addNewGroupMembersEvent.getAllList();
            List<MultiItemEntity> listAdapter = adapter.getData();
            if (listAdapter != null && listAdapter.size() > 0) {
                for (MultiItemEntity multiItemEntity : listAdapter) {
                    if (multiItemEntity.getItemType() == 0) {
                        PatientGroup.Obj obj = (PatientGroup.Obj) multiItemEntity;
                        ArrayList<PatientGroup.Obj.PatientUser> subItems = obj.getUser();//获取患者标签下的患者
                        // For each patient, the inner loop sets selected to false on each miss and
                        // stops at the first uid match with true. Example: for listPut uids [A, B]
                        // and patient B, the loop sets false on A, then true on B and stops. If
                        // listPut is null or empty, the patient's flags are left as they were.
                        for (PatientGroup.Obj.PatientUser user : subItems) {
                            if (listPut != null && listPut.size() > 0) {
                                for (ContactDao contactDao : listPut) {
                                    boolean selected = user.getUid().equals(contactDao.getUid());
                                    if (selected) {
                                        user.setSelected(true);
                                        break;
                                    } else {
                                        user.setSelected(false);
                                    }
                                }
                            }
                        }
                    }
                }
                // After the refresh, the adapter's selected count, selected list, member count and
                // uid string are posted in an AddNewGroupMembersListAdapterEvent for other
                // subscribers.
                if (adapter != null) {
                    adapter.setNewData(listAdapter);
                    adapter.notifyDataSetChanged();
                    AddNewGroupMembersListAdapterEvent event = new AddNewGroupMembersListAdapterEvent();
                    event.setUpdatePatData(true);
                    event.setGetSelectedSizePat(adapter.getSelectedSize());
                    event.setListSelectedPat(adapter.listSelected());
                    event.setListIsGroupMenberSizePat(adapter.getSelectedGroupMenberSize());
                    event.setListSelelctedUidStringPat(adapter.listSelelctedUidString());
                    EventBus.getDefault().post(event);

                }
            }
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        initAdapter();
        list.setAdapter(adapter);

        // With the item animator removed, changes from notifyDataSetChanged and notifyItemInserted
        // show without item animations.
        list.setItemAnimator(null);
        list.setAnimation(null);
        // The result comes back through the BaseFragment callbacks, and onSuccessCallBack below
        // handles the PatientGroup response.
        getPatients();
    }

    @Override
    public void onClick(View v, int id) {

    }

    private void updateContacts() {
        if (selectedData != null && mContacts != null) {
            for (ContactDao c : mContacts) {
                boolean selected = false;
                if (selectedData.size() > 0) {
                    for (ContactDao sC : selectedData) {
                        selected = sC.equals(c);
                        c.setSelected(selected);
                        c.setGroupMenber(selected);
                        if (selected) {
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
        }

    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        switch (reqType) {
            // This is the only case handled; it expects the response to be a PatientGroup.
            case 19: {
                PatientGroup patientGroup = (PatientGroup) data;
                if (patientGroup != null) {
                    if (patientGroup.getObj() != null) {//判断/非空排除空指针。

                        mData = new ArrayList<>();
                        groups = patientGroup.getObj();
                        // Both local tables are emptied before reinserting, so they hold only the
                        // tags and patients of this response. A tag whose user list is null is
                        // neither stored nor shown.
                        DbUtil.deleteAllMyPatient();
                        DbUtil.deleteAllMyPatientTag();
                        for (PatientGroup.Obj obj : groups) {//外层标签
                            ArrayList<PatientGroup.Obj.PatientUser> subItems = obj.getUser();//获取患者标签下的患者
                            if (subItems != null) {
                                // The stored count is the number of patients under the tag, and
                                // the last argument marks the tag as visible for group chat.
                                PatientTag patientTag = new PatientTag(null, obj.getTagName(), obj.getContactTagId(), subItems.size(), true);//设置患者标签的群聊可见标示为true
                                DbUtil.insertOrReplacePatientTag(patientTag);
                                for (PatientGroup.Obj.PatientUser user : subItems) {//内层标签下
                                    // Adding patients as sub-items is what makes expandAll show
                                    // them under their tag.
                                    obj.addSubItem(user);//分层添加患者
                                    Patient patient = new Patient(user, obj.getTagName(), obj.getContactTagId());
                                    DbUtil.insertOrReplacePatient(patient);
                                    //根据传进来的群成员确定勾选状况

                                    if (selectedData != null && selectedData.size() > 0) {
                                        boolean selected = false;
                                        for (ContactDao sC : selectedData) {
                                            selected = sC.getUid().equals(user.getUid());
                                            user.setSelected(selected);
                                            user.setGroupMenber(selected);
                                            if (selected) {
                                                break;
                                            }
                                        }
                                    }

                                }
                                mData.add(obj);//放入总集合
                            }
                        }

                        // The adapter's data is replaced with the new list, and expandAll then
                        // opens every tag.
                        adapter.setNewData(mData);
                        adapter.expandAll();

                    }
                }
                break;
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

    /**
     * This works only in "TYPE_MY_PATIENT" mode. It stores a new empty tag locally with a count of
     * 0 and appends it to both lists. It builds the adapter on demand if initData has not yet done
     * so, then notifies and scrolls to the adapter's last position.
     */
    public void addGroupToAdapter(String contactTagId, String groupName) {
        if ("TYPE_MY_PATIENT".equals(type)) {
            PatientTag patientTag = new PatientTag(null, groupName, contactTagId, 0, true);
            DbUtil.insertOrReplacePatientTag(patientTag);
            PatientGroup.Obj group = new PatientGroup.Obj(contactTagId, groupName, new ArrayList<PatientGroup.Obj.PatientUser>());
            if (mData == null) {
                mData = new ArrayList<>();
            }
            if (groups == null) {
                groups = new ArrayList<>();
            }
            groups.add(group);
            mData.add(group);
            if (adapter == null) {
                initAdapter();
                list.setAdapter(adapter);
            }
            adapter.notifyItemInserted(adapter.getData().size() - 1);
            list.scrollToPosition(adapter.getData().size() - 1);
        }
    }

    /**
     * Set when a rename is confirmed in showRenameDialog. The values -1 and null mean no rename is
     * pending, and opening the dialog resets them.
     */
    private int updatePosition = -1;
    private String newName;

    private static final int CODE_REQUEST_CHANGE_GROUP = 0x04d5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with the matching request code reloads the patient list; other results
        // leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_REQUEST_CHANGE_GROUP: {
                    getPatients();
                    break;
                }
            }
        }
    }

    private void getPatients() {
        BaseProtocol.OnHttpCallback callback = callBack(true, true);
        mProtocol.selectPTByUid(callback, getToken(), getUid());
    }

    public void setShareGoodsInfo(WebShopShareInfo webShopInfo) {
        this.webShopShareInfo = webShopInfo;
    }

    /**
     * A fresh adapter is created each call. The null check comes before equals so that a missing
     * shareGoods argument keeps the default checkbox mode.
     */
    private void initAdapter() {
        adapter = new GroupChatPatientAdapter();
        if (shareGoods != null) {
            if (shareGoods.equals("ShopShareGoods")) {
                adapter.setNoCheckBox(true);
                adapter.setShareGoodsInfo(webShopShareInfo);
            }
        }
    }

    /**
     * The input is filtered for spaces and line breaks. On confirm, a trimmed, non-empty name
     * sends a modify request for the given tag and records the position and name on the fragment;
     * an empty name just closes the dialog.
     */
    private void showRenameDialog(String tag, String currentName, final int position) {
        updatePosition = -1;
        newName = null;
        final EditTextlRenameDialog dialog = new EditTextlRenameDialog(mActivity, currentName);
        InputWindowUtils.filterSpaceAndEnter(dialog.getEditText());
        dialog.setOnMyClickListener(new EditTextlRenameDialog.NormalListener() {
            @Override
            public void onSure() {
                // This local variable shadows the field, which is why the field is assigned
                // through GroupChatPatientFragment.this.
                String newName = dialog.getEditText().getText().toString().trim();
                if (!TextUtils.isEmpty(newName)) {
                    BaseProtocol.OnHttpCallback callback = callBack(true, true);
                    mProtocol.modify(callback, getToken(), tag, newName);
                    updatePosition = position;
                    GroupChatPatientFragment.this.newName = newName;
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
