/*
 * Lists the device's phone contacts and sends all their numbers to the server. The indexed list is
 * then replaced with the registered users the server matched to those numbers. A search box
 * filters the current list after a short pause in typing, managed by a Handler. An add button
 * looks up a single user by number and opens ApplyVerifyActivity unless the number is the user's
 * own. On API 23 and above, contacts are read only after the read permission is granted.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.greendao.gen.ContactDaoDao;
import com.altato.pocketassisteddoc.model.bean.PhoneContact;
import com.altato.pocketassisteddoc.model.bean.User;
import com.altato.pocketassisteddoc.model.bean.UserAddressBook;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.PhoneContactAdapter;
import com.altato.pocketassisteddoc.ui.adapter.SearchPhoneContactListAdapter;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.MD5Util;
import com.altato.pocketassisteddoc.util.MyToast;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

/**
 * Both the indexed adapter and the search adapter call back into onAddButtonClick.
 */
public class PhoneContactActivity extends BaseActivity implements SearchPhoneContactListAdapter.OnAddButtonClickListen {

    private static final String TAG = "PhoneContactActivity";

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISION = 0x400;
    private IndexableLayout indexableList;

    private CommonProtocol mProtocol;
    /**
     * Holds the raw device contacts after showPhoneContent, then the server-matched entries once
     * the reqType 0 response arrives; search always filters whatever it holds at that moment.
     */
    private List<PhoneContact> phoneContacts;
    private PhoneContactAdapter adapter;
    private EditText etSearch;
    private RecyclerView searchList;
    private SearchPhoneContactListAdapter searchAdapter;

    /**
     * Created in initData and dereferenced in afterTextChanged, so it must exist before the first
     * text change.
     */
    private Handler mHandler;

    private static final int INPUT_CHANGED = 0x666;
    private static final int DO_SEARCH = 0x888;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_phone_contact;
    }

    @Override
    public void initView() {
        setPageTitle("手机联系人");
        etSearch = (EditText) findView(R.id.et_search);
        indexableList = (IndexableLayout) findView(R.id.indexable_Layout);
        searchList = (RecyclerView) findView(R.id.searchList);
    }

    @Override
    public void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text is handed to the debounce handler; clearing the box cancels
                // pending searches and restores the full list right away.
                if (!TextUtils.isEmpty(s)) {
                    Message msg = new Message();
                    msg.obj = s.toString();
                    msg.what = INPUT_CHANGED;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(DO_SEARCH);
                    showSearchList("");
                }
            }
        });
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();

        searchAdapter = new SearchPhoneContactListAdapter(null);
        searchAdapter.setOnAddButtonClickListen(this);
        searchList.setLayoutManager(new LinearLayoutManager(mContext));
        searchList.setAdapter(searchAdapter);

        // 输入变化后延迟 300ms 再搜索
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each new input cancels any queued search and schedules a fresh one. Typing "a"
                // then "ab" 100 ms apart therefore runs a single search for "ab", 300 ms after the
                // second keystroke.
                if (msg.what == INPUT_CHANGED) {
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(DO_SEARCH);
                    Message newMsg = new Message();
                    newMsg.what = DO_SEARCH;
                    newMsg.obj = msg.obj;
                    mHandler.sendMessageDelayed(newMsg, 300);
                } else if (msg.what == DO_SEARCH) {
                    // Clears anything queued in the meantime so a stale keyword cannot run after
                    // this search.
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(DO_SEARCH);
                    showSearchList(msg.obj.toString());
                }
            }
        };

        indexableList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PhoneContactAdapter(mContext);
        adapter.setOnAddButtonClickListen(this);
        indexableList.setAdapter(adapter);
        indexableList.setIndexBarVisibility(false);
        indexableList.setCompareMode(0);
        // Only READ_CONTACTS is checked, though both permissions are requested; when it is already
        // granted, contacts are loaded at once.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS};
            int checkSelfPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISION);
            } else {
                showPhoneContent();
            }
        } else {
            showPhoneContent();
        }
    }

    @Override
    public void onClick(View v, int id) {

    }

    private void showSearchList(String keyWord) {
        // With no contacts loaded the call does nothing, and both lists keep their current
        // visibility.
        if (phoneContacts != null && phoneContacts.size() > 0) {
            if (!TextUtils.isEmpty(keyWord)) {
                List<PhoneContact> searchResult = new ArrayList<>();
                for (PhoneContact p : phoneContacts) {
                    // Case-sensitive substring match on name or number; the keyword "138" matches
                    // a number such as "13800001111".
                    if (p.getName().contains(keyWord) || p.getPhoneNum().contains(keyWord)) {
                        searchResult.add(p);
                    }
                }
                searchAdapter.setNewData(searchResult);
                searchList.setVisibility(View.VISIBLE);
                indexableList.setVisibility(View.GONE);
            } else {
                // An empty keyword clears the results and shows the indexed list again.
                searchAdapter.setNewData(null);
                searchList.setVisibility(View.GONE);
                indexableList.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showPhoneContent() {
        phoneContacts = queryPhoneContent();
        // Numbers are joined with commas and the trailing comma is cut off, so ["111","222"] is
        // sent as "111,222".
        StringBuilder sb = new StringBuilder(256);
        for (PhoneContact contact : phoneContacts) {
            sb.append(contact.getPhoneNum()).append(',');
        }
        // The builder is empty only when the device has no phone contacts, and then no request is
        // sent.
        if (!TextUtils.isEmpty(sb)) {
            String mobileNums = sb.substring(0, sb.length() - 1);
            mProtocol.searchInMobileBook(callBack("搜索中", false, false), token, mobileNums);
        } else {
            MyToast.shortToast(this, "通信录数据为空");
        }
    }

    /**
     * 获取手机联系人
     *
     * @return
     */
    private List<PhoneContact> queryPhoneContent() {
        List<PhoneContact> pcs = new ArrayList<>();
        // Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers becomes
        // two entries.
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                // The false flag and empty strings are placeholders; the server fields are filled
                // only for matched entries in onSuccessCallBack.
                PhoneContact p = new PhoneContact(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
                        c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)), false, "", "");
                pcs.add(p);
            }
            c.close();
        }
        return pcs;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISION) {
            // Only the first result is checked; it belongs to READ_CONTACTS, the first permission
            // in the request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPhoneContent();
            } else {
                showToast("权限不足，请到设置-应用-" + getString(R.string.app_name) + "允许权限");
            }
        }
    }

    @Override
    public void onAddButtonClick(int position, String phoneNum) {
        // The position is not used; the lookup goes by phone number only.
        mProtocol.searchOnlyUser(callBack(false, true), token, phoneNum);
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // A reqType 13 response is cast to User; a missing user or missing obj shows the
        // not-registered toast.
        if (reqType == 13) {
            User u = (User) data;

            if (u != null && u.getObj() != null) {
                // Comparing against the stored uid stops the user from sending a friend request to
                // themselves.
                if (u.getObj().getUid().equals(SharedPreUtil.getUid())) {
                    showToast("不能添加自己为好友");
                } else {
                    Intent intent = new Intent(mContext, ApplyVerifyActivity.class);
                    intent.putExtra("uid", u.getObj().getUid());
                    mContext.startActivity(intent);
                }
            } else {
                Toast.makeText(mContext, "该用户还不是口袋医助用户", Toast.LENGTH_SHORT).show();
            }
        } else if (reqType == 0) {
            // The device list is dropped and rebuilt only from server entries that match a local
            // number.
            phoneContacts.clear();
            UserAddressBook user = (UserAddressBook) data;
            if (user != null && user.getObj() != null) {
                for (UserAddressBook.Obj obj : user.getObj()) {
                    // Server entries whose userType is not "2" are skipped.
                    if (obj.getUserType().equals("2")) {
                        // A ContactDao row with this uid decides the true or false flag passed to
                        // the constructor; both branches otherwise build identical entries.
                        ContactDao contactDaos = DbUtil.getContactDaoDao().queryBuilder().where(ContactDaoDao.Properties.Uid.eq(obj.getUid())).unique();
                        if (contactDaos != null) {
                            // The device contacts are read again for each server entry, and each
                            // local number is hashed with MD5Util and compared with the entry's
                            // mobile. Every matching device number adds one entry that takes the
                            // server's name and fields.
                            List<PhoneContact> list = queryPhoneContent();
                            for (PhoneContact phoneContact : list) {
                                String md5 = MD5Util.MD5(phoneContact.getPhoneNum());
                                if (md5.equals(obj.getMobile())) {
                                    PhoneContact phoneContact1 = new PhoneContact(obj.getName(), phoneContact.getPhoneNum(), true, obj.getHeadImage(), obj.getUserType());
                                    phoneContact1.setSex(obj.getSex());
                                    phoneContact1.setUid(obj.getUid());
                                    phoneContact1.setUserType(obj.getUserType());
                                    phoneContact1.setBirthday(obj.getBirthday());
                                    phoneContact1.setCreateTime(obj.getCreateTime());
                                    phoneContact1.setModifyTime(obj.getModifyTime());
                                    phoneContact1.setPatientId(obj.getPatientId());
                                    phoneContacts.add(phoneContact1);
                                }
                            }
                        } else {
                            List<PhoneContact> list = queryPhoneContent();
                            for (PhoneContact phoneContact : list) {
                                // Same hash match as above, for users with no local ContactDao
                                // row.
                                String md5 = MD5Util.MD5(phoneContact.getPhoneNum());
                                if (md5.equals(obj.getMobile())) {
                                    PhoneContact phoneContact1 = new PhoneContact(obj.getName(), phoneContact.getPhoneNum(), false, obj.getHeadImage(), obj.getUserType());
                                    phoneContact1.setSex(obj.getSex());
                                    phoneContact1.setUid(obj.getUid());
                                    phoneContact1.setUserType(obj.getUserType());
                                    phoneContact1.setBirthday(obj.getBirthday());
                                    phoneContact1.setCreateTime(obj.getCreateTime());
                                    phoneContact1.setModifyTime(obj.getModifyTime());
                                    phoneContact1.setPatientId(obj.getPatientId());
                                    phoneContacts.add(phoneContact1);
                                }
                            }
                        }
                    }
                }
            }
            // With no matches a toast is shown, and the adapter keeps the data it already
            // displayed.
            if (phoneContacts == null || phoneContacts.size() == 0) {
                showToast("没搜索到相关联系人");
            } else {
                adapter.setDatas(phoneContacts);
            }
        }
    }
}
