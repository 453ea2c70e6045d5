/*
 * Shows one of two group lists, ordinary group chats or doctor teams, in an IndexableLayout with
 * the index bar hidden, and routes taps to a chat screen, a team details screen, or back to the
 * caller as a goods-share event. The host must call setType, and optionally setIsShareClickGroup
 * and setShareGoodsInfo, before the view and data are built, because initView and initData read
 * those fields. A GroupChatContract presenter fills the list through showContactGroupResults or
 * showDoctorGroupResults and flips between the empty and list views with showEmpty and showData.
 * While the fragment exists it listens on EventBus for UpdateGroupEvent and closes its host when
 * one asks for an update.
 */
package com.altato.pocketassisteddoc.ui.GroupChat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.model.bean.ContactGroup;
import com.altato.pocketassisteddoc.model.bean.DoctorGroup;
import com.altato.pocketassisteddoc.model.bean.GroupShareGoodsPushDataEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateGroupEvent;
import com.altato.pocketassisteddoc.model.bean.WebShopShareInfo;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.activity.AddMembersActivity;
import com.altato.pocketassisteddoc.ui.activity.AddNewGroupChatActivity;
import com.altato.pocketassisteddoc.ui.activity.GroupDetailsActivity;
import com.altato.pocketassisteddoc.ui.adapter.DoctorGroupChatAdapter;
import com.altato.pocketassisteddoc.ui.adapter.GroupChatAdapter;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatFragment extends BaseFragment implements GroupChatContract.View {

    private static final int SHOP_SHARE_GOODS = 444;
    /**
     * Expected to be "start_group_chat" or "doctor_group"; it picks the adapter and the empty
     * view, and any other value leaves the list without an adapter.
     */
    private String type;
    private SwipeRefreshLayout refreshLayout;
    private IndexableLayout indexableLayout;
    private GroupChatContract.Presenter presenter;
    private TextView tv_launch_doctor_group, tv_launch_group_chat;
    private GroupChatAdapter groupAdapter;
    private DoctorGroupChatAdapter doctorAdapter;
    private LinearLayout group_chat_empty, doctor_group_empty;
    private WebShopShareInfo webShopShareInfo;
    /**
     * When true, tapping a group hands the group back to whoever is listening on EventBus instead
     * of opening the chat.
     */
    private boolean isShare_click_group = false;

    public static GroupChatFragment newInstance() {
        return new GroupChatFragment();
    }

    /**
     * Must be called before initView, since initView, showEmpty and showData call type.equals and
     * would throw on a null type.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Read only once, in initData, so it must be set before the data phase to take effect.
     */
    public void setIsShareClickGroup(boolean isShare_click_group) {
        this.isShare_click_group = isShare_click_group;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_group_chat;
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.refresh_layout);
        indexableLayout = findView(R.id.indexable_Layout);
        tv_launch_group_chat = findView(R.id.tv_launch_group_chat);
        tv_launch_doctor_group = findView(R.id.tv_launch_doctor_group);
        group_chat_empty = findView(R.id.group_chat_empty);
        doctor_group_empty = findView(R.id.doctor_group_empty);

        // Pull-to-refresh is turned off; the layout is used only as a container whose visibility
        // showEmpty and showData toggle.
        refreshLayout.setEnabled(false);//下拉刷新的控件
        indexableLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both adapters are always created so initData can attach listeners to each, but only the
        // one matching type is attached to the list.
        groupAdapter = new GroupChatAdapter(getContext());
        doctorAdapter = new DoctorGroupChatAdapter(getContext());
        if (type.equals("start_group_chat")) {
            indexableLayout.setAdapter(groupAdapter);
        } else if (type.equals("doctor_group")) {
            indexableLayout.setAdapter(doctorAdapter);
        }

        indexableLayout.setIndexBarVisibility(false);//隐藏索引条
    }

    @Override
    public void initListener() {
        tv_launch_group_chat.setOnClickListener(this);
        tv_launch_doctor_group.setOnClickListener(this);
    }

    public void setShareGoodsInfo(WebShopShareInfo webShopShareInfo) {
        this.webShopShareInfo = webShopShareInfo;
    }

    @Override
    public void initData() {
        // The presenter must already have been supplied through setPresenter, or this call throws.
        presenter.start();
        if (isShare_click_group) {
            groupAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<ContactGroup>() {
                @Override
                public void onItemClick(View v, int originalPosition, int currentPosition, ContactGroup entity) {
                    String contactId = entity.getContactId();
                    String contactName = entity.getGroupName();
                    // Carries the tapped group's id, name, head image, creator and master uids,
                    // plus the goods being shared when one was set.
                    GroupShareGoodsPushDataEvent event = new GroupShareGoodsPushDataEvent();
                    event.setPushDataGroup(true);
                    if (webShopShareInfo != null) {
                        event.setWebShopShareInfo(webShopShareInfo);
                    }
                    event.setContactIdGroupName(contactName);
                    event.setHeadImlGroup(entity.getHeadImage());
                    event.setContactIdGroup(contactId);
                    event.setCreateUidGroup(entity.getCreateUid());
                    event.setMasterUidGroup(entity.getMasterUid());
                    // The event is posted before finishing so subscribers receive the chosen group
                    // while the share flow unwinds.
                    EventBus.getDefault().post(event);
                    getActivity().finish();
                }
            });
        } else {
            groupAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<ContactGroup>() {
                @Override
                public void onItemClick(View v, int originalPosition, int currentPosition, final ContactGroup entity) {
                    // Opens the group conversation in P2PMessageActivity, keyed by CONTACT_ID and
                    // marked with the group message type, and closes the current screen.
                    Bundle bundle = new Bundle();
                    String contactId = entity.getContactId();
                    String contactName = entity.getGroupName();
                    bundle.putString("CONTACT_ID", contactId);
                    bundle.putString("contactName", contactName);
                    bundle.putString("type", "TYPE_GROUP_MSG");
                    UIHelper.jumpToAndFinish(mActivity, P2PMessageActivity.class, bundle);
                }
            });
        }


        doctorAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<DoctorGroup.Obj.DoctorTag>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, DoctorGroup.Obj.DoctorTag entity) {
                Bundle b = new Bundle();
                b.putString("CONTACT_ID", entity.getDoctorTagId());
                // getNum must hold a decimal integer string such as "12", otherwise parseInt
                // throws NumberFormatException inside the click handler.
                b.putInt("MEMBERS_SIZE", Integer.parseInt(entity.getNum()));
                b.putString("GROUP_NAME", entity.getTagName());
                // GroupDetailsActivity receives the tag id as CONTACT_ID and the doctor-team group
                // type, so it opens this team's details.
                b.putString("GROUP_TYPE", "GROUP_TYPE_DOCTOR_TEAM");
                UIHelper.jumpToAndFinish(mActivity, GroupDetailsActivity.class, b);
            }
        });

    }

    @Override
    public void onClick(View v, int id) {
        Bundle bundle = new Bundle();
        // The switch reads the view's own id rather than the id parameter; both buttons start a
        // flow that creates a group and leave this screen open.
        switch (v.getId()) {
            case R.id.tv_launch_doctor_group:
                bundle.putString("type", "new_team");
                UIHelper.jumpTo(getContext(), AddMembersActivity.class, bundle);
                break;
            case R.id.tv_launch_group_chat:
                bundle.putString("type", "start_group_chat");
                UIHelper.jumpTo(getContext(), AddNewGroupChatActivity.class, bundle);
                break;
        }
    }

    @Override
    public void setPresenter(GroupChatContract.Presenter presenter) {
        // A null presenter is ignored, so an earlier one stays in place.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }


    @Override
    public void showContactGroupResults(List<ContactGroup> data) {
        // Both result methods reset the compare mode before replacing the adapter's data.
        indexableLayout.setCompareMode(0);
        groupAdapter.setDatas(data);
    }

    @Override
    public void showDoctorGroupResults(List<DoctorGroup.Obj.DoctorTag> data) {
        indexableLayout.setCompareMode(0);
        doctorAdapter.setDatas(data);
    }

    @Override
    public void notifyDataChanged() {

    }

    @Override
    public void showEmpty() {
        // Only the empty view that belongs to the current type is shown, and the list container is
        // hidden.
        if (type.equals("start_group_chat")) {
            group_chat_empty.setVisibility(View.VISIBLE);
        } else if (type.equals("doctor_group")) {
            doctor_group_empty.setVisibility(View.VISIBLE);
        }
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showData() {
        if (type.equals("start_group_chat")) {
            group_chat_empty.setVisibility(View.GONE);
        } else if (type.equals("doctor_group")) {
            doctor_group_empty.setVisibility(View.GONE);
        }
        refreshLayout.setVisibility(View.VISIBLE);
    }


    /**
     * ASYNC delivery runs on a background thread, and the cast requires the host activity to be a
     * GroupChatActivity.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsyncThread(UpdateGroupEvent event){
        if (event.isUpdate){
            ((GroupChatActivity) mActivity).finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard avoids EventBus rejecting a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the subscriber method from running after the fragment is
        // destroyed.
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }
}
