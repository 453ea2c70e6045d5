/*
 * Shows incoming friend requests, loaded from the server through CommonProtocol and handled as
 * request type 0. Each load is mirrored into a local greenDAO table, so the list can be rebuilt
 * from that table when the load fails or errors. Tapping a row's unaccepted label sends an agree
 * request, handled as type 11. On success the code stores the uid and contact id pair, swaps that
 * row's labels and posts an UpdateContactMessageEvent. The type 11 handler uses row views captured
 * in the click listener, so a tap must come before that callback.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.NewFriendsDao;
import com.altato.pocketassisteddoc.greendao.gen.NewFriendsDaoDao;
import com.altato.pocketassisteddoc.model.bean.AgreeFriends;
import com.altato.pocketassisteddoc.model.bean.NewFriends;
import com.altato.pocketassisteddoc.model.bean.UpdateContactMessageEvent;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.NewFriendsAdapter;
import com.altato.pocketassisteddoc.ui.view.DividerItemDecoration;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.UpdateUserIconUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新的好友
 */

public class NewFriendActivity extends BaseActivity {

    private LinearLayout new_friend_ll;
    private ImageButton ib_add;
    private CommonProtocol mProtocol;
    private NewFriendsDaoDao newFriendsDao;
    /**
     * Backing list for the adapter. Each load clears it and refills it, either from the server
     * response or from the local table.
     */
    private ArrayList<NewFriends.Obj> list = new ArrayList<>();
    private RecyclerView rl_new_friend;
    private TextView tv_add_empty;
    private NewFriendsAdapter adapter;
    /**
     * Label views of the most recently tapped row, kept only for the type 11 success callback; a
     * later tap replaces them.
     */
    private TextView tv_unaccepted;
    private TextView tv_accepted;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_new_friend;
    }

    @Override
    public void initView() {
        setPageTitle("新的好友");
        newFriendsDao = DbUtil.getNewFriendsDaoDao();
        ib_add = (ImageButton) findViewById(R.id.ib_add);
        rl_new_friend = (RecyclerView) findViewById(R.id.rl_new_friend);
        new_friend_ll = (LinearLayout) findViewById(R.id.new_friend_ll);
        tv_add_empty = (TextView) findViewById(R.id.tv_add_empty);
    }

    @Override
    public void initListener() {
        ib_add.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        mProtocol.selectByUId(callBack(true, true), token, uid);

        rl_new_friend.setLayoutManager(new LinearLayoutManager(NewFriendActivity.this));
        // Starts empty; setNewData fills it after a load succeeds or falls back to the table.
        adapter = new NewFriendsAdapter(null);
        // Binding the adapter to the RecyclerView lets getViewByPosition in the click listener
        // return that row's child views.
        adapter.bindToRecyclerView(rl_new_friend);
        rl_new_friend.setAdapter(adapter);
        //配置divider
        rl_new_friend.addItemDecoration(new DividerItemDecoration(
                this, 0, 1,
                R.color.list_divider));

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String reqId;
                switch (view.getId()) {
                    case R.id.tv_unaccepted:
                        NewFriends.Obj item = (NewFriends.Obj) adapter.getItem(position);
                        reqId = item.getT_contact_req_reqId();
                        // The agree request is sent only when the item has a request id, but the
                        // row's label views are captured either way.
                        if (reqId != null) {
                            mProtocol.agreeContactReq(callBack(true, true), token, uid, reqId);
                        }
                        tv_unaccepted = (TextView) adapter.getViewByPosition(position, R.id.tv_unaccepted);
                        tv_accepted = (TextView) adapter.getViewByPosition(position, R.id.tv_accepted);
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.ib_add:
                Intent intent = new Intent(this, AddFriendActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 0) {
            // Clearing both the list and the whole table before refilling keeps the table an exact
            // copy of the latest response; for example, 3 returned requests leave exactly 3 rows.
            list.clear();
            newFriendsDao.deleteAll();
            NewFriends newFriends = (NewFriends) data;
            List<NewFriends.Obj> obj = newFriends.getObj();

            for (NewFriends.Obj o : obj) {
                list.add(o);
                // The first argument is null; the rest copy the server item field by field in the
                // same order that checkNewFriendsDb reads them back, and userType is set after
                // construction.
                NewFriendsDao dao = new NewFriendsDao(null, o.getUid(), o.getHeadImage(),
                        o.getName(), o.getSex(), o.getBirthday(), o.getT_doctor_department(),
                        o.getT_contact_req_reqId(), o.getT_contact_req_contactType(),
                        o.getT_contact_req_doctorTagId(), o.getT_contact_req_ps(),
                        o.getT_contact_req_finish(), o.getT_doctor_tag_recordId());
                dao.setUserType(o.getUserType());
                newFriendsDao.insert(dao);
            }
            adapter.setNewData(list);
            isShowData();
        } else if (reqType == 11) {
            //添加好友成功
            AgreeFriends af = (AgreeFriends) data;
            UpdateUserIconUtils.insert(af.getObj().getUid(), af.getObj().getContactId());
            showToast("添加成功!");
            // Tells the activity that started this screen for a result that a contact was
            // accepted.
            setResult(RESULT_OK);
            // Only the last tapped row is switched from the unaccepted label to the accepted one.
            tv_unaccepted.setVisibility(View.GONE);
            tv_accepted.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new UpdateContactMessageEvent(true, false));
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 0) {
            // Falls back to the last list saved in the local table.
            checkNewFriendsDb();
        } else if (reqType == 11) {
            showToast("添加失败!");
        }
    }


    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        // Only the list load is handled here; an agree request that errors gets no toast.
        if (reqType == 0) {
            checkNewFriendsDb();
        }
    }

    /**
     * Rebuilds the list from the local table by turning each stored row back into a
     * NewFriends.Obj. This mirrors the conversion done on a successful load.
     */
    private void checkNewFriendsDb() {
        list.clear();
        List<NewFriendsDao> newFriendsDaos = newFriendsDao.loadAll();
        // An empty table is not null, so it takes the else branch and isShowData shows the empty
        // hint.
        if (newFriendsDaos == null) {
            new_friend_ll.setVisibility(View.GONE);
            tv_add_empty.setVisibility(View.VISIBLE);
        } else {
            for (NewFriendsDao dao : newFriendsDaos) {
                NewFriends.Obj o = new NewFriends.Obj(dao.getUid(), dao.getHeadImage(),
                        dao.getName(), dao.getSex(), dao.getBirthday(), dao.getT_doctor_department(),
                        dao.getT_contact_req_reqId(), dao.getT_contact_req_contactType(),
                        dao.getT_contact_req_doctorTagId(), dao.getT_contact_req_ps(),
                        dao.getT_contact_req_finish(), dao.getT_doctor_tag_recordId());
                o.setUserType(dao.getUserType());
                list.add(o);
            }
            adapter.setNewData(list);
            isShowData();
        }
    }


    /**
     * Toggles between the list container and the empty hint; for example, 0 items hides the
     * container and shows the hint.
     */
    private void isShowData() {
        if (list.size() == 0) {
            new_friend_ll.setVisibility(View.GONE);
            tv_add_empty.setVisibility(View.VISIBLE);
        } else {
            new_friend_ll.setVisibility(View.VISIBLE);
            tv_add_empty.setVisibility(View.GONE);
        }
    }
}
