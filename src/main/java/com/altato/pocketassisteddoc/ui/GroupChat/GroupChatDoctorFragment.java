/*
 * Lists every locally stored contact in an indexable list for picking group members, pre-marking
 * the contacts passed in as already selected. newInstance packs the launch arguments into a
 * bundle; initView unpacks them and registers the fragment on EventBus. initData loads contacts
 * through DbUtil, reconciles them with the passed selection and builds the adapter, hiding
 * checkboxes in goods-sharing mode. When a search screen posts a
 * SearchActivityBackDataUpdateEvent, the selection flags are recomputed and a summary event is
 * posted back. The EventBus registration in initView is paired with unregistration in onDestroy.
 */
package com.altato.pocketassisteddoc.ui.GroupChat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.model.bean.AddNewGroupMembersListAdapterEvent;
import com.altato.pocketassisteddoc.model.bean.SearchActivityBackDataUpdateEvent;
import com.altato.pocketassisteddoc.model.bean.WebShopShareInfo;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.AddNewGroupMembersListAdapter;
import com.altato.pocketassisteddoc.util.DbUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatDoctorFragment extends BaseFragment {

    private IndexableLayout indexableList;
    private AddNewGroupMembersListAdapter adapter;
    private CommonProtocol mProtocol;
    private List<ContactDao> mContacts;
    private String type, contactId, patientId, shareGoods, groupName;
    private List<ContactDao> selectedData;
    private List<DoctorGroupDao> selectedGroup;
    private WebShopShareInfo webShopShareInfo;

    public static GroupChatDoctorFragment newInstance(String shareGoods, String type, String contactId, String patientId, List<ContactDao> selectedData,
                                                      List<DoctorGroupDao> selectedGroup, String groupName) {
        GroupChatDoctorFragment fragment = new GroupChatDoctorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("shareGoods", shareGoods);
        bundle.putString("CONTACT_ID", contactId);
        bundle.putString("PATIENT_ID", patientId);
        // The cast requires the lists to be ArrayList instances, or null, at runtime, and their
        // elements are stored as parcelables.
        bundle.putParcelableArrayList("members", (ArrayList) selectedData);
        bundle.putParcelableArrayList("groups", (ArrayList) selectedGroup);
        bundle.putString("GroupName", groupName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_groupchat_doctor;
    }

    @Override
    public void initView() {
        // The event handler below uses adapter, which is created only in initData.
        EventBus.getDefault().register(this);
        indexableList = findView(R.id.indexable_Layout);
        if (mBundle != null) {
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
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(SearchActivityBackDataUpdateEvent event) {
        // Events without the push flag leave the selection untouched.
        if (event.isPushData()) {
            List<ContactDao> allList = event.getAllList();
            List<ContactDao> data = adapter.getData();
            if (data != null && data.size() > 0) {
                // For each shown contact, the inner scan stops at the first uid match, and each
                // non-match writes false. A contact therefore ends selected only if some returned
                // entry matches. For example, shown uids [a, b] against returned [b] leave a
                // unselected and b selected. A null or empty returned list leaves all flags as
                // they were.
                for (ContactDao contact : data) {
                    if (allList != null && allList.size() > 0) {
                        for (ContactDao c : allList) {
                            boolean selected = contact.getUid().equals(c.getUid());
                            if (selected) {
                                contact.setSelected(true);
                                break;
                            } else {
                                contact.setSelected(false);
                            }
                        }
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    // One summary event carries the selected count, the number of existing group
                    // members, the selected items and their uid string, so listeners can refresh
                    // from a single post.
                    AddNewGroupMembersListAdapterEvent addNewGroupMembersListAdapterEvent=new AddNewGroupMembersListAdapterEvent();
                    addNewGroupMembersListAdapterEvent.setUpdateData(true);
                    addNewGroupMembersListAdapterEvent.setGetSelectedSize(adapter.getSelectedSize());
                    addNewGroupMembersListAdapterEvent.setListIsGroupMenberSize(adapter.listIsGroupMenber().size());
                    addNewGroupMembersListAdapterEvent.setListSelected(adapter.listSelected());
                    addNewGroupMembersListAdapterEvent.setListSelelctedUidString(adapter.listSelelctedUidString());
                    EventBus.getDefault().post(addNewGroupMembersListAdapterEvent);
                }
            }
        }
    }

    @Override
    public void initListener() {
    }

    /**
     * 设置分享的商品Model
     *
     * @param webShopShareInfo webShopShareInfo
     */
    public void setShareGoodsInfo(WebShopShareInfo webShopShareInfo) {
        // Must be called before initData, because the stored value is handed to the adapter only
        // there.
        this.webShopShareInfo = webShopShareInfo;
    }


    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // Contacts are loaded and reconciled before the adapter exists, so the notify calls in
        // updateContacts are skipped on this first pass.
        mContacts = queryContactDao();
        updateContacts();
        indexableList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AddNewGroupMembersListAdapter(mContext);
        // In sharing mode, the list shows no checkboxes and the adapter gets the goods info to
        // share.
        if (shareGoods != null && shareGoods.equals("ShopShareGoods")) {
            adapter.setNoCheckBox(true);
            adapter.setShareGoodsInfo(webShopShareInfo);
        }
        adapter.setOnItemCheckedChangeListener(new AddNewGroupMembersListAdapter.OnItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChange(int position, boolean isChecked) {
            }
        });
        indexableList.setAdapter(adapter);
        adapter.setDatas(mContacts);
        // Fast-scroll index bar is hidden.
        indexableList.setIndexBarVisibility(false);
        indexableList.setCompareMode(0);
    }

    @Override
    public void onClick(android.view.View v, int id) {
    }

    private List<ContactDao> queryContactDao() {
        return DbUtil.getAllContactDao();
    }

    private void updateContacts() {
        // A contact counts as selected and as an existing group member exactly when it equals a
        // passed entry under ContactDao.equals. Breaking on a match stops later non-matches from
        // resetting those flags. With an empty selection, only the selected flag is cleared and
        // the group-member flag is left as loaded.
        if (selectedData != null && mContacts != null) {
            for (ContactDao c : mContacts) {
                if (selectedData.size() > 0) {
                    for (ContactDao sc : selectedData) {
                        boolean same = sc.equals(c);
                        c.setSelected(same);
                        c.setGroupMenber(same);
                        if (same) {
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
        } else {
            // Without a passed selection, every contact starts unselected and not a group member.
            for (ContactDao c : mContacts) {
                c.setSelected(false);
                c.setGroupMenber(false);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
