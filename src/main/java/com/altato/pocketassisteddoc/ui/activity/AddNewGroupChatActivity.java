/*
 * Lets the user pick doctors and patients in two tabs to start a new group chat, to add members to
 * an existing chat, or to pick a chat to share shop goods with. The mode comes from the "type" and
 * "ShopShareGoods" bundle values read in initView. The two tab fragments report their ticks
 * through AddNewGroupMembersListAdapterEvent on the EventBus. The activity merges them into
 * allList, the counts and a comma-joined uid string, then refreshes the selection label. Results
 * from the search and group-pick screens return through onActivityResult and replace allList or
 * selectedGroup. Confirm either sends insertContactMember, whose response is handled in
 * onSuccessCallBack, or opens AddGroupActivity.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.Global;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.model.bean.AddDoctor;
import com.altato.pocketassisteddoc.model.bean.AddNewGroupMembersListAdapterEvent;
import com.altato.pocketassisteddoc.model.bean.ContactMember;
import com.altato.pocketassisteddoc.model.bean.GroupShareGoodsPushDataEvent;
import com.altato.pocketassisteddoc.model.bean.SearchActivityBackDataUpdateEvent;
import com.altato.pocketassisteddoc.model.bean.WebShopShareInfo;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.AllPatient.AllPatientFragment;
import com.altato.pocketassisteddoc.ui.GroupChat.GroupChatActivity;
import com.altato.pocketassisteddoc.ui.GroupChat.GroupChatDoctorFragment;
import com.altato.pocketassisteddoc.ui.GroupChat.GroupChatPatFragment;
import com.altato.pocketassisteddoc.ui.search.AddMembersSearchActivity;
import com.altato.pocketassisteddoc.ui.search.ShareShopsSearchActivity;
import com.altato.pocketassisteddoc.ui.service.UpdateGroupIconService;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;
import com.altato.pocketassisteddoc.util.WindowUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新建群聊和添加成员Fragment共用此Activity
 */
public class AddNewGroupChatActivity extends BaseActivity {

    private ImageButton btn_search;
    private LinearLayout llDoctor;
    private Button btnConfirm;
    private TabLayout tabTitle;
    private ViewPager viewPager;
    private TextView tvSelect;

    /**
     * Mode read from the bundle: "start_group_chat" for a new chat, "GROUP_TYRE_GROUP" for adding
     * members. When it is null, initView closes the screen.
     */
    private String type;
    private String groupName;
    /**
     * Id of the chat that receives the new members. It is sent with insertContactMember and handed
     * to the group icon service on success.
     */
    private String contactId;
    private String patientId;
    private CommonProtocol mProtocol;

    /**
     * Members handed in under "members". queryList puts them ahead of the tab picks. It is only
     * replaced by re-reading the bundle.
     */
    private List<ContactDao> selectedData; //勾选数据
    /**
     * Groups picked on the group screen, replaced wholesale by the CODE_ADD_FROM_GROUP result and
     * turned into a tag id string for requests.
     */
    private List<DoctorGroupDao> selectedGroup;

    //所有好友和组
    private List<ContactDao> mContacts;

    /**
     * Ticks across both tabs, including people already in the chat. Subtracting isGroupMemberNum
     * gives the count of new people.
     */
    private int allSeletedNum = 0; //所有已选个数
    private int isGroupMemberNum = 0; //群成员个数

    //TAB
    private List<ContactDao> allList;
    /**
     * Rebuilt from doctor-tab events, each entry marked with type 1.
     */
    private List<ContactDao> docList; //拼接的医生数据
    /**
     * Rebuilt from patient-tab events, each entry marked with type 0.
     */
    private List<ContactDao> patList; //拼接的患者数据
    private List<Fragment> fragments;

    private GroupChatDoctorFragment doctorFragment;
    private GroupChatPatFragment myPatientFragment;
    private AllPatientFragment myPatientFragment00;
    private AllPatientFragment myPatientFragment01;

    //拿到当前界面的所有已选择的网络请求所需要的参数
    private String allUids; //拼接成需要网络请求的字段
    /**
     * Uid string from the doctor tab, combined with patUids into allUids in the event handler.
     */
    private String docUids; //拼接成需要网络请求的字段
    private String patUids; //拼接成需要网络请求的字段
    private int numDoc = 0;
    private int numPat = 0;
    private int isGroupMemberDocSize = 0;
    private int isGroupMemberPatSize = 0;

    /**
     * Set only when the bundle carries the literal "AddNewGroupAndAdd"; it then makes member lists
     * go through queryList.
     */
    private String addNewGroupAndAdd; //标记新建查询添加
    /**
     * Holds "GroupDetailToAddMember" when opened from chat details. In that case the search button
     * is hidden.
     */
    private String groupDetailToAddMember; //标记从群详情添加成员

    private List<ContactDao> searchBackData; //搜索返回数据

    //请求码
    private static final int CODE_ADD_FROM_SEARCH = 222;
    /**
     * Request code for AddMembersFromGroupActivity. The result replaces selectedGroup.
     */
    private static final int CODE_ADD_FROM_GROUP = 333;
    /**
     * Request code for the chat chosen in share mode. The result closes this screen.
     */
    private static final int SHOP_SHARE_GOODS = 444;
    /**
     * Equals "ShopShareGoods" in share mode, which swaps the member picker for a chat picker.
     */
    private String shopShareGoods;
    private WebShopShareInfo webShopShareInfo;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_new_group_chat;
    }

    private LinearLayout ll_group;

    private LinearLayout ll_group_selete_num;

    @Override
    public void initView() {
        // Registers for the two @Subscribe handlers below. It is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        tabTitle = (TabLayout) findView(R.id.tab_title);
        viewPager = (ViewPager) findView(R.id.view_pager);

        // The TabLayout's first child is its tab strip. Giving that LinearLayout middle dividers
        // draws a vertical line between the two tabs.
        LinearLayout linearLayout = (LinearLayout) tabTitle.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        linearLayout.setDividerPadding(Global.dp2px(8));

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btn_search = (ImageButton) findViewById(R.id.btn_search);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        llDoctor = (LinearLayout) findView(R.id.ll_doctor);

        ll_group = (LinearLayout) findView(R.id.ll_group);

        ll_group_selete_num = (LinearLayout) findView(R.id.ll_group_selete_num);

        // These bundle values are passed on to both fragments in initData, so they must be read
        // before it runs.
        if (mBundle != null) {
            addNewGroupAndAdd = mBundle.getString("AddNewGroupAndAdd");
            groupDetailToAddMember = mBundle.getString("GroupDetailToAddMember");

            shopShareGoods = mBundle.getString("ShopShareGoods");
            webShopShareInfo = mBundle.getParcelable("ShopShareGoodsInfo");

            // Hides the search button when the screen is opened from chat details.
            if (groupDetailToAddMember != null && groupDetailToAddMember.equals("GroupDetailToAddMember")) {
                btn_search.setVisibility(View.INVISIBLE);
            } else {
                btn_search.setVisibility(View.VISIBLE);
            }
            type = mBundle.getString("type");
            contactId = mBundle.getString("CONTACT_ID");
            patientId = mBundle.getString("PATIENT_ID");
            selectedData = mBundle.getParcelableArrayList("members");
            selectedGroup = mBundle.getParcelableArrayList("groups");
            groupName = mBundle.getString("GroupName");
        }
        // Without a mode the screen cannot decide what to do, so it shows a message and closes.
        if (type == null) {
            showToast("不正确的打开路径，请重启APP后再试");
            finish();
        } else if (type.equals("start_group_chat")) {

            // Share mode hides the group-pick row and the count row, and shows ll_group, which
            // opens the chat list instead.
            if (shopShareGoods != null && shopShareGoods.equals("ShopShareGoods")) {
                setPageTitle("选择对象");
                llDoctor.setVisibility(View.GONE);
                ll_group_selete_num.setVisibility(View.GONE);
                ll_group.setVisibility(View.VISIBLE);

            } else {
                setPageTitle("发起群聊");
                llDoctor.setVisibility(View.VISIBLE);
            }


        } else if (type.equals("GROUP_TYRE_GROUP")) {
            setPageTitle("添加成员");
            llDoctor.setVisibility(View.VISIBLE);
            // An empty chat id only triggers a warning; the screen stays open.
            if (TextUtils.isEmpty(contactId)) {
                showToast("获取群聊或者小组id失败，请返回重试");
            }
        }
    }

    @Override
    public void initListener() {
        llDoctor.setOnClickListener(this);
        ll_group.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();

        //所有填充的数据List
        allList = new ArrayList<>();
        docList = new ArrayList<>();
        patList = new ArrayList<>();
        fragments = new ArrayList<>();

        // The patient fragment gets the values set in initView. The doctor fragment below gets the
        // same keys re-read from the bundle.
        myPatientFragment = GroupChatPatFragment.newInstance(shopShareGoods, type, contactId, patientId, selectedData, selectedGroup, groupName);

        type = mBundle.getString("type");
        contactId = mBundle.getString("CONTACT_ID");
        patientId = mBundle.getString("PATIENT_ID");
        selectedData = mBundle.getParcelableArrayList("members");
        selectedGroup = mBundle.getParcelableArrayList("groups");
        groupName = mBundle.getString("GroupName");

        doctorFragment = GroupChatDoctorFragment.newInstance(shopShareGoods, type, contactId, patientId, selectedData, selectedGroup, groupName);

        // Only share mode passes the share info to both fragments.
        if (shopShareGoods != null && shopShareGoods.equals("ShopShareGoods")) {
            myPatientFragment.setShareGoodsInfo(webShopShareInfo);
            doctorFragment.setShareGoodsInfo(webShopShareInfo);
        }

        fragments.add(doctorFragment);
        fragments.add(myPatientFragment);

        // A limit equal to the fragment count keeps both tab fragments alive. Both can then keep
        // posting selection events whichever tab is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Page 0 is the doctor tab and page 1 the patient tab, matching the order the
                // fragments were added.
                return position == 0 ? "医生" : "患者";
            }
        });
        viewPager.setCurrentItem(0);
        tabTitle.setupWithViewPager(viewPager);//此方法就是让tablayout和ViewPager联动

        int screenWidth = WindowUtil.getInstance().getScreenWidth(AddNewGroupChatActivity.this);

        // Each tab gets half the screen. The margin is half of what is left after 100dp. For
        // example, with a 1080px screen and dp2px(100) returning 300, it is (540 - 300) / 2 =
        // 120px on each side.
        int padding = Global.dp2px(100);
        int px = (screenWidth / 2 - padding) / 2;

        setIndicator(tabTitle, px);
    }

    /**
     * Reaches TabLayout's private mTabStrip field by reflection. Each tab view is given equal
     * weight with leftDip as left and right margin, insetting the tabs inside their halves.
     */
    private void setIndicator(TabLayout tabs, int leftDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // COMPLEX_UNIT_PX returns the value unchanged, so leftDip is applied as pixels.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, leftDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly between the tabs before the margins
            // are applied.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = left;
            params.width = 0;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            // Opens the doctor-group picker with the current groups. The picked groups come back
            // as CODE_ADD_FROM_GROUP.
            case R.id.ll_doctor:
                Bundle b = new Bundle();
                b.putString("type", type);
                b.putParcelableArrayList("groups", (ArrayList<? extends Parcelable>) selectedGroup);
                UIHelper.jumpToForResult(this, AddMembersFromGroupActivity.class, b, CODE_ADD_FROM_GROUP);
                break;

            case R.id.ll_group:
                // Share mode: opens the chat list flagged for sharing with the goods info.
                // Choosing a chat returns SHOP_SHARE_GOODS and closes this screen.
                Intent intent = new Intent(mContext, GroupChatActivity.class);
                intent.putExtra("group", "start_group_chat");
                intent.putExtra("ShopShareGoods", "ShopShareGoods");

                Bundle bundle = new Bundle();
                bundle.putParcelable("ShopShareGoodsInfo", webShopShareInfo);
                intent.putExtras(bundle);

                startActivityForResult(intent, SHOP_SHARE_GOODS);
                break;

            case R.id.btn_confirm:
                //添加成员判断
                if (type.equals("GROUP_TYRE_GROUP")) {
                    //添加成员的逻辑
                    if ((allSeletedNum - isGroupMemberNum) <= 0 && (selectedGroup == null || selectedGroup.size() <= 0)) {
                        finish();
                        return; //取消添加
                    }
                    //执行网络请求的代码
                    String doctorTagIds = getSelectedGroupTagids(selectedGroup);
                    if (allUids == null) {
                        allUids = "";
                    }
                    mProtocol.insertContactMember(callBack(false, false), token, uid, contactId, allUids, doctorTagIds);

                } else {
                    // A new chat needs at least one ticked person or one group; otherwise the user
                    // sees a message and stays.
                    if (selectedGroup != null && selectedGroup.size() > 0 || allSeletedNum > 0) {

                        Bundle b1 = new Bundle();
                        b1.putString("type", type);

                        if (addNewGroupAndAdd != null && addNewGroupAndAdd.equals("AddNewGroupAndAdd")) {
                            b1.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) queryList());// 需要在此重新排序
                        } else {
                            b1.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) allList);
                        }
                        b1.putParcelableArrayList("groups", (ArrayList<? extends Parcelable>) selectedGroup);
                        if (!TextUtils.isEmpty(groupName)) {
                            b1.putString("GroupName", groupName);
                        }
                        // AddGroupActivity is opened without a result code, so this screen stays
                        // on the back stack.
                        UIHelper.jumpTo(this, AddGroupActivity.class, b1);
                    } else {
                        showToast("成员个数不得低于1");
                    }
                }
                break;
            case R.id.btn_search:
                // In share mode the search goes to the shop-share search screen, carrying the
                // goods info.
                if (shopShareGoods != null && shopShareGoods.equals("ShopShareGoods")) {
                    //search界面添加成员
                    Bundle bundle3 = new Bundle();

                    bundle3.putString("ShopShareGoods", "ShopShareGoods");

                    bundle3.putParcelable("ShopShareGoodsInfo", webShopShareInfo);

                    UIHelper.jumpTo(AddNewGroupChatActivity.this, ShareShopsSearchActivity.class, bundle3);
                } else {
                    //search界面添加成员
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", type);
                    bundle2.putString("AddNewGroupChatActivity", "AddNewGroupChatActivity"); //标记从顶上searchButton进入的搜索界面
                    if (addNewGroupAndAdd != null && addNewGroupAndAdd.equals("AddNewGroupAndAdd")) {
                        bundle2.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) queryList());// 需要在此重新排序
                    } else if (groupDetailToAddMember != null && groupDetailToAddMember.equals("GroupDetailToAddMember")) {
                        bundle2.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) queryList());// 需要在此重新排序
                        String doctorTagIds = getSelectedGroupTagids(selectedGroup);
                        bundle2.putString("GroupDetailToAddMember", groupDetailToAddMember);

                        bundle2.putString("GroupDetailToAddMember_contactId", contactId);
                        bundle2.putString("GroupDetailToAddMember_allUids", allUids);
                        bundle2.putString("GroupDetailToAddMember_doctorTagIds", doctorTagIds);
                    } else {
                        // In the remaining case the members are allList followed by the handed-in
                        // selectedData.
                        if (selectedData != null && selectedData.size() > 0) {
                            List<ContactDao> members = new ArrayList<>(allList);
                            members.addAll(selectedData);
                            bundle2.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) members);
                        } else {
                            bundle2.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) allList);
                        }
                    }
                    bundle2.putParcelableArrayList("groups", (ArrayList<? extends Parcelable>) selectedGroup);
                    // The search screen returns its member list as CODE_ADD_FROM_SEARCH, which
                    // replaces allList.
                    UIHelper.jumpToForResult(this, AddMembersSearchActivity.class, bundle2, CODE_ADD_FROM_SEARCH);
                }
                break;
        }
    }

    //重新排序
    private List<ContactDao> queryList() {
        // Puts selectedData first, then the allList entries whose uid matches none of them. For
        // example, allList [A, B, C] with selectedData [B] gives [B, A, C]. selectedData must not
        // be null, because it is iterated.
        List<ContactDao> daoList = new ArrayList<>();
        List<ContactDao> daoListA = new ArrayList<>();
        for (int i = 0; i < allList.size(); i++) {
            daoListA.add(allList.get(i));
        }

        for (ContactDao contactDao : allList) {
            for (ContactDao dao : selectedData) {
                if (contactDao.getUid().equals(dao.getUid())) {
                    daoListA.remove(contactDao);
                }
            }
        }
        daoList.addAll(selectedData);
        daoList.addAll(daoListA);
        return daoList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current selection stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_ADD_FROM_SEARCH:
                    if (data != null) {
                        // The search result replaces the merged list outright. The total becomes
                        // its size, and the event is posted so subscribers can sync their ticks.
                        searchBackData = data.getParcelableArrayListExtra("members");
                        if (searchBackData != null
                                && searchBackData != null
                                && allList != null) {
                            allList.clear();
                            allList.addAll(searchBackData); //好友医生和患者的合集
                            allSeletedNum = searchBackData.size();

                            SearchActivityBackDataUpdateEvent event = new SearchActivityBackDataUpdateEvent();
                            event.setPushData(true);
                            event.setAllList(allList);

                            EventBus.getDefault().post(event);

                            setSelectedSize2();
                        }
                    }
                    break;
                case CODE_ADD_FROM_GROUP:
                    if (data != null) {
                        // Replaces the groups wholesale. Only the label is refreshed; the member
                        // counts are untouched.
                        selectedGroup = data.getParcelableArrayListExtra("groups");
                        setSelectedSize2();
                    }
                    break;
                case SHOP_SHARE_GOODS:
                    if (data != null) {
                        String contactId = data.getStringExtra("contactId");
                        String contactName = data.getStringExtra("contactName");

                        // Choosing a chat in share mode closes this screen.
                        finish();
                    }
                    break;
            }
        }
    }

    private void setSelectedSize() {
    }

    private List<ContactDao> queryContactDao() {
        // Reads every contact from the local database through DbUtil.
        return DbUtil.getAllContactDao();
    }

    /**
     * 获取医生所在的分组(标签ID/组ID)串
     *
     * @param selectedGroup
     */
    private String getSelectedGroupTagids(List<DoctorGroupDao> selectedGroup) {
        // Joins the groups' tag ids with commas and drops the trailing comma. For example, tag ids
        // 5 and 7 give "5,7"; a null or empty list gives "".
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
        // Type 24: refreshes the group icon, writes a local notice naming the added members,
        // reports RESULT_OK to the caller and closes.
        if (reqType == 24) {

            //执行成员变更Service
            UpdateGroupIconService.startService(this, contactId, 2);

            ContactMember icm = (ContactMember) data;
            StringBuilder sb = new StringBuilder(256);
            // Names are joined with "、". substring(1) drops the leading separator, so uids naming
            // A and B give "A、B". With no uids no notice is written.
            for (String s : icm.getObj().getUids()) {
                String name = DbUtil.getContactNameByUid(s);
                sb.append("、").append(name);
            }
            if (sb.length() > 0) {
                String names = sb.substring(1);

                DbUtil.dealGroupCmd(24, icm.getObj().getContactId(), Utils.getTimeSerialNum(), "", names);
            }
            setResult(RESULT_OK);
            finish();
        } else if (reqType == 31) {
            // Type 31 only reports success and closes.
            setResult(RESULT_OK);
            finish();
        } else if (reqType == 40) {
            // Type 40 builds the same notice from an AddDoctor response and also records it as
            // command 24. It skips the notice when obj is null and does not start the icon
            // service.
            AddDoctor d = (AddDoctor) data;
            StringBuilder sb = new StringBuilder(256);
            if (d.getObj() != null) {
                for (String s : d.getObj().getUids()) {
                    String name = DbUtil.getContactNameByUid(s);
                    sb.append("、").append(name);
                }
                if (sb.length() > 0) {
                    String names = sb.substring(1);

                    DbUtil.dealGroupCmd(24, d.getObj().getContactId(), Utils.getTimeSerialNum(), "", names);
                }
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register in initView, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(AddNewGroupMembersListAdapterEvent event) {
        allList.clear();

        if (event.isUpdateData()) {
            docList.clear();

            numDoc = event.getGetSelectedSize();
            isGroupMemberDocSize = event.getListIsGroupMenberSize();
            docUids = event.getListSelelctedUidString();

            final List<ContactDao> listSelected = event.getListSelected();

            for (ContactDao dao : listSelected) {
                // Marks the entries as coming from the doctor tab (1). Patients get 0 below.
                dao.setType(1);
            }

            docList.addAll(listSelected);
        }

        if (event.isUpdatePatData()) {
            patList.clear();

            numPat = event.getGetSelectedSizePat();
            isGroupMemberPatSize = event.getListIsGroupMenberSizePat();
            patUids = event.getListSelelctedUidStringPat();

            final List<ContactDao> listSelectedPat = event.getListSelectedPat();

            for (ContactDao dao : listSelectedPat) {
                dao.setType(0);
            }

            patList.addAll(listSelectedPat);
        }

        // Totals across both tabs feed the new-people count in setSelectedSize2 and the confirm
        // check.
        isGroupMemberNum = isGroupMemberDocSize + isGroupMemberPatSize;
        allSeletedNum = numDoc + numPat;
        // For example, docUids "1,2" and patUids "3" give "1,2,3"; a tab with no picks adds nothing.
        allUids = TextUtils.isEmpty(patUids) ? docUids : TextUtils.isEmpty(docUids) ? patUids : docUids + "," + patUids;
        // Doctors come before patients in the merged list.
        allList.addAll(docList);
        allList.addAll(patList);

        setSelectedSize2();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(GroupShareGoodsPushDataEvent event) {

        // Either push flag closes the screen. The getters read here do not change any state.
        if (event.isPushData()) {
            finish();

            event.getUid();
            event.getContactId();
            event.getName();
            event.getHeadIml();
            event.getSex();
            event.getAge();
        }

        if (event.isPushDataGroup()) {
            finish();

            event.getUid();
            event.getContactIdGroup();
            event.getContactIdGroupName();
            event.getHeadImlGroup();
            event.getMasterUidGroup();
            event.getCreateUidGroup();
            event.getSex();
        }

    }

    /**
     * 设置已选择显示
     */
    private void setSelectedSize2() {
        // New people are the total ticks minus those already in the chat, shown as 0 when the
        // result is not positive. For example, 5 ticks, 2 existing members and 1 group show "已选择：
        // 3人,1个组".
        int currnetSeletedNum = allSeletedNum - isGroupMemberNum;

        if (currnetSeletedNum > 0) {
            if (selectedGroup != null && selectedGroup.size() > 0) {
                tvSelect.setText("已选择： " + currnetSeletedNum + "人" + "," + selectedGroup.size() + "个组");
            } else {
                tvSelect.setText("已选择： " + currnetSeletedNum + "人");
            }
        } else {
            if (selectedGroup != null && selectedGroup.size() > 0) {
                tvSelect.setText("已选择： " + 0 + "人" + "," + selectedGroup.size() + "个组");
            } else {
                tvSelect.setText("已选择： " + 0 + "人");
            }
        }
    }

}
