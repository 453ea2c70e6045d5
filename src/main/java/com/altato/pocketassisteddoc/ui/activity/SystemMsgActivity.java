/*
 * Shows the system messages stored locally under one fixed contact id, newest first, and marks the
 * matching recent-contact row as read. initView reads the contact id from the bundle, wires the
 * adapter, clears that contact's unread count and, half a second later, posts two UpdateEvents on
 * EventBus; initData then fills the list with the UpdateChats rows for the fixed id. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, and while registered each
 * MessageEvent for the fixed id reloads the list and clears the unread count again. Tapping a
 * message photo opens DragPhotoActivity with the view's screen bounds, and tapping the detail area
 * opens the message's Link in WebViewActivity.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.greendao.gen.UpdateChatsDao;
import com.altato.pocketassisteddoc.model.bean.MessageEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.ui.adapter.SystemAdapter;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemMsgActivity extends BaseActivity {
    private SystemAdapter adapter;
    private RecyclerView rl_system;
    /**
     * Keeps its empty default when the activity is opened without a bundle; it is then used both
     * in the recent-contact query and in the first UpdateEvent.
     */
    private String contactId="";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_system_msg;
    }

    @Override
    public void initView() {
        super.setPageTitle("系统消息");
        if (mBundle != null) {
            contactId=mBundle.getString("CONTACT_ID");
        }
        rl_system= (RecyclerView) findViewById(R.id.rl_system);
        adapter=new SystemAdapter();
        rl_system.setLayoutManager(new LinearLayoutManager(mContext));
        rl_system.setAdapter(adapter);
        //更新最近会话消息列表
        RecentContact contact = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
        // unique() gives null when no recent-contact row has this id; then nothing is marked read
        // and no events are posted.
        if (contact != null) {
            //未读信息(未读信息小红点)
            contact.setMsg_count(0);
            contact.setIsRead("已读");
            // Writes the cleared count and read flag back to the database before the delayed
            // events are posted.
            DbUtil.getRecentContactDao().update(contact);

            // The Handler is created on the thread running initView, so both events are posted
            // from that looper 500 ms later: first with the contact id and flags (true, false),
            // then with an empty id and flags (true, true).
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                    EventBus.getDefault().post(new UpdateEvent(true, true, ""));
                }
            },500);

        }
    }

    @Override
    public void initListener() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, which initData filled with UpdateChats
                // rows, so the cast matches the list contents.
                UpdateChats m= (UpdateChats) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_msgitem_photo:
                        // Only messages with an image or voice resource open the viewer; the
                        // bundle carries that resource plus the tapped view's on-screen left, top,
                        // width and height.
                        if(m.getImageOrVoiceRes()!=null){
                            Bundle b=new Bundle();
                            b.putString("imgRes",m.getImageOrVoiceRes());
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            b.putInt("left", location[0]); // 获得组件在屏幕上的绝对坐标x
                            b.putInt("top", location[1]); // 获得组件在屏幕上的绝对坐标y
                            b.putInt("height", view.getHeight());
                            b.putInt("width", view.getWidth());
                            UIHelper.jumpTo(mContext, DragPhotoActivity.class, b);
                            // Passing 0 for both animations turns off the default transition for
                            // this jump.
                            overridePendingTransition(0, 0);
                        }

                        break;
                    case R.id.ll_detail:
                        String detail_url = Utils.parseData(m.getContent()).get("Link");
                        if(TextUtils.isEmpty(detail_url)|| !(detail_url.startsWith("http://")||detail_url.startsWith("https://"))){
                            showToast("无效链接!");
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("WEB_URL", detail_url);
                        UIHelper.jumpTo(mContext, WebViewActivity.class, bundle);
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        // Loads every UpdateChats row for the fixed contact id, sorted by CreateTime descending,
        // and replaces the adapter's whole list; it runs again on each matching MessageEvent.
        List<UpdateChats> updateChatses = DbUtil.getUpdateChatsDao().queryBuilder().orderDesc(UpdateChatsDao.Properties.CreateTime).where(UpdateChatsDao.Properties.ContactId.eq("rb00000000000000")).list();
        adapter.setNewData(updateChatses);

    }

    @Override
    public void onClick(View v, int id) {

    }
    /**
     * Despite its name, ThreadMode.MAIN delivers this on the main thread; events for any other
     * contact id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEventAsyncThread(MessageEvent data) {
        if (data.contactId.equals("rb00000000000000")) {
            initData();

            // Repeats the read-marking for the fixed id, then posts one UpdateEvent with flags
            // (true, true) and that id after 500 ms.
            RecentContact contact = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq("rb00000000000000")).unique();
            contact.setMsg_count(0);
            contact.setIsRead("已读");
            DbUtil.getRecentContactDao().update(contact);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new UpdateEvent(true, true, "rb00000000000000"));
                }
            },500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        // Pairs with the registration in onCreate so the destroyed activity stops receiving
        // MessageEvents.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second register call from reaching EventBus, which
        // rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
