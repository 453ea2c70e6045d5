/*
 * Runs the app's main screen: four bottom tabs over a ViewPager of messages, contacts, shop and
 * profile pages, plus the startup work done when it opens. initView prepares local files, builds
 * the tabs and pages, and seeds three fixed contacts. It then either uploads the local
 * recent-contact list as JSON or, when none is stored, asks the server for it. Server results come
 * back through onSuccessCallBack, onFailCallBack and onErrorCallBack and are told apart by
 * reqType; they fill the local database, drive the app-update flow, or send the user back to
 * LoginActivity. EventBus events, received on the main thread, toggle tab red dots, report APK
 * download progress, react to forced logout and return from the shop screen, so the activity
 * registers with the bus in onCreate and unregisters in onDestroy.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.Global;
import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.db.GroupChat;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.greendao.gen.DoctorGroupDaoDao;
import com.altato.pocketassisteddoc.greendao.gen.GroupChatDao;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.model.bean.AllListoryRecentContact;
import com.altato.pocketassisteddoc.model.bean.AppVersionResultBean;
import com.altato.pocketassisteddoc.model.bean.ContactGroup;
import com.altato.pocketassisteddoc.model.bean.DoctorGroup;
import com.altato.pocketassisteddoc.model.bean.DownLineEvent;
import com.altato.pocketassisteddoc.model.bean.GroupChats;
import com.altato.pocketassisteddoc.model.bean.ListoryRecentContact;
import com.altato.pocketassisteddoc.model.bean.Login;
import com.altato.pocketassisteddoc.model.bean.LoginEshop;
import com.altato.pocketassisteddoc.model.bean.MainDownLoadPushEvent;
import com.altato.pocketassisteddoc.model.bean.SyncUpdate;
import com.altato.pocketassisteddoc.model.bean.UpdateContactMessageEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateListoryMessage;
import com.altato.pocketassisteddoc.model.bean.WebShopActivityBackEvent;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.MyFragmentAdapter;
import com.altato.pocketassisteddoc.ui.fragment.ContactFragment;
import com.altato.pocketassisteddoc.ui.fragment.MessageFragment;
import com.altato.pocketassisteddoc.ui.fragment.MineFragment;
import com.altato.pocketassisteddoc.ui.fragment.X5MallFragment;
import com.altato.pocketassisteddoc.ui.service.SyncMsgAndCmd;
import com.altato.pocketassisteddoc.ui.view.DownLineDialog;
import com.altato.pocketassisteddoc.ui.view.GradientTab;
import com.altato.pocketassisteddoc.util.AppUpdate.AppUpdateLmp;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.MyToast;
import com.altato.pocketassisteddoc.util.NetworkState;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;
import com.altato.pocketassisteddoc.webSocketservice.PushClient;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    private ViewPager viewPager;
    private LinearLayout llTabLayout;
    /**
     * titles, icons and iconsSelected are parallel arrays indexed by tab position (0 messages, 1
     * contacts, 2 shop, 3 mine), and mTabs is sized 4 to match them; adding a tab means growing
     * all four together.
     */
    private String[] titles = {"消息","联系人","商城","我的"};
    private int[] icons = {R.mipmap.ic_tab_msg,R.mipmap.ic_tab_contact,R.mipmap.ic_tab_shop,R.mipmap.ic_tab_me};
    private int[] iconsSelected = {R.mipmap.ic_tab_msg_active,R.mipmap.ic_tab_contact_active,R.mipmap.ic_tab_shop_active,R.mipmap.ic_tab_me_active,};
    private GradientTab[] mTabs = new GradientTab[4];
    private GradientTab mCurrentTab;
    /**
     * Holds the last page reported by onPageSelected; it stays -1 until the user first changes
     * page.
     */
    private int currentPosition = -1;
    private List<Fragment> fragments;
    private String appKey = "";
    private DownLineDialog downLineDialog;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press is always treated as a first press.
     */
    private long endTime;
    private String webShopActivity_key = "";
    private SyncUpdate syncUpdate;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    private CommonProtocol mProtocol;
    @Override
    public void initView() {
        // Empties the original-image directory on each launch, or creates it if absent; only plain
        // files directly inside are deleted, and mkdir creates only the last path segment.
        String originalImgDir = SharedPreUtil.originalImgDir;
        File originalImgFile = new File(originalImgDir);
        if (!originalImgFile.exists()) {
            originalImgFile.mkdir();
        } else {
            if (originalImgFile.isDirectory()) {
                File[] files = originalImgFile.listFiles();
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
            }
        }
        try {

            // getVersionName can throw if the package lookup fails; the catch keeps startup going
            // without saving the version.
            SharedPreUtil.saveAppVersion(getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        llTabLayout = (LinearLayout) findViewById(R.id.ll_tab_layout);
        // initTab must run before anything touches mTabs: the UpdateEvent call and the new-friends
        // red dot below both index into it.
        initTab();
        initViewPager();
        mProtocol = new CommonProtocol();
        downLineDialog = new DownLineDialog(this);
        SyncMsgAndCmd.sync(this,true);
        try {
            // A token check is sent at startup; its Login result is handled in the reqType 68
            // branches of the callbacks, which either refresh the stored token or return to the
            // login screen.
            new CommonProtocol().checkToken(callBack(null,false,false), token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calls the UpdateEvent handler directly with both flags true, so the messages tab red dot
        // reflects stored unread rows before any event arrives.
        onEventAsyncThread(new UpdateEvent(true,true,""));
        SharedPreUtil.saveDbVersions(this,18);
        // The contacts tab dot shows only for a positive count here; both -1 and 0 hide it, the
        // same rule the UpdateContactMessageEvent handler applies.
        int newFriendsCount = SharedPreUtil.getNewFriendsCount(mContext);
        if (newFriendsCount != -1 && newFriendsCount != 0){
            mTabs[1].setRedDotVisible(true);
        }else {
            mTabs[1].setRedDotVisible(false);
        }
        // appUpdateLmp must exist before any download-progress event or version-check result
        // arrives, since both handlers use it.
        appUpdateLmp = new AppUpdateLmp(this);
        File file = new File(AppUpdateLmp.apkPath);
        // Removes an APK left at the fixed download path by an earlier update, so a new download
        // starts from nothing.
        if (file.exists()){
            file.delete();
        }
        // Insert-or-replace makes seeding these three fixed contacts repeatable on every launch
        // without creating duplicates.
        DbUtil.insertOrReplace("rb00000000000000", "rb00000000000000", "系统消息", "", "", "",
                "", "", "", "", "", "", "", "");
        DbUtil.insertOrReplace("rb00000000000001", "rb00000000000001", "助理消息", "", "", "",
                "", "", "", "", "", "", "", "");
        DbUtil.insertOrReplace("ad00000000000001", "ad00000000000001", "口袋医助", "R.mipmap.ic_helper", "", "",
                "", "", "", "", "", "", "", "");
        saveMessageListory();
    }
    /**
     * Syncs the recent-contact list with the server in one direction only: local rows win when any
     * exist (other than the two fixed system and assistant entries), otherwise the server copy is
     * requested.
     */
    private void saveMessageListory() {
        // Pinned rows come first, then newer rows by CreatTime; the uploaded JSON keeps this
        // order.
        List<RecentContact> list = DbUtil.getRecentContactDao().queryBuilder()
                .orderDesc(RecentContactDao.Properties.IsStick, RecentContactDao.Properties.CreatTime)
                .where(RecentContactDao.Properties.ContactId.notEq("rb00000000000000"),
                        RecentContactDao.Properties.ContactId.notEq("rb00000000000001"))
                .list();
        if (list.size() != 0) {
            AllListoryRecentContact allListoryRecentContact = new AllListoryRecentContact();
            List<ListoryRecentContact> listoryRecentContactList = new ArrayList<>();
            for (RecentContact recentContact : list) {

                int top;
                // Pin state is stored as display text: "取消置顶" maps to top 0, and any other text
                // maps to 1. The reqType 72 branch maps top back to text with the reverse rule.
                if (recentContact.getIsStick().equals("取消置顶")) {
                    top = 0;
                }else {
                    top = 1;
                }
                int ignore = 0;
                // CreatTime is stored as a string of a long; a non-numeric value would throw
                // NumberFormatException here and stop the upload.
                long l = Long.parseLong(recentContact.getCreatTime());
                // Each uploaded entry carries ignore 0 and a null second field, whatever is stored
                // locally.
                ListoryRecentContact listoryRecentContact = new ListoryRecentContact(recentContact.getContactId(), null,
                        l, recentContact.getOutline(), 0, recentContact.getMsg_count(), top, ignore);
                listoryRecentContactList.add(listoryRecentContact);
            }
            Gson gson = new Gson();
            String allListoryRecentContactjson = gson.toJson(listoryRecentContactList);
            ListoryRecentContact listoryRecentContact1 = listoryRecentContactList.get(0);
            String s = listoryRecentContact1.toString();
            mProtocol.saveMsgList(callBack(true,true), token, allListoryRecentContactjson);
        }else {
            mProtocol.getMsgList(callBack(false,false), token);
        }
    }
    /**
     * The shop slot holds an empty plain Fragment; the actual shop opens as WebShopActivity when
     * page 2 is selected.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        MessageFragment messageFragment = new MessageFragment();
        ContactFragment contactFragment = new ContactFragment();
        Fragment mallFragment = new Fragment();
        MineFragment mineFragment = new MineFragment();
        fragments.add(messageFragment);
        fragments.add(contactFragment);
        fragments.add(mallFragment);
        fragments.add(mineFragment);
        // An offscreen limit equal to the page count keeps all four fragments alive, so switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        MyFragmentAdapter adapter = new MyFragmentAdapter(this.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void initTab() {

        // Each tab gets 0 width with weight 1, so the four tabs split the bar equally; the 8 dp
        // padding is applied top and bottom only.
        int padding = Global.dp2px(8);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.weight = 1;
        for (int i = 0; i < titles.length; i++) {
            GradientTab tab = new GradientTab(this);
            mTabs[i] = tab;
            // The tag stores the tab index, which the click listener reads back to pick the page;
            // the switch is instant, without a scroll animation.
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    viewPager.setCurrentItem(position, false);
                }
            });
            tab.setTextAndIcon(titles[i], icons[i], iconsSelected[i]);
            tab.setHighlightColor(getResources().getColor(R.color.title_bar_bg));
            tab.setPadding(0, padding, 0, padding);
            llTabLayout.addView(tab, layoutParams);
        }

        // The first tab is highlighted by hand because the ViewPager does not call onPageSelected
        // for its initial page.
        mCurrentTab = mTabs[0];
        mCurrentTab.setTabSelected(true);
    }
    private AppUpdateLmp appUpdateLmp;
    private int network;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(MainDownLoadPushEvent event){
        if (appUpdateLmp != null){
            if (event.isPush() == 1) {
                long max = event.getMax();
                int progress1 = (int) event.getCurrent();
                int max1 = (int) max;
                // Converts bytes to MB with one decimal by integer division then /10.0; for
                // example 2,345,678 bytes / 100000 = 23, then 23 / 10.0 = 2.3 MB. The fraction is
                // truncated, not rounded.
                float maxMb = (float) (max1 / 100000 / 10.0);
                float progressMb = (float) (progress1 / 100000 / 10.0);
                appUpdateLmp.getmProgress().setMaxValue(maxMb);
                appUpdateLmp.getmSize().setText(progressMb+"MB/"+maxMb + "MB");
                appUpdateLmp.getmProgress().setCurrentValue(progressMb);
                appUpdateLmp.getmStart().setText("正在下载");
                appUpdateLmp.notifyUser(this, getString(R.string.update_download_progressing),
                        getString(R.string.update_download_progressing),event.getProgress(), 100);
            } else if (event.isPush()== 2) {
                appUpdateLmp.getmStart().setText("已下载，点击安装");
                // The failure flag is set to "2" on success and to "DownLoadFailure" on failure,
                // so AppUpdateLmp can tell which state the notification click should act on.
                appUpdateLmp.setLoadFailure("2");
                appUpdateLmp.getContentIntent(this,event.getPath());//下载完成
                appUpdateLmp.setDownPath(event.getPath());
                appUpdateLmp.notifyUser(this, "下载完成，点击安装", "下载完成，点击安装",100, 100);
                appUpdateLmp.getDialogProgress().dismiss();
            }else {
                appUpdateLmp.getmStart().setText("下载失败");
                appUpdateLmp.setLoadFailure("DownLoadFailure");
                MyToast.shortToast(getApplicationContext(),"下载失败");
                appUpdateLmp.notifyUser(this, "下载失败，点击重新下载", "下载失败，点击重新下载",event.getProgress(), 100);
            }
        }
    }
    private String apkDownloadUrl;
    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 0){
            final GroupChats groupChats = (GroupChats) data;
            final GroupChatDao groupChatDao = DbUtil.getGroupChatDao();
            for (ContactGroup bean : groupChats.getObj().getContactGroup()){
              // insertOrReplace with a null id lets the DAO assign the key; the last two fields
              // are stored as empty strings.
              groupChatDao.insertOrReplace(new GroupChat(null,bean.getContactId(),bean.getCreateTime(),bean.getModifyTime(),
                      bean.getGroupName(),bean.getHeadImage(),bean.getCreateUid(),bean.getMasterUid(),bean.getMemberCount(),
                      bean.getCount(),bean.getStatus(),bean.getIgnore(),"",""));
            }
        }else if (reqType ==18){
            DoctorGroup doctorGroup = (DoctorGroup) data;
            DoctorGroupDaoDao doctorGroupDaoDao = DbUtil.getDoctorGroupDaoDao();
            for (DoctorGroup.Obj.DoctorTag bean : doctorGroup.getObj().getDoctorTag()){
                DoctorGroupDao doctorGroupDao = new DoctorGroupDao(null,bean.getRecordId(),
                        bean.getDoctorTagId(),bean.getUid(),bean.getTagName(),bean.getHeadImage(),bean.getNum());
                doctorGroupDaoDao.insertOrReplace(doctorGroupDao);
            }
        } else if (reqType == 42){
            AppVersionResultBean resultBean = (AppVersionResultBean) data;
            int appStatus = resultBean.getAppStatus();
            // The download URL is handed to appUpdateLmp before the network check, so it is set
            // even when the no-network toast is shown.
            apkDownloadUrl = resultBean.getDownloadUrl();
            appUpdateLmp.setDownPath(apkDownloadUrl);
            String indexUrl = resultBean.getIndexUrl();
            // network was captured in initData: 0 means no connection, 1 mobile and 2 WiFi, going
            // by the messages shown here.
            if (network == 0){
                MyToast.shortToast(this,"当前网络已断开或无效，请连接");
            } else {
                if (network == 1){
                    appUpdateLmp.setNetworkMessage1("当前是移动网络，是否继续下载");
                }else if (network == 2){
                    appUpdateLmp.setNetworkMessage1("当前是WiFi网络，请放心下载");
                }
                if (appStatus == 1){//不需要更新
                }else {//需要更新
                    // With no APK URL, any status other than 1 opens indexUrl in a browser instead
                    // of downloading. A null or malformed indexUrl is not checked here.
                    if (TextUtils.isEmpty(apkDownloadUrl)){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW); //打开浏览器
                        Uri content_url = Uri.parse(indexUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    }else {
                        // Statuses 2 and 3 use checkVersion with a cancel button; statuses 4 and 5
                        // use checkVersion2, which takes no cancel text, each with its own title
                        // and message. Status values not listed fall through without any action.
                        if (appStatus == 2){
                            appUpdateLmp.checkVersion(this,network,AppUpdateLmp.title23,AppUpdateLmp.message23,
                                    AppUpdateLmp.comfirm23,AppUpdateLmp.cancel23,apkDownloadUrl);
                        }else if (appStatus == 3){
                            appUpdateLmp.checkVersion(this,network,AppUpdateLmp.title23,AppUpdateLmp.message23,
                                    AppUpdateLmp.comfirm23,AppUpdateLmp.cancel23,apkDownloadUrl);
                        }else if (appStatus == 4){
                            appUpdateLmp.checkVersion2(this,network,AppUpdateLmp.title4,AppUpdateLmp.message4,
                                    AppUpdateLmp.comfirm4,apkDownloadUrl);
                        }else if (appStatus == 5){
                            appUpdateLmp.checkVersion2(this,network,AppUpdateLmp.title5,AppUpdateLmp.message5,
                                    AppUpdateLmp.comfirm5,apkDownloadUrl);
                        }
                    }
                }
            }
        }else if (reqType == 68){
            Login login = (Login) data;
            boolean isValid;
            // The token counts as valid while expireTime minus the current serial time is zero or
            // more; both values must parse as longs or Long.valueOf throws.
            if (Long.valueOf(login.getExpireTime()) - Long.valueOf(Utils.getTimeSerialNum()) >= 0){
                isValid = true;
            }else {
                isValid = false;
            }
            if (isValid){
                // Saves the refreshed token, expiry and uid under the same preference keys that
                // getUid reads back.
                SharedPreUtil.saveTokenAndExpireTimeAnduid(this,"com.altato.pocketassisteddoc.login.SP_TOKEN",login.getToken(),
                        "com.altato.pocketassisteddoc.login.SP_EXPIRETIME",login.getExpireTime(),
                        "com.altato.pocketassisteddoc.login.SP_UID",login.getUid());
            }else {
                showToast("登录状态已过期，请重新登录");
                // The push connection is closed before leaving, so a logged-out session does not
                // keep receiving pushes.
                PushClient.close();
                UIHelper.jumpToAndFinish(this, LoginActivity.class);
            }
        }else if (reqType == 72){
            final RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
            AllListoryRecentContact allListoryRecentContact = (AllListoryRecentContact) data;
            List<ListoryRecentContact> listoryRecentContactList = allListoryRecentContact.getMsgList();
            ArrayList<RecentContact> recentContacts = new ArrayList<>();
            // Maps the server's top flag back to pin text: 1 becomes "置顶聊天" and anything else
            // "取消置顶"; every row is marked "已读".
            for (ListoryRecentContact listoryRecentContact : listoryRecentContactList){
                String top = "";
                if (listoryRecentContact.getTop() == 1){
                    top = "置顶聊天";
                }else {
                    top = "取消置顶";
                }
                RecentContact recentContact = new RecentContact(null,listoryRecentContact.getContactId(),
                        null,listoryRecentContact.getContent(), listoryRecentContact.getTime()+"",null
                ,listoryRecentContact.getUnreadCount(),null,top,"已读",
                        null,listoryRecentContact.getIgnore()+"",null,null);
                recentContacts.add(recentContact);
                String s = listoryRecentContact.getContactId().substring(0, 2);
                String contactId = listoryRecentContact.getContactId();
                // Contacts already stored only get their content and time refreshed, with the
                // unread count reset to 0. New ones take their type from DbUtil and their pin
                // state from the server's top value.
                if (DbUtil.isCheckedExistByRecentContact(contactId)){
                    DbUtil.updataDataByRecentContact(contactId,0,listoryRecentContact.getContent(),
                           listoryRecentContact.getTime()+"",null);
                }else {
                    recentContactDao.insertOrReplace(new RecentContact(null,contactId,null,listoryRecentContact.getContent(),
                            listoryRecentContact.getTime()+"",null,0,DbUtil.getTypeByContactId(contactId),
                            top,"已读","","","",""));
                }
            }

            // Tells subscribers that the recent-contact table changed, so lists showing it can
            // reload.
            EventBus.getDefault().post(new UpdateListoryMessage(true));
        }

    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 68) {
            final Login login = (Login) msg.obj;
            if (token != null){
                if (login.getCode() == Constant.OUT_OF_TOKEN) {
                    showToast(login.getMsg());
                    UIHelper.jumpToAndFinish(this, LoginActivity.class);
                }
            } else {
                UIHelper.jumpToAndFinish(this, LoginActivity.class);
            }
        }
    }
    @Override
    public void onErrorCallBack(int reqType,Throwable error) {
        super.onErrorCallBack(reqType, error);
        if (reqType == 68){
            if (token != null){
                if (NetworkState.networkConnected(this)) {
                    UIHelper.jumpToAndFinish(this, LoginActivity.class);
                }
            }else {
                UIHelper.jumpToAndFinish(this, LoginActivity.class);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(UpdateEvent event){
        if (event.isUpdate && event.isShowDot ){
            List<RecentContact> list = DbUtil.getRecentContactDao().queryBuilder()
                    .where(RecentContactDao.Properties.IsRead.eq("未读"))
                    .list();
            if (list.size() != 0 ){
                mTabs[0].setRedDotVisible(true);
            }else {
                mTabs[0].setRedDotVisible(false);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(UpdateContactMessageEvent event){
        if (event.isUpdate && event.isPersonAddMe ){
            int newFriendsCount = SharedPreUtil.getNewFriendsCount(this);
            if (newFriendsCount != -1 && newFriendsCount != 0){
                mTabs[1].setRedDotVisible(true);
            }else {
                mTabs[1].setRedDotVisible(false);
            }
        }
    }
    @Override
    public void initListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float percent, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
                if (position == 2){
                    Intent intent = new Intent(MainActivity.this,WebShopActivity.class);
                    startActivity(intent);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Swaps the highlight from the previous tab to the tab at position; mCurrentTab must already
     * be set, which initTab does.
     */
    private void onTabSelected(int position) {
        currentPosition = position;
        mCurrentTab.setTabSelected(false);
        mCurrentTab = mTabs[position];
        mCurrentTab.setTabSelected(true);
    }

    @Override
    public void initData() {
        // The shop login runs with toastTip false, so a rejected login stays silent; only a
        // success changes stored state.
        new CommonProtocol().loginEshop(createCallback(false), getUid());
        if (mBundle != null){
            // appKey stays empty unless the launching bundle carries it. The version check runs
            // only when its value is the literal "appKey" and the device has a connection.
            appKey = mBundle.getString("appKey");
        }
        if (!TextUtils.isEmpty(appKey)){
            if (appKey.equals("appKey")){
                try {
                    // network is stored in the field because the reqType 42 branch reads it later
                    // when the version result arrives.
                    network = AppUpdateLmp.isOpenNetwork(this);
                    if (network == 0){
                    } else {
                        mProtocol.appVersion2check(callBack(true, true),"android-kdyz-doctor", AppUpdateLmp.getVersionName(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    @Override
    public void onClick(View v, int id) {
    }
    /**
     * Only an HTTP success with a body whose succeed status is 1 counts as a shop login success;
     * other statuses go to onLoginEshopFail, transport failures are ignored, and any exception
     * while reading the body is swallowed.
     */
    private retrofit2.Callback<LoginEshop> createCallback(final boolean toastTip) {
        return new retrofit2.Callback<LoginEshop>() {

            @Override
            public void onResponse(Call<LoginEshop> call, Response<LoginEshop> response) {
                try {
                    if (response.isSuccessful()) {
                        LoginEshop responseBody = response.body();
                        if (responseBody != null) {
                            if(responseBody.getStatus().getSucceed() == 1) {
                                onLoginEshopSucc(responseBody);
                            } else {
                                onLoginEshopFail(responseBody, toastTip);
                            }
                        }
                    }

                } catch (Exception e) {}
            }

            @Override
            public void onFailure(Call<LoginEshop> call, Throwable t) {
            }

        };
    }

    /**
     * Stores the shop session sid and uid and sets the reload-mall flag, so the shop page can pick
     * up the new session.
     */
    public void onLoginEshopSucc(LoginEshop login) {
        if (login != null && login.getData() != null) {
            SharedPreUtil.saveEsid(login.getData().getSession().getSid());
            SharedPreUtil.saveEuid(login.getData().getSession().getUid());
            SharedPreUtil.saveReloadMall(true);
        }
    }

    public void onLoginEshopFail(LoginEshop login, boolean toastTip) {
        if (toastTip) {
            showToast(login.getStatus().getError_desc());
        }
    }
    public final String getUid(){
        // Reads the uid saved at login from shared preferences, with null as the default when none
        // is stored.
        return SharedPreUtil.getUid(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_UID", null);
    }

    @Override
    public void onBackPressed() {
        // The mall branch applies only if slot 2 holds an X5MallFragment; it lets the web view
        // step back through its history before the exit logic runs.
        if (viewPager.getCurrentItem() == 2 && fragments.size() >= 2 && (fragments.get(2) instanceof X5MallFragment) ) {
            X5MallFragment x5mall = (X5MallFragment) fragments.get(2);
            if (x5mall.webviewCanGoBack()) {
                x5mall.webviewGoBack();
            } else {
                // Exiting needs two presses within 2000 ms: a press at t shows the toast and
                // records t; a press at t+1500 exits, while one at t+2500 shows the toast again.
                if ((System.currentTimeMillis() - endTime) > 2000) {
                    showToast("再按一次，离开应用");
                    endTime = System.currentTimeMillis();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            if ((System.currentTimeMillis() - endTime) > 2000) {
                showToast("再按一次，离开应用");
                endTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(DownLineEvent event) {
        if (!event.isLine) {
            PushClient.close();
            JPushInterface.clearAllNotifications(MyApp.getContext());
            UIHelper.jumpToAndFinish(this, LoginActivity.class);
        }else {
            downLineDialog.show();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Starts initializing the Tencent X5 web engine early, before any shop web view needs it.
        QbSdk.initX5Environment(this,null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        // Unregistering stops the bus from delivering events to, and holding a reference to, the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The offline dialog is dismissed when the activity pauses, so it is not left attached to
        // a window that is going away.
        if (downLineDialog.isShowing()) {
            downLineDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(WebShopActivityBackEvent event) {
        if (event.isTurnBack()) {
            // Returning to page 0 fires onPageSelected, which moves the tab highlight off the shop
            // tab.
            viewPager.setCurrentItem(0);
        }
    }
    private String getVersionName() throws Exception
    {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // Flags 0 asks only for basic package info; an unknown package name throws, which the
        // caller in initView catches.
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        String version = packInfo.versionName;
        return version;
    }
}
