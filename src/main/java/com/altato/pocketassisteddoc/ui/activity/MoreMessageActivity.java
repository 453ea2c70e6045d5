/*
 * Lists one contact's chat update records whose outline text contains a search string, and opens
 * the matching conversation screen when a record is tapped. initData reads CONTACT_ID and INPUT
 * from the launch bundle, queries the UpdateChats table through DbUtil, fills the adapter and
 * shows the count. The click handler routes each record by the first two characters of its contact
 * id to P2DMessageActivity or P2PMessageActivity. It passes the contact id, a display name and,
 * for P2P screens, a message type in a Bundle.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.greendao.gen.UpdateChatsDao;
import com.altato.pocketassisteddoc.p2d.P2DMessageActivity;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.adapter.SearchUpdatesChatsAdapter;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.List;

public class MoreMessageActivity extends BaseActivity {
    private TextView tvInput;
    private RecyclerView rl;
    private SearchUpdatesChatsAdapter adapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_more_message;
    }

    @Override
    public void initView() {
        tvInput = (TextView) findViewById(R.id.tv_input);
        rl = (RecyclerView) findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, and initData supplies the records.
        adapter = new SearchUpdatesChatsAdapter(null);
        rl.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                //分为 接诊中、会话中、系统
                UpdateChats data = (UpdateChats) adapter.getData().get(position);
                Bundle b = new Bundle();
                //接诊中用户消息
                String type = data.getContactId().substring(0, 2);
                // Records with the "dp" prefix open P2DMessageActivity, with no type extra.
                if (type.equals("dp")) {
                    b.putString("CONTACT_ID", data.getContactId());
                    b.putString("contactName", DbUtil.getContactNameByUid(data.getContactId()));
                    UIHelper.jumpTo(mContext, P2DMessageActivity.class, b);
                } else if (type.equals("cr")) { //聊天消息
                    b.putString("CONTACT_ID", data.getContactId());
                    b.putString("contactName", DbUtil.getContactNameByUid(data.getContactId()));
                    b.putString("type", "TYPE_P2P_MSG");
                    UIHelper.jumpTo(mContext, P2PMessageActivity.class, b);
                } else if (type.equals("cg")) { //群消息
                    b.putString("CONTACT_ID", data.getContactId());
                    b.putString("contactName", DbUtil.getContactNameByUid(data.getContactId()));
                    b.putString("type", "TYPE_GROUP_MSG");
                    UIHelper.jumpTo(mContext, P2PMessageActivity.class, b);
                } else if (type.equals("rb")) {//系统消息
                    // The "rb" prefix ignores the record's own id and always opens this fixed
                    // conversation id with a fixed title. A prefix matching none of the four
                    // branches does nothing.
                    b.putString("CONTACT_ID", "rb00000000000001");
                    b.putString("contactName", "助理消息");
                    b.putString("type", "TYPE_P2P_SYSTEM");//系统消息
                    UIHelper.jumpTo(mContext, P2PMessageActivity.class, b);
                }
            }
        });
    }

    @Override
    public void initData() {
        // With no launch bundle, nothing is queried and the list stays empty.
        if (mBundle != null) {
            String contactId = mBundle.getString("CONTACT_ID");
            String input = mBundle.getString("INPUT");
            setPageTitle(DbUtil.getContactNameByUid(contactId));
            // Both conditions must hold: the exact contact id, and an outline containing the input
            // anywhere. For example, input "abc" gives the pattern "%abc%".
            List<UpdateChats> list = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ContactId.eq(contactId), UpdateChatsDao.Properties.Outline.like("%" + input + "%")).list();
            adapter.setNewData(list);
            // The record count is formatted into the message_count string resource, so an empty
            // result shows 0.
            tvInput.setText(String.format(getString(R.string.message_count), "" + list.size()));
        }
    }

    @Override
    public void onClick(View v, int id) {

    }
}
