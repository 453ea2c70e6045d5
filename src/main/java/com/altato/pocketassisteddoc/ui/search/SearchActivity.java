/*
 * Searches the app's local greenDAO tables as the user types and shows the matches in five lists:
 * contacts, chat messages, chat groups, doctor groups and the user's own patients. Each non-empty
 * change in the search box calls queryDb. It runs LIKE queries, folds several message hits for one
 * contact into a single summary row, gives every result list to its adapter, and shows the
 * empty-state panel when nothing counted matched. initView has to run before initListener and
 * queryDb, because it creates the adapters and DAO handles they use. initData reads the launch
 * "type", which later decides whether message hits count. Tapping an item builds a Bundle and
 * opens a detail or conversation screen.
 */
package com.altato.pocketassisteddoc.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.db.GroupChat;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.greendao.gen.ContactDaoDao;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.greendao.gen.DoctorGroupDaoDao;
import com.altato.pocketassisteddoc.greendao.gen.GroupChatDao;
import com.altato.pocketassisteddoc.greendao.gen.UpdateChatsDao;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.model.bean.SearchBean;
import com.altato.pocketassisteddoc.p2d.P2DMessageActivity;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.activity.DoctorInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.GroupDetailsActivity;
import com.altato.pocketassisteddoc.ui.activity.MoreMessageActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientPersonalInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.SearchPatientFamilyArchivesActivity;
import com.altato.pocketassisteddoc.ui.adapter.MinePatientAdapter;
import com.altato.pocketassisteddoc.ui.adapter.SearchContactAdapter;
import com.altato.pocketassisteddoc.ui.adapter.SearchDoctorGroupAdapter;
import com.altato.pocketassisteddoc.ui.adapter.SearchGroupAdapter;
import com.altato.pocketassisteddoc.ui.adapter.SearchUpdatesChatsAdapter;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.InputWindowUtils;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {

    /**
     * Buffer of message rows for rl_message. Each queryDb clears it and refills it before handing
     * it to the message adapter.
     */
    private List<UpdateChats> list = new ArrayList<>();
    /**
     * Latest search text, set in onTextChanged. TextWatcher calls onTextChanged before
     * afterTextChanged, so this already holds the new text when queryDb formats the empty-state
     * message or a tap passes it on as "INPUT".
     */
    private String input = "";
    private EditText etSearch;
    private RecyclerView rl_contact;
    private RecyclerView rl_message;
    private RecyclerView rlGroup;
    private RecyclerView rlDoctorGroup;
    private SearchContactAdapter contactAdapter;
    private SearchUpdatesChatsAdapter chatsAdapter;
    private SearchGroupAdapter groupAdapter;
    private SearchDoctorGroupAdapter doctorGroupAdapter;
    private List<SearchBean> sb;
    private NestedScrollView nested_scroll_view;
    private TextView tv_empty;
    private LinearLayout ll_search_empty;
    private LinearLayout ll_message;
    private LinearLayout ll;
    private UpdateChatsDao updateChatsDao;
    private ContactDaoDao contactDaoDao;
    private Window mWindow;
    private InputMethodManager mImm;
    private LinearLayout ll_search_patientarchives;
    private TextView tv_search_patientarchives;
    /**
     * Last non-empty query, used by the archive-search row. It stays null until the first
     * character is typed, and clearing the box does not reset it.
     */
    private String patientFamilyName;
    private RecyclerView rl_patient;
    private MinePatientAdapter patientAdapter;
    /**
     * Launch mode read in initData. "contact" hides the message section and leaves message hits
     * out of the empty check. The default "" counts all five kinds of result.
     */
    private String type = "";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        // Kept for dismissSoftInput, which checks it for null before hiding the keyboard.
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mWindow = getWindow();
        ll_search_empty = (LinearLayout) findView(R.id.ll_search_empty);
        etSearch = (EditText) findViewById(R.id.et_search);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        rl_contact = (RecyclerView) findViewById(R.id.rl_contact);
        rl_message = (RecyclerView) findViewById(R.id.rl_message);
        rlGroup = (RecyclerView) findViewById(R.id.rl_group);
        rlDoctorGroup = (RecyclerView) findViewById(R.id.rl_doctor_group);
        rl_patient = (RecyclerView) findViewById(R.id.rl_patient);
        nested_scroll_view = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll = (LinearLayout) findViewById(R.id.ll);
        //搜索病人档案布局
        ll_search_patientarchives = (LinearLayout) findViewById(R.id.ll_search_patientarchives);
        tv_search_patientarchives = (TextView) findViewById(R.id.tv_search_patientarchives);
        // Opens the archive search for the current query with jumpToAndFinish, where every other
        // tap here uses jumpTo. The null check skips the jump when nothing has been typed yet.
        ll_search_patientarchives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (patientFamilyName != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PatientFamilyName", patientFamilyName);
                    UIHelper.jumpToAndFinish(SearchActivity.this, SearchPatientFamilyArchivesActivity.class, bundle);
                }
            }
        });

        // A RecyclerView lays out no items without a layout manager. All five result lists use a
        // vertical LinearLayoutManager.
        rl_contact.setLayoutManager(new LinearLayoutManager(this));
        rl_message.setLayoutManager(new LinearLayoutManager(this));
        rlGroup.setLayoutManager(new LinearLayoutManager(this));
        rlDoctorGroup.setLayoutManager(new LinearLayoutManager(this));
        rl_patient.setLayoutManager(new LinearLayoutManager(this));
        InputWindowUtils.filterSpaceAndEnter(etSearch);
        // These two DAO handles are cached for queryDb. The group, doctor-group and patient DAOs
        // are fetched from DbUtil on every query instead.
        updateChatsDao = DbUtil.getUpdateChatsDao();
        contactDaoDao = DbUtil.getContactDaoDao();

        // Every adapter starts with no data. queryDb fills them with setNewData, and the click
        // listeners attached later read back from adapter.getData().
        contactAdapter = new SearchContactAdapter(null);
        rl_contact.setAdapter(contactAdapter);
        chatsAdapter = new SearchUpdatesChatsAdapter(null);
        rl_message.setAdapter(chatsAdapter);
        groupAdapter = new SearchGroupAdapter(null);
        rlGroup.setAdapter(groupAdapter);
        doctorGroupAdapter = new SearchDoctorGroupAdapter(null);
        rlDoctorGroup.setAdapter(doctorGroupAdapter);
        patientAdapter = new MinePatientAdapter(null);
        rl_patient.setAdapter(patientAdapter);
        // The result container, the archive row and the empty panel all stay hidden until the
        // first non-empty text arrives.
        ll_search_empty.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
        ll_search_patientarchives.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        // Any scroll of the result area hides the keyboard, so the dismissSoftInput wait runs on
        // each scroll callback.
        nested_scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                dismissSoftInput();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                input = s.toString();
            }

            // For non-empty text, the empty panel is hidden before queryDb runs, so queryDb can
            // show it again when nothing matches. Empty text hides all three areas but leaves the
            // adapters holding the previous results.
            @Override
            public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        ll.setVisibility(View.VISIBLE);
                        ll_search_patientarchives.setVisibility(View.VISIBLE);
                        ll_search_empty.setVisibility(View.GONE);
                        queryDb(s.toString());
                        // The row label embeds the query; typing "Li" gives 搜索Li病人的档案.
                        tv_search_patientarchives.setText("搜索" + s.toString() + "病人的档案");
                        patientFamilyName = s.toString();
                    } else {
                        ll.setVisibility(View.GONE);
                        ll_search_patientarchives.setVisibility(View.GONE);
                        ll_search_empty.setVisibility(View.GONE);
                    }
            }
        });
        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the contact's doctor-info screen. Concatenating with "" turns the uid into
                // the String that OTHER_ID needs, whatever its declared type.
                ContactDao contactDao = (ContactDao) adapter.getData().get(position);
                contactDao.getContactId();
                Bundle bundle = new Bundle();
                bundle.putString("type", "TYPE_P2P_MSG");
                bundle.putString("OTHER_ID", "" + contactDao.getUid());
                UIHelper.jumpTo(mContext, DoctorInfoActivity.class, bundle);
            }
        });
        // The first two characters of the contact ID pick the destination: dp, cr, cg or rb. Any
        // other prefix does nothing. In every branch an empty chatId marks a summary row built by
        // queryDb, which opens MoreMessageActivity with the contact and the query text. A real
        // message opens its conversation instead. For example, a "cg…" row with a chatId opens
        // P2PMessageActivity as TYPE_GROUP_MSG.
        chatsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                UpdateChats updateChats = (UpdateChats) adapter.getData().get(position);
                String contactId = updateChats.getContactId();
                // The name is looked up on every tap but is used only by the conversation
                // branches.
                String contactName = DbUtil.getContactNameByUid(contactId);
                String type = contactId.substring(0, 2);
                if (type.equals("dp")) {
                    if (TextUtils.isEmpty(updateChats.getChatId())) {
                        bundle.putString("CONTACT_ID", updateChats.getContactId());
                        bundle.putString("INPUT", input);
                        UIHelper.jumpTo(mContext, MoreMessageActivity.class, bundle);
                    } else {
                        bundle.putString("CONTACT_ID", contactId);
                        bundle.putString("contactName", contactName);
                        // dp conversations go to P2DMessageActivity with no "type" extra, unlike
                        // the other three prefixes.
                        UIHelper.jumpTo(mContext, P2DMessageActivity.class, bundle);
                    }
                } else if (type.equals("cr")) {
                    if (TextUtils.isEmpty(updateChats.getChatId())) {
                        bundle.putString("CONTACT_ID", updateChats.getContactId());
                        bundle.putString("INPUT", input);
                        UIHelper.jumpTo(mContext, MoreMessageActivity.class, bundle);
                    } else {
                        bundle.putString("CONTACT_ID", contactId);
                        bundle.putString("contactName", contactName);
                        bundle.putString("type", "TYPE_P2P_MSG");
                        UIHelper.jumpTo(mContext, P2PMessageActivity.class, bundle);
                    }

                } else if (type.equals("cg")) {
                    if (TextUtils.isEmpty(updateChats.getChatId())) {
                        bundle.putString("CONTACT_ID", updateChats.getContactId());
                        bundle.putString("INPUT", input);
                        UIHelper.jumpTo(mContext, MoreMessageActivity.class, bundle);
                    } else {
                        bundle.putString("CONTACT_ID", contactId);
                        bundle.putString("contactName", contactName);
                        bundle.putString("type", "TYPE_GROUP_MSG");
                        UIHelper.jumpTo(mContext, P2PMessageActivity.class, bundle);
                    }
                } else if (type.equals("rb")) {
                    if (TextUtils.isEmpty(updateChats.getChatId())) {
                        // rb rows ignore their own contact ID and always pass this fixed ID. On
                        // the conversation branch they also get a fixed display name and
                        // TYPE_P2P_SYSTEM.
                        bundle.putString("CONTACT_ID", "rb00000000000001");
                        bundle.putString("INPUT", input);
                        UIHelper.jumpTo(mContext, MoreMessageActivity.class, bundle);
                    } else {
                        bundle.putString("CONTACT_ID", "rb00000000000001");
                        bundle.putString("contactName", "助理消息");
                        bundle.putString("type", "TYPE_P2P_SYSTEM");
                        UIHelper.jumpTo(mContext, P2PMessageActivity.class, bundle);
                    }
                }
            }
        });
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Group results always open as group conversations, with the group name as the
                // contact name.
                GroupChat groupChat = (GroupChat) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                String contactId = groupChat.getContactId();
                String contactName = groupChat.getGroupName();
                bundle.putString("CONTACT_ID", contactId);
                bundle.putString("contactName", contactName);
                bundle.putString("type", "TYPE_GROUP_MSG");
                UIHelper.jumpTo(mContext, P2PMessageActivity.class, bundle);
            }
        });

        doctorGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Doctor-group results open the group-details screen with the tag ID, member
                // count, tag name and a fixed doctor-team group type.
                DoctorGroupDao doctorGroupDao = (DoctorGroupDao) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("CONTACT_ID", doctorGroupDao.getDoctorTagId());
                // The member count goes as an int, as GroupDetailsActivity reads it.
                bundle.putInt("MEMBERS_SIZE", Integer.parseInt(doctorGroupDao.getNum()));
                bundle.putString("GROUP_NAME", doctorGroupDao.getTagName());
                bundle.putString("GROUP_TYPE", "GROUP_TYPE_DOCTOR_TEAM");
                UIHelper.jumpTo(mContext, GroupDetailsActivity.class, bundle);
            }
        });
        patientAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Copies the tapped ContactUserInfo into a new Parcelable PatientPerson. The uid
                // comes from fromId.
                PatientPerson patientPerson = new PatientPerson();
                ContactUserInfo userInfo = (ContactUserInfo) adapter.getData().get(position);
                patientPerson.setContactId(userInfo.getContactId());
                patientPerson.setUid(userInfo.getFromId());
                // Age and sex are stored as strings and parsed to ints here.
                patientPerson.setAge(Integer.parseInt(userInfo.getAge()));
                patientPerson.setHeadImage(userInfo.getHeadImage());
                patientPerson.setName(userInfo.getName());
                patientPerson.setPsName(userInfo.getPsName());
                // A missing sex defaults to 1. Any value that is present is parsed as an int.
                if (userInfo.getSex() == null) {
                    patientPerson.setSex(1);
                } else {
                    patientPerson.setSex(Integer.parseInt(userInfo.getSex()));
                }
                patientPerson.setPatientId(userInfo.getPatientId());

                bundle.putParcelable("PATIENT_PERSON", patientPerson);
                UIHelper.jumpTo(mContext, PatientPersonalInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Sets the window's soft-input mode to always hidden with adjust-resize, waits 100 ms on the
     * calling thread, then hides the keyboard through the search box's window token.
     */
    public void dismissSoftInput() {
        //设置软件盘的模式：始终隐藏，并以 SOFT_INPUT_ADJUST_RESIZE 调整主窗口大小
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // An interrupt during the wait is only printed, and the keyboard is still hidden
        // afterwards.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mImm != null) {
            //关闭软件盘
            mImm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }

    @Override
    public void initData() {
        // sb is created only when null, so calling this again keeps the existing list.
        if (sb == null) sb = new ArrayList<>();
        // A bundle of extras that has a "type" switches the screen mode. In "contact" mode the
        // message header and list stay hidden, and queryDb no longer counts message hits toward
        // the empty state.
        if (mBundle != null) {
            type = mBundle.getString("type");
            if (type.equals("contact")) {
                ll_message.setVisibility(View.GONE);
                rl_message.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v, int id) {

    }

    /**
     * Every query wraps the term in % so it matches anywhere in a column; "an" matches "Zhang".
     * Any % or _ typed by the user also acts as a LIKE wildcard, since the term is used as it
     * stands.
     */
    private void queryDb(String contentOrName) {

        //联系人
        List<ContactDao> contactDaos = contactDaoDao.queryBuilder()
                .whereOr(
                        ContactDaoDao.Properties.Name.like("%" + contentOrName + "%")
                        , ContactDaoDao.Properties.T_contact_psName.like("%" + contentOrName + "%")
                )
                .list();

        // Messages are matched on their content only. Outline and other columns are not searched.
        List<UpdateChats> updateChatses = updateChatsDao.queryBuilder()
                .where(
                        UpdateChatsDao.Properties.Content.like("%" + contentOrName + "%")
                )
                .list();

        List<GroupChat> groupChatList = DbUtil.getGroupChatDao().queryBuilder()
                .where(
                        GroupChatDao.Properties.GroupName.like("%" + contentOrName + "%")

                )
                .list();
        List<DoctorGroupDao> doctorGroupList = DbUtil.getDoctorGroupDaoDao().queryBuilder()
                .where(
                        DoctorGroupDaoDao.Properties.TagName.like("%" + contentOrName + "%")
                )
                .list();

        ContactUserInfoDao infoDao = DbUtil.getContactUserInfoDao();
        // Each of the two OR branches pairs its LIKE with FilterType = "TYPE_MINE". The effect is
        // (Name LIKE term OR PsName LIKE term) AND FilterType = "TYPE_MINE", so only the user's
        // own patients come back.
        List<ContactUserInfo> patients = infoDao.queryBuilder()
                .whereOr(
                        infoDao.queryBuilder()
                                .and(ContactUserInfoDao.Properties.Name.like("%" + contentOrName + "%"),
                                        ContactUserInfoDao.Properties.FilterType.eq("TYPE_MINE")),
                        infoDao.queryBuilder()
                                .and(ContactUserInfoDao.Properties.PsName.like("%" + contentOrName + "%"),
                                        ContactUserInfoDao.Properties.FilterType.eq("TYPE_MINE")))
                .list();
        // Message hits are grouped by contact ID. Because the map is a HashMap, the rows come out
        // in hash order, not by time or contact.
        Map<String, List<UpdateChats>> map = new HashMap<>();
        map.clear();
        List<UpdateChats> childList;
        for (UpdateChats bean : updateChatses) {
            childList = map.get(bean.getContactId());
            if (childList == null) {
                childList = new LinkedList<>();
                map.put(bean.getContactId(), childList);
            }
            childList.add(bean);
        }
        list.clear();
        for (Map.Entry<String, List<UpdateChats>> next : map.entrySet()) {
            // A contact with more than one hit becomes one summary row. It has a null ID, its
            // contact ID, an outline such as "3条相关聊天记录" for three hits, and empty strings
            // everywhere else. The empty chatId is what the message tap handler checks to open
            // MoreMessageActivity.
            if (next.getValue().size() > 1) {
                list.add(new UpdateChats(
                        null,
                        "",
                        "",
                        next.getKey(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        next.getValue().size() + "条相关聊天记录",
                        "",
                        "",
                        "",
                        "",
                        ""));
            } else {
                // A contact with exactly one hit keeps that message. It is copied field by field
                // into a new UpdateChats with a null ID instead of adding the queried entity
                // itself. The chatId carries over, so a tap opens the conversation.
                List<UpdateChats> updateChats = next.getValue();
                for (UpdateChats chats : updateChats) {
                    list.add(new UpdateChats(
                            null,
                            chats.getMessageId(),
                            chats.getChatId(),
                            chats.getContactId(),
                            chats.getCreateTime(),
                            chats.getPriority(),
                            chats.getFromId(),
                            chats.getContentType(),
                            chats.getContent(),
                            chats.getOutline(),
                            chats.getImageOrVoiceRes(),
                            chats.getImageOrVoicePath(),
                            chats.getLength(),
                            chats.getMd5(),
                            chats.getIsSuccess()
                    ));
                }
            }
        }

        // All five adapters are replaced on every query, including with empty lists, so results
        // from the previous text disappear.
        contactAdapter.setNewData(contactDaos);
        chatsAdapter.setNewData(list);
        groupAdapter.setNewData(groupChatList);
        doctorGroupAdapter.setNewData(doctorGroupList);
        patientAdapter.setNewData(patients);
        // In contact mode the empty panel appears only when contacts, groups, doctor groups and
        // patients are all empty, and it uses search_text1. In the other mode the raw message hits
        // count too, and it uses search_text. Both format the current input into the string. When
        // something matched, the panel stays hidden as afterTextChanged left it.
        if (type.equals("contact")) {
            if (contactDaos.size() == 0 && groupChatList.size() == 0 && doctorGroupList.size() == 0 && patients.size() == 0) {
                ll.setVisibility(View.GONE);
                ll_search_empty.setVisibility(View.VISIBLE);
                String format = String.format(getString(R.string.search_text1), input);
                tv_empty.setText(format);
            }
        } else {
            if (contactDaos.size() == 0 && updateChatses.size() == 0 && groupChatList.size() == 0 && doctorGroupList.size() == 0 && patients.size() == 0) {
                ll.setVisibility(View.GONE);
                ll_search_empty.setVisibility(View.VISIBLE);
                String format = String.format(getString(R.string.search_text), input);
                tv_empty.setText(format);
            }
        }
    }
}
