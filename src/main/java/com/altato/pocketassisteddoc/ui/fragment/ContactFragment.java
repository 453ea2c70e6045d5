/*
 * Shows the signed-in user's contacts in an indexable list below a banner header, and offers a
 * drop-down menu for adding a friend, starting a group chat, creating a team or scanning. initView
 * builds the popup and finds the views, initListener attaches clicks to those views, and initData
 * requests the contacts and attaches the adapters. A successful response for request type 0
 * replaces both the in-memory list and the local contact table; a failure or an error rebuilds the
 * list from that table instead. An EventBus subscription registered in onCreate re-requests the
 * contacts when an update event arrives.
 */
package com.altato.pocketassisteddoc.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.Global;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.greendao.gen.ContactDaoDao;
import com.altato.pocketassisteddoc.model.bean.ContactPerson;
import com.altato.pocketassisteddoc.model.bean.MenuEntity;
import com.altato.pocketassisteddoc.model.bean.UpdateContactMessageEvent;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.activity.AddFriendActivity;
import com.altato.pocketassisteddoc.ui.activity.AddMembersActivity;
import com.altato.pocketassisteddoc.ui.activity.AddNewGroupChatActivity;
import com.altato.pocketassisteddoc.ui.activity.DoctorInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.ScanActivity;
import com.altato.pocketassisteddoc.ui.adapter.BannerHeaderAdapter;
import com.altato.pocketassisteddoc.ui.adapter.ContactAdapter;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactFragment extends BaseFragment {


    private LinearLayout contact_empty_ll;
    private IndexableLayout indexableLayout;
    /**
     * Backing list handed to the adapter. It is refilled either from the server response or from
     * the local table, and each refill clears it first so entries do not pile up across reloads.
     */
    private ArrayList<ContactPerson.Obj> list = new ArrayList<>();
    private CommonProtocol mProtocol;
    private ContactAdapter adapter;
    private ContactDaoDao contactDaoDao;
    private ImageView iv_add;
    private PopupWindow mPopupWindow;
    private TextView tv_add_friend;

    private TextView tvStartGroupChat;
    private TextView tvNewTeam;
    private TextView tvScant;
    private BannerHeaderAdapter headerAdapter;
    private RecyclerView rvAll;
    private List<MenuEntity> menuEntities = new ArrayList<>();
    Intent intent;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_contact;
    }

    @Override
    public void initView() {
        setPageTitle("联系人");
        // The popup must be built here, before initListener runs, because initListener attaches
        // click listeners to the popup's text views.
        initPopupWindow();
        mProtocol = new CommonProtocol();
        // Local contact table used as an offline copy when the request fails.
        contactDaoDao = DbUtil.getContactDaoDao();
        mTvTitle.setCompoundDrawables(null, null, null, null);
        indexableLayout = (IndexableLayout) findView(R.id.indexable_Layout);
        iv_add = (ImageView) findView(R.id.iv_add);
        contact_empty_ll = (LinearLayout) findView(R.id.contact_empty_ll);

    }

    @Override
    public void initListener() {
        iv_add.setOnClickListener(this);
        tv_add_friend.setOnClickListener(this);
        tvStartGroupChat.setOnClickListener(this);
        tvNewTeam.setOnClickListener(this);
        tvScant.setOnClickListener(this);
    }

    @Override
    public void initData() {

        initContact();
        // The header adapter is given the index title "↑" and one MenuEntity built with 0 as its
        // data.
        headerAdapter = new BannerHeaderAdapter("↑", null, menuEntities);
        headerAdapter.addData(new MenuEntity(0));
        adapter = new ContactAdapter(getContext());

        indexableLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        indexableLayout.addHeaderAdapter(headerAdapter);
        indexableLayout.setAdapter(adapter);
        indexableLayout.scrollTo(0, 0);
        // The side index bar is hidden, so the list scrolls as a plain list.
        indexableLayout.setIndexBarVisibility(false);
        indexableLayout.setCompareMode(0);
        // Tapping a contact opens DoctorInfoActivity with type "TYPE_P2P_MSG" and the contact's
        // uid passed as OTHER_ID.
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<ContactPerson.Obj>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, ContactPerson.Obj entity) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "TYPE_P2P_MSG");
                bundle.putString("OTHER_ID", entity.getUid());
                UIHelper.jumpTo(mContext, DoctorInfoActivity.class, bundle);
            }
        });

    }


    @Override
    public void onClick(View v, int id) {
        // Every menu action starts its activity and then dismisses the popup, so the popup is not
        // still open when the user returns.
        switch (v.getId()) {
            // 展开下拉框
            case R.id.iv_add:
                // Opens the menu under the add icon, shifted 100 pixels to the right.
                mPopupWindow.showAsDropDown(v, 100, 0);
                break;

            case R.id.tv_add_friend:
                // The intent field is reused by every case and overwritten on each click.
                intent = new Intent(mActivity, AddFriendActivity.class);
                startActivity(intent);
                mPopupWindow.dismiss();
                break;

            case R.id.tv_start_group_chat:
                intent = new Intent(mActivity, AddNewGroupChatActivity.class);
                intent.putExtra("type", "start_group_chat");
                startActivity(intent);
                mPopupWindow.dismiss();
                break;

            case R.id.tv_new_team:
                intent = new Intent(mActivity, AddMembersActivity.class);
                intent.putExtra("type", "new_team");
                intent.putExtra("NewDoctorTeam", "NewDoctorTeam");
                startActivity(intent);
                mPopupWindow.dismiss();
                break;

            case R.id.tv_scan:
                intent = new Intent(mActivity, ScanActivity.class);
                startActivity(intent);
                mPopupWindow.dismiss();
                break;
        }
    }

    private void initContact() {

        // The token and uid are read from shared preferences under the login keys, with null
        // passed as the fallback. The outcome arrives through onSuccessCallBack, onFailCallBack or
        // onErrorCallBack.
        mProtocol.selectContactByUid(callBack(null, false, false),
                SharedPreUtil.getToken(getContext(), "com.altato.pocketassisteddoc.login.SP_TOKEN", null),
                SharedPreUtil.getUid(getContext(), "com.altato.pocketassisteddoc.login.SP_UID", null));
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // The table is wiped before the new rows are inserted, so contacts missing from the
        // response do not remain offline. Null fields are stored as placeholders: a contact with
        // no age, name, sex or head image is saved as "0", "#", "1" and "#".
        if (reqType == 0) {
            list.clear();
            contactDaoDao.deleteAll();
            ContactPerson contactPerson = (ContactPerson) data;
            for (ContactPerson.Obj obj : contactPerson.getObj()) {
                list.add(obj);
                // The first constructor argument is passed as null. The fields follow the order
                // contactId, age, uid, name, sex, birthday, department, head image, psName.
                ContactDao contactDao = new ContactDao(null, obj.getContactId(),
                        obj.getAge() != null ? obj.getAge() : "0", obj.getUid(),
                        obj.getName() != null ? obj.getName() : "#",
                        obj.getSex() != null ? obj.getSex() : "1", obj.getBirthday(),
                        obj.getT_doctor_department(), obj.getHeadImage() != null ? obj.getHeadImage() : "#", obj.getT_contact_psName());
                contactDaoDao.insert(contactDao);

                //拿到好友list插入数据库
                DbUtil.insertOrReplace(obj.getUid(), obj.getContactId(),
                        obj.getName() != null ? obj.getName() : "#",
                        obj.getHeadImage() != null ? obj.getHeadImage() : "#",
                        obj.getSex() != null ? obj.getSex() : "1",
                        obj.getAge() != null ? obj.getAge() : "0",
                        obj.getT_contact_psName(), obj.getT_doctor_department(), "TYPE_DOCTOR", "", "", "", "", "");

                DbUtil.insertOrReplace("", obj.getUid(),
                        obj.getName() != null ? obj.getName() : "#",
                        obj.getHeadImage() != null ? obj.getHeadImage() : "#",
                        obj.getSex() != null ? obj.getSex() : "1",
                        obj.getAge() != null ? obj.getAge() : "0",
                        obj.getT_contact_psName(), obj.getT_doctor_department(), "TYPE_USER", "", "", "", "2", "");
            }
            // On an empty response only the placeholder is shown, and the adapter is not handed
            // the empty list.
            if (list.size() == 0) {
                contact_empty_ll.setVisibility(View.VISIBLE);
            } else {
                contact_empty_ll.setVisibility(View.GONE);
                adapter.setDatas(list);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onFailCallBack(int reqType, Message msg) {
        // Request type 0 falls back to the cached table. Other request types are ignored.
        if (reqType == 0) queryContactDao();
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        if (reqType == 0) queryContactDao();
    }

    private void queryContactDao() {
        // Rows loaded here carry whatever the success path stored, including its "#", "0" and "1"
        // placeholders.
        List<ContactDao> contactDaos = contactDaoDao.loadAll();
        list.clear();
        // A null result hides the whole indexable layout. An empty result only shows the
        // placeholder and leaves the layout visible.
        if (contactDaos == null) {
            indexableLayout.setVisibility(View.GONE);
            contact_empty_ll.setVisibility(View.VISIBLE);
        } else {
            for (ContactDao dao : contactDaos) {
                // The constructor order here differs from the stored row: contactId, uid, name,
                // sex, age, birthday, department, psName, head image.
                ContactPerson.Obj o = new ContactPerson.Obj(
                        dao.getContactId(),
                        dao.getUid(),
                        dao.getName(),
                        dao.getSex(),
                        dao.getAge(),
                        dao.getBirthday(),
                        dao.getT_doctor_department(),
                        dao.getT_contact_psName(),
                        dao.getHeadImage());
                list.add(o);
            }
            if (list.size() == 0) {
                contact_empty_ll.setVisibility(View.VISIBLE);
            } else {
                contact_empty_ll.setVisibility(View.GONE);
                adapter.setDatas(list);
            }
        }
    }


    /*初始化PopupWindow*/
    private void initPopupWindow() {
        View popupView = Global.inflate(R.layout.popupwindow);
        tv_add_friend = (TextView) popupView.findViewById(R.id.tv_add_friend);
        tvStartGroupChat = (TextView) popupView.findViewById(R.id.tv_start_group_chat);
        tvNewTeam = (TextView) popupView.findViewById(R.id.tv_new_team);
        tvScant = (TextView) popupView.findViewById(R.id.tv_scan);
        // The popup is 200dp wide and wraps its content in height. The final true makes it
        // focusable, so it takes touches and the back key while it is open.
        mPopupWindow = new PopupWindow(popupView, Global.dp2px(200), WindowManager.LayoutParams.WRAP_CONTENT, true);

        if (Build.VERSION.SDK_INT >= 21) {
        }

        // Touches outside the popup are delivered to it so they can dismiss it. A white background
        // drawable is set alongside.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
    }


    /**
     * Delivered on the main thread despite the method name. Only an event with isUpdate set and
     * isPersonAddMe clear reloads the contacts from the server; every other event just refreshes
     * the header adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(UpdateContactMessageEvent event) {
        if (event.isUpdate && !event.isPersonAddMe) {
            initContact();
        } else {
            headerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check stops a second register call from being made for the same
        // instance. Registration here pairs with the unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }
}
