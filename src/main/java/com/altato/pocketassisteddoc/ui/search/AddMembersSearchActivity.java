/*
 * A member-picking search screen. Typed text is debounced through a Handler into local database
 * searches over the user's own archived contacts and followed contacts, and each hit is marked
 * selected when it matches the list passed in under "members". Ticking a result adds it to or
 * removes it from that list and updates the counter label. The complete button either sends the
 * chosen uids to a group opened from group detail, which finishes on success code 24, or goes
 * through sureFinish. sureFinish forwards the selection to AddGroupActivity or returns it as the
 * activity result.
 */
package com.altato.pocketassisteddoc.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.activity.AddGroupActivity;
import com.altato.pocketassisteddoc.ui.activity.AddNewGroupChatActivity;
import com.altato.pocketassisteddoc.ui.adapter.SelectContactAdapter;
import com.altato.pocketassisteddoc.ui.view.EditTextWithDel;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.InputWindowUtils;
import com.altato.pocketassisteddoc.util.SoftHideKeyBoardUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AddMembersSearchActivity extends BaseActivity {

    private final static String TAG = "AddMembersSearchActivit";
    /**
     * What identifies a raw text change, which is only a request to schedule a search.
     */
    private static final int INPUT_CHANGED = 0x666;
    /**
     * What identifies an actual search run, posted either after the 300 ms delay or at once from
     * the keyboard's search action.
     */
    private static final int REQUEST_SEARCH_CODE = 0x888;
    private EditTextWithDel etSearch;
    private RecyclerView list;
    private TextView tvSelectedSize;
    private Button btnComplete;
    private int num = 0;//控制当前条目选中个数
    private SelectContactAdapter mAdapter;
    /**
     * Taken from the bundle's "members" list, or a new empty list when absent. The check listener
     * changes it, and it is what gets returned or forwarded.
     */
    private List<ContactDao> selectedData;//选中的人员
    private List<DoctorGroupDao> selectedGroup;//选中的群组
    private List<ContactDao> selectedDataAll;//全部选中的人员
    private String groupDetailToAddMember; //GroupDetailActivity中的"添加成员"
    private String groupDetailToAddMember_contactId; //群ID
    private String groupDetailToAddMember_allUids; //群中所有人的Uids
    private String groupDetailToAddMember_doctorTagIds; //群分组的Id
    private String addNewGroupChatActivity; //创建新的群聊
    private String type;

    private Handler mHandler;
    /**
     * When the bundle supplies any non-empty value, the own-archive query is skipped and only
     * followed contacts are searched.
     */
    private String NoSearchPatientKey;

    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_members_search;
    }

    @Override
    public void initView() {
        etSearch = (EditTextWithDel) findView(R.id.et_search);
        list = (RecyclerView) findView(R.id.list);
        tvSelectedSize = (TextView) findView(R.id.tv_selected_size);
        btnComplete = (Button) findView(R.id.btn_complete);
    }

    @Override
    public void initListener() {
        btnComplete.setOnClickListener(this);
        etSearch.setTextStateListener(new EditTextWithDel.TextStateListener() {
            @Override
            public void checkText(String text) {
                // Non-empty text only posts a change signal. Empty text cancels any pending change
                // or search and clears the results, so a late search cannot refill a cleared list.
                if (!TextUtils.isEmpty(text)) {
                    Message msg = new Message();
                    msg.obj = text;
                    msg.what = INPUT_CHANGED;
                    // Relies on mHandler having been created in initData before any text change
                    // arrives.
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    mAdapter.setNewData(null);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // The keyboard's search action skips the 300 ms delay by posting the search
                // directly, then hides the keyboard. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Message newMsg = new Message();
                    newMsg.what = REQUEST_SEARCH_CODE;
                    newMsg.obj = etSearch.getText().toString();
                    mHandler.sendMessage(newMsg);
                    InputWindowUtils.hideInputWindow(AddMembersSearchActivity.this);
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();

        // A Handler built with no arguments uses the looper of the thread that runs initData, so
        // the database queries below run on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Debounce step: every change cancels pending changes and searches and schedules a
                // fresh search 300 ms later. If "a" then "ab" are typed 100 ms apart, the search
                // for "a" planned at 300 ms is dropped, and only "ab" runs at 400 ms.
                if (msg.what == INPUT_CHANGED) {
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    Message newMsg = new Message();
                    newMsg.what = REQUEST_SEARCH_CODE;
                    newMsg.obj = msg.obj;
                    mHandler.sendMessageDelayed(newMsg, 300);
                } else if (msg.what == REQUEST_SEARCH_CODE) {
                    String s = msg.obj.toString();
                    List<ContactDao> listMypat = new ArrayList<>();
                    // Rebuilt on every search so the adapter is handed a fresh list each time.
                    listAll = new ArrayList<>();
                    //查询到我的建档佳签
                    if (TextUtils.isEmpty(NoSearchPatientKey)) {
                        // Matches rows whose FilterType is "TYPE_MINE" and whose Name or PsName
                        // contains the text. Because the text goes straight into the LIKE pattern,
                        // typed % or _ act as wildcards.
                        List<ContactUserInfo> list = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.FilterType.eq
                                ("TYPE_MINE"), DbUtil.getContactUserInfoDao().queryBuilder().or(ContactUserInfoDao.Properties
                                .Name.like("%" + s
                                + "%"), ContactUserInfoDao.Properties.PsName.like("%" + s + "%"))).list();
                        if (list.size() > 0) {
                            for (ContactUserInfo info : list) {
                                boolean isSelected = false;
                                boolean isMember = false;
                                // Each archive row is turned into a ContactDao with type 0, taking
                                // its uid from fromId so it can be compared with earlier choices.
                                ContactDao dao = new ContactDao();
                                dao.setUid(info.getFromId());
                                dao.setName(info.getName());
                                dao.setT_contact_psName(info.getPsName());
                                dao.setHeadImage(info.getHeadImage());
                                dao.setAge(info.getAge());
                                dao.setSex(info.getSex());
                                dao.setType(0);//联系人类型 0，佳签； 1，关注
                                dao.setContactId(info.getContactId());
                                if (selectedData.size() > 0) {
                                    // Matches by uid and stops at the first hit. The item ends up
                                    // selected only if some earlier choice has the same uid, and a
                                    // matched item keeps that choice's group membership.
                                    for (ContactDao sc : selectedData) {
                                        isSelected = info.getFromId().equals(sc.getUid());
                                        isMember = sc.isGroupMenber();
                                        dao.setSelected(isSelected);//当前条目的是否选中
                                        // num grows once for each hit matched to a choice that is
                                        // not a group member, and it is not reset between
                                        // searches.
                                        if (isSelected && !isMember) num++;
                                        if (isSelected) {
                                            dao.setGroupMenber(isMember);//当前条目的是否是群成员
                                            break;
                                        }
                                    }
                                } else {
                                    dao.setSelected(false);
                                }
                                listMypat.add(dao);
                            }
                            //将查询结果添加到listAll中
                            listAll.addAll(listMypat);
                        }
                    }
                    //查询到的关注的人
                    List<ContactDao> contactDaos = queryContactDao(msg.obj.toString());
                    if (contactDaos.size() > 0) {
                        for (ContactDao c : contactDaos) {
                            c.setType(1);//联系人类型 0，佳签； 1，关注
                            boolean isSelected = false;
                            boolean isMember = false;
                            if (selectedData.size() > 0) {
                                for (ContactDao sc : selectedData) {
                                    isSelected = sc.equals(c);
                                    isMember = sc.isGroupMenber();
                                    c.setSelected(isSelected);
                                    if (isSelected && !isMember) num++;
                                    if (isSelected) {
                                        c.setGroupMenber(isMember);
                                        break;
                                    }
                                }
                            } else {
                                c.setSelected(false);
                            }
                        }
                        //将查询结果添加到listALL中
                        listAll.addAll(contactDaos);
                    }

                    // Reaching the else branch means both result lists are empty, so the adapter
                    // is given an empty list.
                    if (listAll.size() > 0) {

                        mAdapter.setNewData(listAll);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //将联系人搜索和已关注搜索结果存入all集合中


                        List<ContactDao> all = new ArrayList<>();
                        all.addAll(contactDaos);
                        all.addAll(listMypat);
                        mAdapter.setNewData(all);
                    }
                }
            }
        };
        selectedDataAll = new ArrayList<>();
        if (mBundle != null) {
            groupDetailToAddMember = mBundle.getString("GroupDetailToAddMember");
            groupDetailToAddMember_contactId = mBundle.getString("GroupDetailToAddMember_contactId");
            groupDetailToAddMember_allUids = mBundle.getString("GroupDetailToAddMember_allUids");
            groupDetailToAddMember_doctorTagIds = mBundle.getString("GroupDetailToAddMember_doctorTagIds");
            selectedData = mBundle.getParcelableArrayList("members");
            selectedGroup = mBundle.getParcelableArrayList("groups");
            type = mBundle.getString("type");
            NoSearchPatientKey = mBundle.getString("NoSearchPatientKey");
            addNewGroupChatActivity = mBundle.getString("AddNewGroupChatActivity");
        }
        if (selectedData == null) {
            selectedData = new ArrayList<>();
        }
        tvSelectedSize.setText("已选择：" + selectedData.size() + "人");
        list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SelectContactAdapter(null);
        // The change is keyed by adapter position. Removal depends on ContactDao.equals finding
        // the entry that was added earlier or passed in through the bundle.
        mAdapter.setOnItemCheckedChangeListener(new SelectContactAdapter.OnItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChange(int position, boolean isChecked) {
                if (isChecked) {
                    selectedData.add(mAdapter.getData().get(position));
                } else {
                    selectedData.remove(mAdapter.getData().get(position));
                }
                tvSelectedSize.setText("已选择：" + selectedData.size() + "人");
            }
        });
        list.setAdapter(mAdapter);
        list.setItemAnimator(null);// 取消Item改变动画效果
        list.setAnimation(null);
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    /**
     * The result list last handed to the adapter, replaced on each search.
     */
    List<ContactDao> listAll;

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_complete:
                // Only a bundle value of exactly "GroupDetailToAddMember" sends the server
                // request; every other case ends in sureFinish.
                if (groupDetailToAddMember != null && groupDetailToAddMember.equals("GroupDetailToAddMember")) {
                    String allUids = listSelelctedUidString();
                    mProtocol.insertContactMember(callBack(true, true), token,
                            uid, groupDetailToAddMember_contactId, allUids, groupDetailToAddMember_doctorTagIds);
                } else
                    sureFinish();
                break;

            default:
                break;
        }
    }

    /**
     * Loads contacts whose names are like the keyword and flags those already in selectedData. The
     * handler's matching loop then sets each flag again.
     */
    private List<ContactDao> queryContactDao(String keyWord) {
        List<ContactDao> contacts = DbUtil.getContactDaoByLikeName(keyWord);
        for (ContactDao c : contacts) {
            if (selectedData.contains(c)) {//标记加入群的成员
                c.setSelected(true);
            }
        }
        return contacts;
    }

    /**
     * 点击确定 返回被选择的成员
     */
    public void sureFinish() {
        // The forward branch builds a bundle with type, members and groups and opens
        // AddGroupActivity. The casts need both lists to be ArrayLists, as the bundle lists and
        // the default list are. Both branches then close this screen.
        if (addNewGroupChatActivity != null && addNewGroupChatActivity.equals("AddNewGroupChatActivity")) {
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("AddNewGroupChatActivity", "AddNewGroupChatActivity");
            bundle.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) selectedData);
            bundle.putParcelableArrayList("groups", (ArrayList<? extends Parcelable>) selectedGroup);
            UIHelper.jumpTo(this, AddGroupActivity.class, bundle);
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("members", (ArrayList<? extends Parcelable>) selectedData);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Code 24 follows the insertContactMember request. It also closes AddNewGroupChatActivity
        // through AppManager before finishing here.
        if (reqType == 24) {//添加群成员
            // 关闭AddNewGroupChatActivity并结束当前界面
            AppManager.finishActivity(AddNewGroupChatActivity.class);
            finish();
        }
    }

    /**
     * Joins with commas the uids of entries whose selected flag is set and whose uid is non-empty,
     * then drops the trailing comma. Uids "a" and "b" give "a,b," and then "a,b". With no
     * qualifying entries the result is an empty string.
     */
    public String listSelelctedUidString() {
        StringBuilder selectedList = new StringBuilder();
        if (selectedData != null && selectedData.size() > 0) {
            for (ContactDao contact : selectedData) {
                if (contact.isSelected()) {
                    if (!TextUtils.isEmpty(contact.getUid())) {
                        selectedList.append(contact.getUid()).append(",");
                    }
                }
            }
            if (selectedList.length() > 0) {
                selectedList.replace(selectedList.length() - 1, selectedList.length(), "");
            }
        }
        return selectedList.toString();
    }

}
