/*
 * Searches the locally stored group chats or doctor groups by name as the user types, and opens
 * the item the user taps. initView reads the mode string "type" from the launch bundle and binds
 * the list to the matching adapter. afterTextChanged runs a greenDAO LIKE query for that mode and
 * replaces the adapter's data. A group-chat tap does one of two things. With the ShopShareGoods
 * marker it posts a share event and closes this screen and GroupChatActivity; otherwise it opens
 * the group conversation in P2PMessageActivity. A doctor-group tap opens GroupDetailsActivity.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.db.GroupChat;
import com.altato.pocketassisteddoc.greendao.gen.DoctorGroupDaoDao;
import com.altato.pocketassisteddoc.greendao.gen.GroupChatDao;
import com.altato.pocketassisteddoc.model.bean.GroupShareGoodsPushDataEvent;
import com.altato.pocketassisteddoc.model.bean.WebShopShareInfo;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.GroupChat.GroupChatActivity;
import com.altato.pocketassisteddoc.ui.adapter.SearchDoctorGroupAdapter;
import com.altato.pocketassisteddoc.ui.adapter.SearchGroupAdapter;
import com.altato.pocketassisteddoc.ui.view.EditTextWithDel;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.InputWindowUtils;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchOrDoctorGroupActivity extends BaseActivity {
    /**
     * Both adapters are created and given click listeners, but only the one matching type is
     * attached to the list and filled by searchData, so only that one ever shows rows.
     */
    private SearchGroupAdapter groupAdapter;
    private SearchDoctorGroupAdapter doctorGroupAdapter;
    private EditTextWithDel etSearch;
    private String type;
    private RecyclerView list;
    /**
     * Launch-bundle marker: when it equals "ShopShareGoods", a group-chat tap shares goods to that
     * group instead of opening the chat.
     */
    private String shopShareGoods;
    /**
     * Optional share payload from the launch bundle, added to the share event only when present.
     */
    private WebShopShareInfo webShopShareInfo;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_search_or_doctor_group;
    }

    @Override
    public void initView() {
        setPageTitle("搜索");
        if (mBundle != null) {
            type = mBundle.getString("type");
            shopShareGoods = mBundle.getString("ShopShareGoods");
            webShopShareInfo = (WebShopShareInfo) mBundle.getParcelable("ShopShareGoodsInfo");
        }
        // Both start with no data; rows appear only after the first non-empty search.
        groupAdapter = new SearchGroupAdapter(null);
        doctorGroupAdapter = new SearchDoctorGroupAdapter(null);
        etSearch = (EditTextWithDel) findViewById(R.id.et_search);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        InputWindowUtils.filterSpaceAndEnter(etSearch);
        // "start_group_chat" searches group chats and "doctor_group" searches doctor groups; any
        // other value attaches no adapter and searchData does nothing, so the list stays empty.
        if (type.equals("start_group_chat")) {
            list.setAdapter(groupAdapter);
            etSearch.setHint("请输入你想要的群名称");
        } else if (type.equals("doctor_group")) {
            list.setAdapter(doctorGroupAdapter);
            etSearch.setHint("请输入你想要的小组名称");
        }
    }

    @Override
    public void initListener() {
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which searchData replaces on every
                // non-empty edit.
                GroupChat gc = (GroupChat) adapter.getData().get(position);
                if (shopShareGoods != null) {
                    if (shopShareGoods.equals("ShopShareGoods")) {
                        String contactId = gc
                                .getContactId();
                        String contactName = gc
                                .getGroupName();
                        // The event carries the group's id, name, head image, creator uid and
                        // master uid and is posted on the default EventBus. GroupChatActivity is
                        // then closed through AppManager and this screen finishes, and the return
                        // skips the normal chat navigation below.
                        GroupShareGoodsPushDataEvent event = new GroupShareGoodsPushDataEvent();
                        event.setPushDataGroup(true);
                        if (webShopShareInfo != null) {
                            event.setWebShopShareInfo(webShopShareInfo);

                        }
                        event.setContactIdGroupName(contactName);
                        event.setHeadImlGroup(gc.getHeadImage());
                        event.setContactIdGroup(contactId);
                        event.setCreateUidGroup(gc.getCreateUid());
                        event.setMasterUidGroup(gc.getMasterUid());
                        EventBus.getDefault().post(event);
                        AppManager.finishActivity(GroupChatActivity.class);
                        finish();
                        return;
                    }
                }
                // Without the share marker, the group opens in P2PMessageActivity with its id, its
                // name and type TYPE_GROUP_MSG.
                Bundle bundle = new Bundle();
                String contactId = gc
                        .getContactId();
                String contactName = gc
                        .getGroupName();
                bundle.putString("CONTACT_ID", contactId);
                bundle.putString("contactName", contactName);
                bundle.putString("type", "TYPE_GROUP_MSG");
                UIHelper.jumpTo(mContext, P2PMessageActivity.class, bundle);
            }
        });
        doctorGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Member count (an int) and name go to GroupDetailsActivity, and GROUP_TYPE is
                // fixed to the doctor-team value.
                DoctorGroupDao dg = (DoctorGroupDao) adapter.getData().get(position);
                Bundle b = new Bundle();
                b.putString("CONTACT_ID", dg.getDoctorTagId());
                // getNum holds the count as text, so "12" becomes the int 12 here.
                b.putInt("MEMBERS_SIZE", Integer.parseInt(dg.getNum()));
                b.putString("GROUP_NAME", dg.getTagName());
                b.putString("GROUP_TYPE", "GROUP_TYPE_DOCTOR_TEAM");
                UIHelper.jumpTo(mContext, GroupDetailsActivity.class, b);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text reruns the query and shows the list. Clearing the box only
                // hides the list; INVISIBLE keeps its space, and the last results stay in the
                // adapter.
                if (!TextUtils.isEmpty(s.toString())) {
                    searchData(s);
                    list.setVisibility(View.VISIBLE);
                } else {
                    list.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {

    }

    /**
     * Matches names containing the text anywhere: typing "ab" builds the pattern "%ab%", which
     * matches both "abc" and "cab". .list() runs the query synchronously on the thread that
     * delivered the text change.
     */
    private void searchData(Editable s) {
        if (type.equals("start_group_chat")) {
            List<GroupChat> groupChats = DbUtil.getGroupChatDao().queryBuilder()
                    .where(GroupChatDao.Properties.GroupName.like("%" + s.toString() + "%"))
                    .list();
            groupAdapter.setNewData(groupChats);

        } else if (type.equals("doctor_group")) {
            List<DoctorGroupDao> doctorGroupDaos = DbUtil.getDoctorGroupDaoDao().queryBuilder()
                    .where(DoctorGroupDaoDao.Properties.TagName.like("%" + s.toString() + "%"))
                    .list();
            doctorGroupAdapter.setNewData(doctorGroupDaos);
        }
    }
}
