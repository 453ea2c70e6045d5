/*
 * Shows the recent-conversation list for the messages tab, backed by the RecentContact table. A
 * header above the list holds a search box and two fixed rows, one for the system-message contact
 * id and one for the assistant contact id. The title checkbox opens a full-screen panel of four
 * single-choice filter boxes, and the chosen box writes its label into the title. Every later
 * refresh reads that title text to decide which filter query to rerun. A second popup under the
 * add button launches the friend, group, team and scan screens. Item taps open a chat screen
 * chosen by the contact id's prefix, long presses offer pin or delete, and EventBus events trigger
 * reloads of the list or the header rows.
 */
package com.altato.pocketassisteddoc.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.base.Global;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateInfoEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateListoryMessage;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.p2d.P2DMessageActivity;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.activity.AddFriendActivity;
import com.altato.pocketassisteddoc.ui.activity.AddMembersActivity;
import com.altato.pocketassisteddoc.ui.activity.AddNewGroupChatActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.ScanActivity;
import com.altato.pocketassisteddoc.ui.activity.SystemMsgActivity;
import com.altato.pocketassisteddoc.ui.adapter.MessageAdapter;
import com.altato.pocketassisteddoc.ui.search.SearchActivity;
import com.altato.pocketassisteddoc.ui.view.Bottomdialog;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.IMDateFormatUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initListener and initData dereference views built in initView, initHeader and initPopupWindow,
 * so they can only run after initView.
 */
public class MessageFragment extends BaseFragment {
    private static final String TAG = "MessageFragment";

    private LinearLayout fragmentMsg;
    private CheckBox cb_title;
    private TextView tv_show_hospital;
    private TextView tv_mesg;
    private ImageView ivAdd;
    private RecyclerView rl;

    private View mItemHeader;
    private LinearLayout llSystem;
    private LinearLayout llAssistant;
    private EditText etSearch;
    private TextView tv_system_dot;
    private TextView tv_system_content;
    private TextView tv_system_time;
    private TextView tv_ass_dot;
    private TextView tv_ass_time;
    private TextView tv_ass_content;
    /**
     * mPopupWindow is the add menu under the plus button; mPopupWindowAll, below, is the
     * full-screen filter panel opened from the title.
     */
    private PopupWindow mPopupWindow;
    private PopupWindow mPopupWindowAll;
    private MessageAdapter adapter;
    private CommonProtocol mProtocol;
    private TextView tvAddFriend;
    private TextView tvStartGroupChat;
    private TextView tvNewTeam;
    private TextView tvScant;
    /**
     * The filter box checked most recently; until the first check it stays null, and the
     * single-choice listener then treats cbAll as the current box.
     */
    private CheckBox cb = null;
    /**
     * Shared by every launch in onClick; each case overwrites it before starting an activity.
     */
    Intent intent;
    private CheckBox cbMyPatient;
    private CheckBox cbOtherPatient;
    private CheckBox cbGroup;
    private CheckBox cbAll;
    /**
     * Used by the delete and pin actions; selectMessage and the refresh handlers fetch their own
     * DAO from DbUtil instead.
     */
    private RecentContactDao recentContactDao;
    public String token;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_message;
    }

    @Override
    public void initView() {
        // The token is read into a public field, with a null default when nothing is stored;
        // nothing else in this class reads it.
        token = SharedPreUtil.getToken(getContext(),
                "com.altato.pocketassisteddoc.login.SP_TOKEN",
                null);
        fragmentMsg = (LinearLayout) findView(R.id.fragment_msg);
        cb_title = (CheckBox) findView(R.id.cb_title);
        tv_show_hospital = (TextView) findView(R.id.tv_show_hospital);
        tv_mesg = (TextView) findView(R.id.tv_mesg);
        // When a hospital name is stored, it replaces the plain title text. tv_mesg is made
        // invisible rather than gone, so it keeps its space in the layout. With no name, both
        // views keep their layout defaults.
        String hospitalName = SharedPreUtil.getHospitalName();
        if (!TextUtils.isEmpty(hospitalName)) {
            tv_show_hospital.setVisibility(View.VISIBLE);
            tv_mesg.setVisibility(View.INVISIBLE);
            tv_show_hospital.setText(hospitalName);
        }

        ivAdd = (ImageView) findView(R.id.iv_add);
        rl = (RecyclerView) findView(R.id.lv_message);
        rl.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both helpers must run here because initListener and initData attach listeners and the
        // header to the views they create.
        initHeader();
        initPopupWindow();
        mProtocol = new CommonProtocol();
    }

    private void initHeader() {
        // The header is inflated without a parent and added to the adapter in initData. Each of
        // its two fixed rows has an unread dot, an outline text and a time label.
        mItemHeader = Global.inflate(R.layout.item_header);
        llSystem = (LinearLayout) mItemHeader.findViewById(R.id.ll_system);
        llAssistant = (LinearLayout) mItemHeader.findViewById(R.id.ll_assistant);
        etSearch = (EditText) mItemHeader.findViewById(R.id.et_search);

        tv_system_dot = (TextView) mItemHeader.findViewById(R.id.tv_system_dot);
        tv_system_content = (TextView) mItemHeader.findViewById(R.id.tv_system_content);
        tv_system_time = (TextView) mItemHeader.findViewById(R.id.tv_system_time);

        tv_ass_dot = (TextView) mItemHeader.findViewById(R.id.tv_ass_dot);
        tv_ass_time = (TextView) mItemHeader.findViewById(R.id.tv_ass_time);
        tv_ass_content = (TextView) mItemHeader.findViewById(R.id.tv_ass_content);
    }

    private void initPopupWindow() {

        //初始化mPopupWindowAll
        View popupViewAll = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_all, null);
        cbAll = (CheckBox) popupViewAll.findViewById(R.id.cb_all_msg);
        cbMyPatient = (CheckBox) popupViewAll.findViewById(R.id.cb_my_patient);
        cbOtherPatient = (CheckBox)popupViewAll.findViewById(R.id.cb_other_patient);
        cbGroup = (CheckBox)popupViewAll.findViewById(R.id.cb_group);
        View overlayAll = popupViewAll.findViewById(R.id.view);

        // The filter panel covers the whole screen. Its overlay view is the area around the boxes,
        // and tapping it dismisses the window.
        mPopupWindowAll = new PopupWindow(popupViewAll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //聚焦
        mPopupWindowAll.setFocusable(true);
        //背景
        mPopupWindowAll.setBackgroundDrawable(new ColorDrawable(0));
        // However the panel closes, the title box goes back to unchecked, so its checked look
        // lasts only while the panel is open.
        mPopupWindowAll.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_title.setChecked(false);
            }
        });
        overlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindowAll.dismiss();
            }
        });

        //初始化mPopupWindow
        View popupView = Global.inflate(R.layout.popupwindow);
        View overlay = popupView.findViewById(R.id.view);
        // Half alpha dims the overlay; tapping it dismisses the add menu, just as a tap outside
        // does.
        overlay.setAlpha(0.5f);
        tvAddFriend = (TextView) popupView.findViewById(R.id.tv_add_friend);
        tvStartGroupChat = (TextView) popupView.findViewById(R.id.tv_start_group_chat);
        tvNewTeam = (TextView) popupView.findViewById(R.id.tv_new_team);
        tvScant = (TextView) popupView.findViewById(R.id.tv_scan);

        // The add menu is 200 dp wide, converted to pixels by Global.dp2px. It wraps its height
        // and is made focusable through the last constructor argument.
        mPopupWindow = new PopupWindow(popupView, Global.dp2px(200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        //设置popupwindow外部可点击,这样就可以在popupwindow外部任意位置点击dismiss掉该popupwindow
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
    }

    @Override
    public void initListener() {
        // The fragment itself is the click listener for every tap target, and the taps are handled
        // by the id switch in onClick.
        cb_title.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        tvAddFriend.setOnClickListener(this);
        tvStartGroupChat.setOnClickListener(this);
        tvNewTeam.setOnClickListener(this);
        tvScant.setOnClickListener(this);
        etSearch.setOnClickListener(this);
        llSystem.setOnClickListener(this);
        llAssistant.setOnClickListener(this);

        //监听标题栏全部消息模块中按钮是否被选中
        OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener();
        cbAll.setOnClickListener(this);
        cbAll.setOnCheckedChangeListener(onCheckedChangeListener);
        cbMyPatient.setOnClickListener(this);
        cbMyPatient.setOnCheckedChangeListener(onCheckedChangeListener);
        cbOtherPatient.setOnClickListener(this);
        cbOtherPatient.setOnCheckedChangeListener(onCheckedChangeListener);
        cbGroup.setOnClickListener(this);
        cbGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }


    @Override
    public void initData() {
        // The DAO is kept in a field for the delete and pin actions. The initial load below is
        // skipped when DbUtil returns no DAO.
        recentContactDao = DbUtil.getRecentContactDao();
        // The adapter starts with no data and is filled by selectMessage. The header sits above
        // all list rows.
        adapter = new MessageAdapter(null);
        adapter.bindToRecyclerView(rl);
        adapter.addHeaderView(mItemHeader);
        rl.setAdapter(adapter);

        // The first load shows every conversation. Two synthetic update events then fill the
        // system and assistant header rows through the same routing used for EventBus deliveries.
        if (recentContactDao != null) {
            //全部消息模块数据加载
            selectMessage("TYPE_ALL");
            //系统消息数据加载更新
            onEventAsyncThread(new UpdateEvent(true, false, "rb00000000000000"));
            //助理消息加载更新
            onEventAsyncThread(new UpdateEvent(true, false, "rb00000000000001"));
        }

        //设置监听回调点击跳转到消息页面
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is read from the adapter data at the given position, and its
                // display name is looked up by contact id.
                Bundle bundle = new Bundle();
                List<RecentContact> data = adapter.getData();
                String contactId = data.get(position).getContactId();
                String contactName = DbUtil.getContactNameByUid(contactId);
                // The first two characters of the contact id pick the screen, so every id reaching
                // here needs at least two. For example, an id starting with dp opens
                // P2DMessageActivity with only the id and name, while cr and cg open
                // P2PMessageActivity tagged as a single or a group chat.
                String type = contactId.substring(0, 2);

                if (type.equals("dp")) {//如果是医生
                    bundle.putString("CONTACT_ID", contactId);
                    bundle.putString("contactName", contactName);
                    UIHelper.jumpTo(mContext, P2DMessageActivity.class, bundle);
                } else {
                    //病人消息。type:Type=TYPE_P2P_MSG,消息类型为病人消息
                    if (type.equals("cr")) {
                        bundle.putString("type", "TYPE_P2P_MSG");
                        //群聊消息
                    } else if (type.equals("cg")) {
                        bundle.putString("type", "TYPE_GROUP_MSG");
                    }

                    // Ids with any other prefix still open P2PMessageActivity, just without a type
                    // extra.
                    bundle.putString("CONTACT_ID", contactId);
                    bundle.putString("contactName", contactName);
                    UIHelper.jumpTo(mContext, P2PMessageActivity.class, bundle);
                }

            }
        });

        //设置长按弹出删除是否删除以及是否置顶
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is captured before the dialog is built because the dialog callbacks
                // below use it, and the position, later.
                RecentContact menuData = (RecentContact) adapter.getData().get(position);
                // Only a press whose view id is ll_group opens the dialog. Any other id does
                // nothing, yet the listener still returns true and so consumes the long press.
                switch (view.getId()) {
                    //弹出置顶和删除对话框
                    case R.id.ll_group:
                        //判断是否置顶当前聊天
                        String isStick = DbUtil.getIsStickByRecentContact(menuData.getContactId());
                        Bottomdialog bottomdialog;

                        // The first button's label is the opposite of the stored state: a contact
                        // stored with the pinned marker is offered unpin, and any other stored
                        // value is offered pin.
                        bottomdialog = new Bottomdialog(mContext, true, (isStick.equals("置顶聊天") ? "取消置顶" : "置顶聊天"), "删除聊天", new Bottomdialog.DeleteListener() {
                            //置顶聊天
                            @Override
                            public void onFirst() {
                                // Passes the long-pressed view so that setStickState can recolor
                                // the row at once.
                                setStickState(view, menuData.getContactId());
                            }

                            //删除聊天
                            @Override
                            public void onSecond() {
                                // The row leaves the adapter first; then the table row matching
                                // the contact id is deleted.
                                adapter.remove(position);
                                adapter.notifyDataSetChanged();
                                RecentContact contact = recentContactDao.queryBuilder().where(RecentContactDao.Properties.ContactId.eq(menuData.getContactId())).unique();
                                recentContactDao.delete(contact);

                                ((MainActivity) mActivity).onEventAsyncThread(new UpdateEvent(true, true, ""));
                                // Because the row was just deleted, the lookup in
                                // onEventAsyncThread finds nothing and falls through to
                                // screenByTitle, which reloads the list for the current filter.
                                MessageFragment.this.onEventAsyncThread(new UpdateEvent(true, false, menuData.getContactId()));
                                //被移出群组时清除聊天记录
                                boolean beingKicked = DbUtil.getGroupBeingKicked(menuData.getContactId());
                                if (beingKicked) {
                                    DbUtil.removeAllChatsByContactId(menuData.getContactId());
                                }
                            }
                        });

                        bottomdialog.show();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 设置置顶
     *
     * @param v
     * @param contactId
     */
    private void setStickState(View v, String contactId) {
        //判断置顶和取消置顶
        if (DbUtil.getIsStickByRecentContact(contactId).equals("置顶聊天")) {
            //当点击取消置顶时,改变置顶聊天字段
            RecentContact contact = recentContactDao.queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
            // The stored value flips between the pinned marker and the unpinned one. The row turns
            // white on unpin and black_03 on pin right away, before any reload.
            contact.setIsStick("取消置顶");
            recentContactDao.update(contact);
            v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            showToast("取消置顶");
        } else {
            //置顶聊天
            RecentContact contact = recentContactDao.queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
            contact.setIsStick("置顶聊天");
            recentContactDao.update(contact);
            v.setBackgroundColor(mContext.getResources().getColor(R.color.black_03));
            showToast("已置顶");
        }

        // Queries sort by IsStick descending before CreatTime, so the new stick value moves the
        // contact. The list reloads only when the title shows the all filter or the contact's type
        // matches the shown filter (see screenByTitle).
        onEventAsyncThread(new UpdateEvent(true, false, contactId));

    }

    @Override
    public void onClick(View v, int id) {
        // Dispatches on v.getId(); the id parameter is not consulted.
        switch (v.getId()) {
            //搜索
            case R.id.et_search:
                intent = new Intent(mActivity, SearchActivity.class);
                startActivity(intent);
                break;
            //消息界面标题栏"+"按钮点击弹出窗口
            case R.id.iv_add:
                // Drops the add menu under the button, shifted 100 pixels to the right.
                mPopupWindow.showAsDropDown(v, 100, 0);
                break;

            //标题栏显示类型的checkbox显示所有消息类型的窗口
            case R.id.cb_title:
                // Opens the filter panel under the title; the panel's dismiss listener unchecks
                // the title again.
                mPopupWindowAll.showAsDropDown(v);
                break;

            //跳转到系统消息
            case R.id.ll_system:
                Bundle bundle = new Bundle();
                bundle.putString("CONTACT_ID", "rb00000000000000");
                // The unread dot is hidden before leaving; getSystemMsg shows it again the next
                // time it finds a non-zero count.
                tv_system_dot.setVisibility(View.GONE);

                UIHelper.jumpTo(mContext, SystemMsgActivity.class, bundle);
                break;

            //查看助理通知(跳转到单聊P2P)
            case R.id.ll_assistant:
                // The dot is hidden in the same way. The assistant contact opens as a P2P chat
                // tagged TYPE_P2P_SYSTEM under a fixed display name.
                tv_ass_dot.setVisibility(View.GONE);

                Bundle bundle1 = new Bundle();
                bundle1.putString("CONTACT_ID", "rb00000000000001");
                bundle1.putString("contactName", "助理消息");
                bundle1.putString("type", "TYPE_P2P_SYSTEM");
                UIHelper.jumpTo(mContext, P2PMessageActivity.class,bundle1);
                break;

            //添加好友
            case R.id.tv_add_friend:
                intent = new Intent(mActivity, AddFriendActivity.class);
                startActivity(intent);
                // Each add-menu action closes the menu after starting its screen.
                mPopupWindow.dismiss();
                break;

            //弹出popup中开始群聊
            case R.id.tv_start_group_chat:
                intent = new Intent(mActivity, AddNewGroupChatActivity.class);
                intent.putExtra("type", "start_group_chat");
                startActivity(intent);
                mPopupWindow.dismiss();
                break;

            //跳转到新增成员列表
            case R.id.tv_new_team:
                intent = new Intent(mActivity, AddMembersActivity.class);
                // AddMembersActivity receives both a type extra and a NewDoctorTeam marker extra.
                intent.putExtra("type", "new_team");
                //标记医生团队
                intent.putExtra("NewDoctorTeam", "NewDoctorTeam");
                startActivity(intent);
                mPopupWindow.dismiss();
                break;
            //扫一扫
            case R.id.tv_scan:

                intent = new Intent(mActivity, ScanActivity.class);

                mActivity.startActivity(intent);
                mPopupWindow.dismiss();
                break;


            //全部消息按钮(此处区分是哪个按钮被勾选)
            case R.id.cb_all_msg:
                // Each filter box closes the panel, writes its label into the title and reloads
                // with the matching type. The title text is the only record of the active filter:
                // screenByTitle and both refresh handlers compare it with the same string
                // resources, so those four labels must stay distinct.
                mPopupWindowAll.dismiss();
                cb_title.setText(getString(R.string.recent_contact_all));
                selectMessage("TYPE_ALL");
                break;
            case R.id.cb_my_patient:
                mPopupWindowAll.dismiss();
                cb_title.setText(getString(R.string.recent_contact_mine));
                selectMessage("TYPE_MINE");
                break;
            case R.id.cb_other_patient:
                mPopupWindowAll.dismiss();
                cb_title.setText(getString(R.string.recent_contact_other));
                selectMessage("TYPE_OTHER");
                break;
            case R.id.cb_group:
                mPopupWindowAll.dismiss();
                cb_title.setText(getString(R.string.recent_contact_group));
                selectMessage("TYPE_GROUP");
                break;

            default:
                break;
        }
    }


    /**
     * 按类型加载最近联系人
     *
     * @param type
     */
    private void selectMessage(String type) {
        // There are two query shapes. TYPE_ALL ignores FilterType and only drops the system and
        // assistant ids; any other type matches FilterType exactly and does not drop them. Both
        // sort by IsStick, then CreatTime, each descending. For example,
        // selectMessage("TYPE_GROUP") returns only rows whose FilterType is TYPE_GROUP.
        List<RecentContact> recentContacts;
        if (type.equals("TYPE_ALL")) {
            recentContacts = DbUtil.getRecentContactDao().queryBuilder()
                    .orderDesc(RecentContactDao.Properties.IsStick,RecentContactDao.Properties.CreatTime)
                    .where(RecentContactDao.Properties.ContactId.notEq("rb00000000000000"),RecentContactDao.Properties.ContactId.notEq("rb00000000000001"))
                    .list();
        }else{
            recentContacts = DbUtil.getRecentContactDao()
                    .queryBuilder()
                    .where(RecentContactDao.Properties.FilterType.eq(type))
                    .orderDesc(RecentContactDao.Properties.IsStick,RecentContactDao.Properties.CreatTime)
                    .list();
        }
        // With no rows, the empty layout is set and setHeaderAndEmpty(true) keeps the search
        // header visible alongside it. setNewData then replaces the adapter data either way.
        if (recentContacts.size() == 0) {
            adapter.setHeaderAndEmpty(true);
            adapter.setEmptyView(R.layout.layout_message_empty);
        }
        adapter.setNewData(recentContacts);

    }


    /**
     * 收到更新消息通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(UpdateEvent event) {

        // Delivered on the main thread by EventBus, and also called directly from initData, the
        // delete action and setStickState. Events with isUpdate false or an empty contact id are
        // dropped.
        if (event.isUpdate && !TextUtils.isEmpty(event.contactId) && event.contactId != null){
            // A contact still in the table is routed by id: the system id refreshes its header
            // row, the assistant id refreshes its row, and any other id goes to screenByTitle. A
            // contact no longer in the table, as after a delete, also goes to screenByTitle.
            if(DbUtil.getRecentContactDao().queryBuilder()
                    .where(RecentContactDao.Properties.ContactId.eq(event.contactId)).unique() != null) {
                //系统消息
                if (event.contactId.equals("rb00000000000000")) {
                    getSystemMsg();
                } else if(event.contactId.equals("rb00000000000001")) {
                    getAssistantMsg();
                } else {
                    screenByTitle(event.contactId);
                }
            } else {
                screenByTitle(event.contactId);
            }
        }
    }


    /**
     * 获取助理发送通知
     */
    private void getAssistantMsg() {
        // Reads at most one row for the assistant id. The dot shows the unread count when it is
        // non-zero and hides at zero; for example, a row with Msg_count 3 shows the dot with 3.
        // CreatTime is stored as a string and must parse as a long for the time label.
        List<RecentContact> recentContactList = DbUtil.getRecentContactDao().queryBuilder()
                .where(RecentContactDao.Properties.ContactId.eq("rb00000000000001"))
                .limit(1)
                .list();
        // The header row stays unchanged when the assistant id has no row yet.
        if (recentContactList.size() != 0) {
            for (RecentContact recentContact : recentContactList) {
                tv_ass_dot.setVisibility(View.VISIBLE);
                if(recentContact.getMsg_count() != 0){
                    tv_ass_dot.setText(recentContact.getMsg_count()+"");
                }else {
                    tv_ass_dot.setVisibility(View.GONE);
                }
                tv_ass_time.setText(IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(recentContact.getCreatTime())));
                tv_ass_content.setText(recentContact.getOutline());
            }
        }


    }

    /**
     * 获取系统通知
     */
    private void getSystemMsg() {
        // Same steps as getAssistantMsg, but for the system id and writing to the system row.
        List<RecentContact> recentContactList = DbUtil.getRecentContactDao().queryBuilder()
                 .where(RecentContactDao.Properties.ContactId.eq("rb00000000000000"))
                .limit(1)
                .list();
        if (recentContactList.size() != 0) {
            for (RecentContact recentContact : recentContactList) {
                tv_system_dot.setVisibility(View.VISIBLE);
                if(recentContact.getMsg_count() != 0){
                    tv_system_dot.setText(recentContact.getMsg_count()+"");
                }else {
                    tv_system_dot.setVisibility(View.GONE);
                }
                tv_system_content.setText(recentContact.getOutline());
                tv_system_time.setText(IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(recentContact.getCreatTime())));
            }
        }
    }

    /**
     * 根据标题(消息类型)筛选数据
     *
     * @param contactId
     */
    private void screenByTitle(String contactId) {
        // Reloads only when the event's contact belongs to what the title shows. For the group,
        // mine or other title, the contact's type from DbUtil must match that filter; for the all
        // title, any contact reloads. For example, with the title on the mine label, an update for
        // a TYPE_GROUP contact leaves the list untouched.
        if (cb_title.getText().toString().equals(getResources().getString(R.string.recent_contact_group)) && DbUtil.getTypeByContactId(contactId).equals("TYPE_GROUP")) {
            selectMessage(DbUtil.getTypeByContactId(contactId));
        } else if (cb_title.getText().toString().equals(getResources().getString(R.string.recent_contact_mine)) && DbUtil.getTypeByContactId(contactId).equals("TYPE_MINE")) {
            selectMessage(DbUtil.getTypeByContactId(contactId));
        } else if(cb_title.getText().toString().equals(getResources().getString(R.string.recent_contact_other)) && DbUtil.getTypeByContactId(contactId).equals("TYPE_OTHER")) {
            selectMessage(DbUtil.getTypeByContactId(contactId));
        } else if (cb_title.getText().toString().equals(getResources().getString(R.string.recent_contact_all))) {
            //全部模块根据置顶和创立时间的倒顺序排号
            List<RecentContact> recentContacts = DbUtil.getRecentContactDao().queryBuilder()
                    .orderDesc(RecentContactDao.Properties.IsStick,RecentContactDao.Properties.CreatTime)
                    .where(RecentContactDao.Properties.ContactId.notEq("rb00000000000000"),RecentContactDao.Properties.ContactId.notEq("rb00000000000001"))
                    .list();
            // This branch runs the same TYPE_ALL query as selectMessage, but here setNewData runs
            // before the empty check.
            adapter.setNewData(recentContacts);
            if (recentContacts.size() == 0) {
                adapter.setHeaderAndEmpty(true);
                adapter.setEmptyView(R.layout.layout_message_empty);
            }

        }
    }

    /**
     * 刷新回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(UpdateInfoEvent event) {
        // Unlike screenByTitle, this reloads the current filter for any update, and every filter
        // here also drops the system and assistant ids.
        if (event.isUpdate) {
            List<RecentContact> recentContacts = null;
            if (cb_title.getText().toString().equals(getResources().getString(R.string.recent_contact_group))) {
                recentContacts = DbUtil
                        .getRecentContactDao()
                        .queryBuilder()
                        .where(RecentContactDao.Properties.FilterType.eq("TYPE_GROUP"), RecentContactDao.Properties.ContactId.notEq("rb00000000000000"),RecentContactDao.Properties.ContactId.notEq("rb00000000000001"))
                        .orderDesc(RecentContactDao.Properties.IsStick,RecentContactDao.Properties.CreatTime)
                        .list();
            } else if (cb_title.getText().toString().equals(getResources().getString(R.string.recent_contact_mine))) {
                recentContacts = DbUtil.getRecentContactDao()
                        .queryBuilder()
                        .where(RecentContactDao.Properties.FilterType.eq("TYPE_MINE"), RecentContactDao.Properties.ContactId.notEq("rb00000000000000"),RecentContactDao.Properties.ContactId.notEq("rb00000000000001"))
                        .orderDesc(RecentContactDao.Properties.IsStick,RecentContactDao.Properties.CreatTime)
                        .list();
            } else if (cb_title.getText().toString().equals(getResources().getString(R.string.recent_contact_other))) {
                recentContacts = DbUtil.getRecentContactDao()
                        .queryBuilder()
                        .where(RecentContactDao.Properties.FilterType.eq("TYPE_OTHER"), RecentContactDao.Properties.ContactId.notEq("rb00000000000000"),RecentContactDao.Properties.ContactId.notEq("rb00000000000001"))
                        .orderDesc(RecentContactDao.Properties.IsStick,RecentContactDao.Properties.CreatTime)
                        .list();
            } else if (cb_title.getText().toString().equals(getResources().getString(R.string.recent_contact_all))) {
                recentContacts = DbUtil.getRecentContactDao()
                        .queryBuilder()
                        .orderDesc(RecentContactDao.Properties.IsStick,RecentContactDao.Properties.CreatTime)
                        .where(RecentContactDao.Properties.ContactId.notEq("rb00000000000000"),RecentContactDao.Properties.ContactId.notEq("rb00000000000001"))
                        .list();
            }
            if (recentContacts.size() == 0) {
                adapter.setHeaderAndEmpty(true);
                adapter.setEmptyView(R.layout.layout_message_empty);
            }
            adapter.setNewData(recentContacts);



        }

    }

    /**
     * 标题栏消息类型的单选监听
     */
    private class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Re-checking the box that fired undoes a tap on the filter that is already selected, so
         * exactly one filter box stays checked. Checking another box clears the previously checked
         * one. While cb is still null, the all-messages box counts as the previous one.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CheckBox previous = cb != null ? cb : cbAll;
            if (!isChecked) {
                //保持当前按钮勾选
                if (buttonView == previous) {
                    buttonView.setChecked(true);
                }
                return;
            }
            //每次按钮被勾选对象赋值给cb
            cb = (CheckBox) buttonView;
            //取消前一个按钮的勾选
            if (previous != buttonView) {
                // cb already points at the new box when this runs, so the nested call it fires
                // with isChecked false sees the old box as not the previous one and leaves it
                // unchecked. Example: with cbAll checked, a tap on cbOtherPatient sets cb to
                // cbOtherPatient and unchecks cbAll, and the nested call returns without
                // re-checking cbAll.
                previous.setChecked(false);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a second register call from reaching EventBus, which throws for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑
        EventBus.getDefault().removeStickyEvent(this);
        // Unregistering stops all three subscribe methods from being called after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Declared without a thread mode, so EventBus calls it on the posting thread, unlike the two
     * MAIN handlers.
     */
    @Subscribe
    public void onEventAsyncThread(UpdateListoryMessage event) {
        //默认全部消息刷新
        if (event.isUpdate()) {
            // This reloads the query for the filter the title currently shows.
            String title = cb_title.getText().toString();
            // Falls back to TYPE_ALL when the title matches none of the three other labels, which
            // also covers the all label.
            String type = "TYPE_ALL";
            if (title.equals(getString(R.string.recent_contact_mine))) {
                type = "TYPE_MINE";
            } else if (title.equals(getString(R.string.recent_contact_other))) {
                type = "TYPE_OTHER";
            } else if (title.equals(getString(R.string.recent_contact_group))) {
                type = "TYPE_GROUP";
            }
            selectMessage(type);
        }
    }
}
