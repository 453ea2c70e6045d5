/*
 * Searches contacts by keyword with a 300 ms Handler debounce and, when opened to share a shop
 * item, sends the chosen contact back through EventBus. Each search merges two local sources. The
 * first is ContactUserInfo rows filtered to TYPE_MINE whose name or psName contains the keyword,
 * tagged type 0. The second is ContactDao rows from DbUtil.getContactDaoByLikeName, tagged type 1.
 * In share mode, tapping a row posts a GroupShareGoodsPushDataEvent built from that contact and
 * the WebShopShareInfo extra, then closes AddNewGroupChatActivity and this screen.
 */
package com.altato.pocketassisteddoc.ui.search;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.model.bean.GroupShareGoodsPushDataEvent;
import com.altato.pocketassisteddoc.model.bean.WebShopShareInfo;
import com.altato.pocketassisteddoc.ui.activity.AddNewGroupChatActivity;
import com.altato.pocketassisteddoc.ui.adapter.ShareShopSelectContactAdapter;
import com.altato.pocketassisteddoc.ui.view.EditTextWithDel;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.InputWindowUtils;
import com.altato.pocketassisteddoc.util.SoftHideKeyBoardUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareShopsSearchActivity extends BaseActivity {
    private static final String TAG = "AddMembersSearchActivit";
    private EditTextWithDel etSearch;
    private RecyclerView list;
    private static final int INPUT_CHANGED = 0X666;
    private static final int REQUEST_SEARCH_CODE = 0X888;
    private Handler mHandler;
    private List<ContactDao> selectedDataAll;
    private ShareShopSelectContactAdapter mAdapter;
    private int num = 0;
    List<ContactDao> listAll;
    /**
     * The TYPE_MINE search runs only while this is empty.
     */
    private String NoSearchPatientKey;
    private String shopShareGoods;//判断是否从分享过来
    /**
     * Share payload read from the ShopShareGoodsInfo extra; it is attached to the posted event
     * only when present.
     */
    private WebShopShareInfo webShopShareInfo;
    private String type;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_share_shops_search;
    }

    @Override
    public void initView() {
        etSearch = (EditTextWithDel) findView(R.id.et_search);
        list = (RecyclerView) findView(R.id.list);
    }

    @Override
    public void initListener() {
        etSearch.setTextStateListener(new EditTextWithDel.TextStateListener() {
            @Override
            public void checkText(String s) {
                if (!TextUtils.isEmpty(s)) {
                    Message msg = new Message();
                    msg.obj = s;
                    msg.what = INPUT_CHANGED;
                    mHandler.sendMessage(msg);
                } else {
                    // Emptying the field cancels queued and delayed searches before clearing the
                    // list, so a late search cannot refill it.
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    mAdapter.setNewData(null);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean hasAction = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Message newMsg = new Message();
                    newMsg.what = REQUEST_SEARCH_CODE;
                    newMsg.obj = etSearch.getText().toString();
                    // Posted without the 300 ms delay, so the search runs at once with the current
                    // text.
                    mHandler.sendMessage(newMsg);
                    //隐藏键盘
                    InputWindowUtils.hideInputWindow(ShareShopsSearchActivity.this);
                    hasAction = true;
                }
                return hasAction;
            }
        });
    }

    @Override
    public void initData() {
        if (mBundle != null) {
            shopShareGoods = mBundle.getString("ShopShareGoods");
            webShopShareInfo = mBundle.getParcelable("ShopShareGoodsInfo");
        }
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == INPUT_CHANGED) {
                    // Each new keystroke cancels the scheduled search and restarts the 300 ms
                    // wait, so only the last text typed in a burst is searched.
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    Message newMsg = new Message();
                    newMsg.what = REQUEST_SEARCH_CODE;
                    newMsg.obj = msg.obj;
                    mHandler.sendMessageDelayed(newMsg, 300);
                } else if (msg.what == REQUEST_SEARCH_CODE) {
                    String s = msg.obj.toString();
                    List<ContactDao> listMypat = new ArrayList<>();

                    // listAll is rebuilt on every search, so earlier results never carry into the
                    // new list.
                    listAll = new ArrayList<>();
                    if (TextUtils.isEmpty(NoSearchPatientKey)) {
                        // The query is FilterType equal to TYPE_MINE AND (Name LIKE %s% OR PsName
                        // LIKE %s%), so s = "ab" matches any such row whose name or psName
                        // contains "ab".
                        List<ContactUserInfo> list = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.FilterType.eq("TYPE_MINE"),
                                DbUtil.getContactUserInfoDao().queryBuilder().or(ContactUserInfoDao.Properties.Name.like("%" + s + "%"),
                                        ContactUserInfoDao.Properties.PsName.like("%" + s + "%"))).list();

                        if (list.size() > 0) {
                            for (ContactUserInfo userInfo : list) {
                                ContactDao dao = new ContactDao();
                                dao.setUid(userInfo.getFromId());
                                dao.setName(userInfo.getName());
                                dao.setT_contact_psName(userInfo.getPsName());
                                dao.setHeadImage(userInfo.getHeadImage());
                                dao.setAge(userInfo.getAge());
                                dao.setSex(userInfo.getSex());
                                // Type 0 marks rows from the own-contact source; the click handler
                                // forwards it as the event type "0".
                                dao.setType(0);
                                dao.setContactId(userInfo.getContactId());
                                listMypat.add(dao);
                            }
                            listAll.addAll(listMypat);
                        }

                    }
                    // These second-source rows are tagged type 1 and appended after the
                    // own-contact rows, so own rows always come first in the merged list.
                    List<ContactDao> contactDaos = queryContactDao(msg.obj.toString());//模糊查询
                    if (contactDaos.size() > 0) {
                        for (ContactDao dao : contactDaos) {
                            dao.setType(1);
                        }
                        listAll.addAll(contactDaos);
                    }
                    // An empty listAll means both sources returned nothing, so the else branch
                    // hands the adapter an empty list rather than null.
                    if (listAll.size() > 0) {
                        mAdapter.setNewData(listAll);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        List<ContactDao> all = new ArrayList<>();
                        all.addAll(contactDaos);
                        all.addAll(listMypat);
                        mAdapter.setNewData(all);
                    }

                }
            }
        };
        selectedDataAll = new ArrayList<>();
        list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ShareShopSelectContactAdapter(null);
        list.setAdapter(mAdapter);
        // Item animations are turned off, so replacing the whole list on each search shows no
        // change animations.
        list.setItemAnimator(null);
        list.setAnimation(null);
        SoftHideKeyBoardUtil.assistActivity(this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactDao entity = (ContactDao) adapter.getData().get(position);
                // A tap acts only in share mode; in any other launch the click is ignored.
                if (shopShareGoods != null && shopShareGoods.equals("ShopShareGoods")) {
                    GroupShareGoodsPushDataEvent event = new GroupShareGoodsPushDataEvent();
                    if (webShopShareInfo != null) {
                        event.setWebShopShareInfo(webShopShareInfo);
                    }
                    // The type is sent as a String: "0" for own-contact rows and "1" for contact
                    // rows.
                    event.setType(entity.getType() + "");
                    event.setPushData(true);
                    event.setName(entity.getName());
                    event.setUid(entity.getUid());
                    event.setHeadIml(entity.getHeadImage());
                    event.setContactId(entity.getContactId());
                    event.setSex(entity.getSex());
                    event.setAge(entity.getAge());
                    EventBus.getDefault().post(event);
                    // Once the event is posted, the group-chat screen is closed first and then
                    // this one.
                    AppManager.finishActivity(AddNewGroupChatActivity.class);//分享界面销毁
                    finish();
                }

            }
        });
    }

    @Override
    public void onClick(View v, int id) {

    }

    /**
     * Name lookup delegated to DbUtil; the handler calls size() on the result, so it needs a
     * non-null list.
     */
    private List<ContactDao> queryContactDao(String keyWord) {
        return DbUtil.getContactDaoByLikeName(keyWord);
    }
}
