/*
 * Settings screen for a single conversation. A switch pins or unpins the chat in the
 * recent-contact table, and a link opens ReportActivity for the contact. The contact id arrives in
 * the bundle, and initData also looks up the other user's id in the contact-info table before
 * setting the switch from the stored stick state. Every switch change is written to the database
 * and then posted on EventBus as an UpdateEvent carrying the contact id.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class ContactMoreActivity extends BaseActivity {

    private Switch switchMsgTop;
    private TextView tvAppeal;
    /**
     * Resolved from ContactUserInfo in initData and forwarded to ReportActivity together with the
     * contact id and type.
     */
    private String otherUid;
    private String type;
    private String contactId;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_contact_more;
    }

    @Override
    public void initView() {
        setPageTitle("设置");
        switchMsgTop = (Switch) findView(R.id.switch_msg_top);
        tvAppeal = (TextView) findView(R.id.tv_appeal);
    }

    @Override
    public void initListener() {
        tvAppeal.setOnClickListener(this);
        switchMsgTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
                // unique() returns at most one row for the contact id. When that row is missing, a
                // new one is created instead of updated.
                RecentContact unique = recentContactDao.queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
                if (unique == null) {
                    // A newly inserted row is always marked "置顶聊天" and "已读", stamped with the
                    // current time serial, and given the contact's type from DbUtil.
                    recentContactDao.insertOrReplace(new RecentContact(null, contactId, "", "", Utils.getTimeSerialNum(), "5001", 0, DbUtil.getTypeByContactId(contactId), "置顶聊天", "已读", "", "", "", ""));
                } else {
                    // Existing rows are queried again and only their stick text changes: "置顶聊天"
                    // when the switch is on and "取消置顶" when it is off. checkTop reads these same
                    // strings back.
                    if (isChecked) {
                        //置顶
                        RecentContact recentContact = recentContactDao.queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
                        recentContact.setIsStick("置顶聊天");
                        recentContactDao.update(recentContact);
                    } else {
                        //取消
                        RecentContact recentContact = recentContactDao.queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
                        recentContact.setIsStick("取消置顶");
                        recentContactDao.update(recentContact);
                    }
                }
                // Posted after every change, whether a row was inserted or updated.
                EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
            }
        });
    }

    @Override
    public void initData() {
        if (null != mBundle) {
            type = mBundle.getString("type");
            contactId = mBundle.getString("CONTACT_ID");
            ContactUserInfoDao contactUserInfoDao = DbUtil.getContactUserInfoDao();
            ContactUserInfo unique = contactUserInfoDao.queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(contactId)).unique();
            // Requires a ContactUserInfo row for this contact id, since its sender id is read
            // directly.
            otherUid = unique.getFromId();
        }
        // checkTop must run after contactId is loaded, because it queries by that id.
        checkTop();
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_appeal:
                Bundle b = new Bundle();
                b.putString("CONTACT_ID", contactId);
                b.putString("OTHER_ID", otherUid);
                b.putString("type", type);
                UIHelper.jumpTo(ContactMoreActivity.this, ReportActivity.class, b);
                break;
        }
    }

    private void checkTop(){
        //从数据库查出聊天信息
        RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
        RecentContact recentContact = recentContactDao.queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
        if(null != recentContact){
            // The switch is turned on only when the stored text equals "置顶聊天". Without a matching
            // row, the switch keeps its layout default.
            switchMsgTop.setChecked(recentContact.getIsStick().equals("置顶聊天")? true:false);
        }
    }

}
