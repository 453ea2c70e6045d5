/*
 * Settings screen for a signed-in user, with links to change the phone number and password, an
 * about page, cache clearing, update checking and logout. Tapping update asks the server for a
 * version status, then shows a dismissible or a forced prompt, warns on mobile data, and starts
 * UpdateService to fetch the APK. Download progress arrives as DownLoadPushEvent over EventBus and
 * drives both an in-app progress dialog and one custom notification (id 0), whose tap action
 * becomes install or retry. Logout uploads the recent-contact list, wipes stored session fields
 * and closes push and the database before returning to login.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.db.DaoManager;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.model.bean.AllListoryRecentContact;
import com.altato.pocketassisteddoc.model.bean.AppDownLoadEvent;
import com.altato.pocketassisteddoc.model.bean.AppVersionResultBean;
import com.altato.pocketassisteddoc.model.bean.DownLoadPushEvent;
import com.altato.pocketassisteddoc.model.bean.ListoryRecentContact;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.view.CommonDialog;
import com.altato.pocketassisteddoc.ui.view.CommonDialogTwo;
import com.altato.pocketassisteddoc.ui.view.NormalDialog;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.AppUpdate.DownLoadProgressbar;
import com.altato.pocketassisteddoc.util.AppUpdate.UpdateService;
import com.altato.pocketassisteddoc.util.DataCleanManager;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.MyToast;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.webSocketservice.PushClient;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    private LinearLayout change_phone_ll, change_pwd_ll, clear_ll, check_update_ll, about_ll;
    private Button exit_login;
    private TextView phone_tv, cache_tv, mSize, mSpeed, mStart;
    /**
     * Confirmation dialog for clearing the cache, built in initData and shown from onClick.
     */
    private NormalDialog dialog;

    /**
     * Created in initData; onClick and saveMessageListory use it, so initData must have run before
     * any click is handled.
     */
    private CommonProtocol mProtocol;
    private String apkDownloadUrl;
    /**
     * Builder, manager, notification and custom views are created together by initNotify;
     * notifyUser reuses them and does nothing while they are null.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    /**
     * Path of the finished APK, set when a completion event arrives; the install intents built by
     * notifyUser point at it.
     */
    private String downPath = "";
    private DownLoadProgressbar mProgress;
    private AlertDialog dialogProgress;
    /**
     * Network code taken when the version reply arrives: 0 none, 1 mobile, 2 WiFi.
     */
    private int network;
    /**
     * Texts for the mobile-data warning, filled in onSuccessCallBack; the update dialogs pass
     * networkMessage1 as the message.
     */
    private String networkTitle, networkMessage, networkConfirm, networkCancel,networkMessage1;
    /**
     * Download progress read from preferences when update is tapped; a value of 100 makes
     * downLoadApk show the completed notification if one already exists.
     */
    private int numProgress = 0;
    /**
     * Extra passed to UpdateService: empty at first, "2" after a completed download,
     * "DownLoadFailure" after a failed one.
     */
    private String LoadFailure = "";

    private String url = "http://files.example/doctor.apk";
    /**
     * Prompt texts by appStatus: the 23 set for statuses 2 and 3, which has a cancel button; the 4
     * and 5 sets for the forced prompts.
     */
    private String title23 = "版本更新提示：";
    private String message23 = "发现新版本，请及时更新";
    private String comfirm23 = "立即更新";
    private String cancel23 = "以后再说";
    private String title4 = "版本更新提示：";
    private String message4 = "修复一些Bug，请务必更新";
    private String comfirm4 = "立即更新";
    private String title5 = "版本更新提示：";
    private String message5 = "当前为无效版本，请马上更新";
    private String comfirm5 = "立即更新";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so download events are only received
        // while this screen exists.
        EventBus.getDefault().register(this);
        super.setPageTitle("设置");
        change_phone_ll = (LinearLayout) findView(R.id.change_phone_ll);
        change_pwd_ll = (LinearLayout) findView(R.id.change_pwd_ll);
        clear_ll = (LinearLayout) findView(R.id.clear_ll);
        check_update_ll = (LinearLayout) findView(R.id.check_update_ll);
        about_ll = (LinearLayout) findView(R.id.about_ll);
        phone_tv = (TextView) findView(R.id.phone_tv);
        exit_login = (Button) findView(R.id.exit_login);
        cache_tv = (TextView) findView(R.id.cache_tv);
        //创建dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置布局
        View view = LayoutInflater.from(this).inflate(R.layout.item_downloadprogressbar, null);
        // The progress dialog is built once here and reused for every download; the event handler
        // updates these same views.
        mStart = (TextView) view.findViewById(R.id.tv_start);
        mProgress = (DownLoadProgressbar) view.findViewById(R.id.dp_game_progress);
        mSize = (TextView) view.findViewById(R.id.tv_size);
        builder.setView(view);
        dialogProgress = builder.create();
        //点击事件
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always closes on tap; the installer only opens when the label equals
                // the exact text set by the completion event, so both literals must stay
                // identical.
                dialogProgress.dismiss();
                if (mStart.getText().toString().equals("已下载，点击安装")) {
                    getContentIntent(downPath);
                }
            }
        });
    }

    //下载进度事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(DownLoadPushEvent event) {

        // isPush codes: 1 is progress, 2 is finished, and any other value is treated as a failure.
        // Delivery on the main thread lets the views be changed directly.
        if (event.isPush() == 1) {
            long max = event.getMax();
            int cc = (int) event.getCurrent();
            int num = (int) max;
            // Bytes are turned into MB with one decimal: integer division by 100000 drops the
            // rest, then dividing by 10.0 adds the decimal. For 12,345,678 bytes that is 123, then
            // 12.3 MB; for 5,678,901 it is 56, then 5.6 MB.
            float mmax = (float) (num / 100000 / 10.0);
            float c = (float) (cc / 100000 / 10.0);
            mProgress.setMaxValue(mmax);
            mSize.setText(c + "MB" + "/" + mmax + "MB");
            mProgress.setCurrentValue(c);
            mStart.setText("正在下载");
            // The notification percent comes from event.getProgress, not from the byte counts
            // above, and is skipped if initNotify has not run yet.
            notifyUser(getString(R.string.update_download_progressing), getString(R.string.update_download_progressing), event.getProgress(), 100);
        } else if (event.isPush() == 2) {
            //下载完成
            mStart.setText("已下载，点击安装");
            LoadFailure = "2";
            // getContentIntent launches the installer at once with the event's path, besides
            // returning a PendingIntent.
            getContentIntent(event.getPath());
            // Stored before notifyUser below, because its completed-state tap action reads
            // downPath.
            downPath = event.getPath();
            dialogProgress.dismiss();
            notifyUser("下载完成，点击安装", "下载完成，点击安装", 100, 100);
        } else {
            mStart.setText("下载失败");
            // This marker is forwarded to UpdateService on the next download start.
            LoadFailure = "DownLoadFailure";
            MyToast.shortToast(getApplicationContext(), "下载失败");
            notifyUser("下载失败，点击重新下载", "下载失败，点击重新下载", event.getProgress(), 100);
        }

    }


    /**
     * Creates the manager, builder and RemoteViews that notifyUser later reuses, fills the layout
     * and posts notification id 0. Both callers pass progress 0, so the ternary below picks the
     * empty placeholder intent.
     */
    private void initNotify(String result, String msg, int progress, int max) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //设置builder
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setAutoCancel(true);//第一次点击清除通知提醒
        builder.setPriority(NotificationCompat.PRIORITY_MAX);//设置成头部显示
        // An ongoing notification cannot be swiped away; with auto-cancel it is removed when
        // tapped.
        builder.setOngoing(true);//通知不可以左右滑动
        //解析自定义布局
        remoteViews = new RemoteViews(getPackageName(), R.layout.my_custom_notifybar);
        //设置引用自定义布局
        builder.setContent(remoteViews);
        remoteViews.setTextViewText(R.id.title, getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.content, msg);
        remoteViews.setTextViewText(R.id.persent, progress + "%");
        remoteViews.setProgressBar(R.id.progress, max, progress, false);
        builder.setContentIntent(progress >= 100 ? getContentIntent(downPath) : PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT)); // 判断进度 是否打开文件下载完成，点击打开安装
        notification = builder.build();
        //发起手机通知
        notificationManager.notify(0, notification);
    }

    private void notifyUser(String result, String msg, int progress, int max) {
        // Events are ignored here until downLoadApk or networkWarn has called initNotify.
        if (remoteViews == null || builder == null) {
            return;
        }
        remoteViews.setTextViewText(R.id.persent, progress + "%");
        remoteViews.setTextViewText(R.id.content, msg);
        remoteViews.setProgressBar(R.id.progress, max, progress, false);
        builder.setContentIntent(progress >= 100 ? getContentIntentTwo(downPath) : PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT)); // 判断进度 是否打开文件下载完成，点击打开安装
        // The message text picks the final tap action, replacing the one set just above: failure
        // restarts UpdateService with the saved URL and failure marker, completion opens the
        // installer, anything else gets an empty intent.
        if (msg.equals("下载失败，点击重新下载")) {
            Intent intent = new Intent(this, UpdateService.class);
            String downloadUrl = SharedPreUtil.getApkDownloadUrl();
            intent.putExtra("apkUrl", downloadUrl);
            intent.putExtra("DownLoadFailure", "DownLoadFailure");
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated failures reuse one pending
            // intent, updated with the latest extras.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        } else if (msg.equals("下载完成，点击安装")) {
            builder.setContentIntent(getContentIntentTwo(downPath));
        } else {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        notification = builder.build();
        //发起手机通知
        notificationManager.notify(0, notification);
    }

    public PendingIntent getContentIntentTwo(String filePath) {
        Log.e("tag", "getContentIntent()");
        File apkFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a provider declared in the manifest, otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(this, "com.altato.pocketassisteddoc.file.provider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://"+apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Builds the same install intent as getContentIntentTwo but also starts the installer right
     * away, so every caller gets that side effect as well as the PendingIntent.
     */
    public PendingIntent getContentIntent(String filePath) {
        Log.e("tag", "getContentIntent()");
        File apkFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT>= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.altato.pocketassisteddoc.file.provider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://"+apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        startActivity(intent);
        return pendingIntent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initListener() {
        change_phone_ll.setOnClickListener(this);
        change_pwd_ll.setOnClickListener(this);
        clear_ll.setOnClickListener(this);
        check_update_ll.setOnClickListener(this);
        about_ll.setOnClickListener(this);
        exit_login.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // The reply comes back through onSuccessCallBack, keyed by request type.
        mProtocol.getMsgList(callBack(true, true), token);
        // A placeholder text is shown when no phone number is stored.
        if (TextUtils.isEmpty(SharedPreUtil.getPhone())) {
            phone_tv.setText("这里设置手机号码");
        } else {
            phone_tv.setText(SharedPreUtil.getPhone());
        }
        cache_tv.setText(getCacheSizeString());
        dialog = new NormalDialog(this, "确定清除缓存吗", "取消", "确定", new NormalDialog.NormalListener() {
            @Override
            public void onSure() {
                DataCleanManager.cleanApplicationCache(SettingActivity.this);
                // The label is set straight to zero instead of being measured again through
                // getCacheSizeString.
                cache_tv.setText("0 kB");
                dialog.closeDialog();
            }
            @Override
            public void onCacel() {
                dialog.closeDialog();
            }
        });
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.change_phone_ll:
                startActivity(ChangePhoneActivity.class);
                break;
            case R.id.change_pwd_ll:
                startActivity(ChangePwdActivity.class);
                break;
            case R.id.clear_ll:
                dialog.show();
                break;
            case R.id.check_update_ll:
                try {
                    // Checked before contacting the server; with no network a toast is shown and
                    // the method returns.
                    int network = isOpenNetwork();
                    if (network == 0) {
                        MyToast.shortToast(this, "当前网络已断开或无效，请连接");
                        return;
                    }
                    // The reply arrives in onSuccessCallBack. getVersionName can throw
                    // NameNotFoundException, which the catch below only logs.
                    mProtocol.appVersion2check(callBack(true, true), "android-kdyz-doctor", getVersionName());
                    // Read here so downLoadApk can tell whether an earlier download reached 100.
                    numProgress = SharedPreUtil.getApkProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.about_ll:
                startActivity(AboutAppActivity.class);
                break;
            case R.id.exit_login:
                //保存消息列表
                saveMessageListory();
                // Tells other subscribers about the logout through AppDownLoadEvent(true).
                EventBus.getDefault().post(new AppDownLoadEvent(true));
                SharedPreUtil.getToken(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_TOKEN", null);
                SharedPreUtil.saveTokenAndExpireTimeAnduid(this, "com.altato.pocketassisteddoc.login.SP_TOKEN", "",
                        "com.altato.pocketassisteddoc.login.SP_EXPIRETIME", "",
                        "com.altato.pocketassisteddoc.login.SP_UID", "");
                SharedPreUtil.saveHeardIcon("");
                SharedPreUtil.saveUid("");
                //清除商城已经重新加载过数据的判断
                SharedPreUtil.saveReloadMall(true);
                SharedPreUtil.saveEsid("");
                SharedPreUtil.saveEuid("");
                SharedPreUtil.saveDoctorNum("");
                SharedPreUtil.saveUserName("");
                //保存未读新朋友数量
                SharedPreUtil.saveNewFriendsCount(this, 0);
                //保存未读新朋友uid
                SharedPreUtil.saveNesFriendsUid(this, "");
                //sp保存医生信息
                SharedPreUtil.saveDoctorSex("");
                SharedPreUtil.saveDoctorTile("");
                SharedPreUtil.saveDoctorDepartment("");
                SharedPreUtil.saveDoctorShopPwd("");
                SharedPreUtil.saveHospitalId("");
                SharedPreUtil.saveUserType("");
                SharedPreUtil.saveHospitalName("");
                //保存手机号码
                SharedPreUtil.savePhone("");
                //退出登录时清除所有通知
                JPushInterface.clearAllNotifications(this);
                //关闭主页面
                AppManager.finishActivity(MainActivity.class);
                // The push connection and then the database are closed before the login screen
                // opens.
                PushClient.close();
                //关闭数据库
                DaoManager.closeDataBase();
                // Opens the login screen and finishes this one.
                UIHelper.jumpToAndFinish(this, LoginActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Reads recent contacts from the local database, newest pinned first, leaving out two fixed
     * contact ids. Each row becomes a ListoryRecentContact, the list is turned into JSON and sent
     * with the token through saveMsgList.
     */
    private void saveMessageListory() {
        //查询消息列表
        List<RecentContact> recentContactList = DbUtil.getRecentContactDao().queryBuilder()
                .orderDesc(RecentContactDao.Properties.IsStick, RecentContactDao.Properties.CreatTime)
                .where(RecentContactDao.Properties.ContactId.notEq("rb00000000000000"), RecentContactDao.Properties.ContactId.notEq("rb00000000000001"))
                .list();
        // With no rows nothing is sent.
        if (recentContactList.size() == 0) {

        } else {
            AllListoryRecentContact allListoryRecentContact = new AllListoryRecentContact();
            List<ListoryRecentContact> contactList = new ArrayList<ListoryRecentContact>();
            for (RecentContact recentContact : recentContactList) {
                int top;
                // Only when the stored text equals this literal is top set to 0; any other value,
                // including other text, gives 1.
                if (recentContact.getIsStick().equals("取消置顶")) {
                    top = 0;
                } else {
                    top = 1;
                }
                int ignore = 0;
                // A creatTime that is not a number throws NumberFormatException, which ends the
                // logout branch before the session is cleared.
                long l = Long.parseLong(recentContact.getCreatTime());
                ListoryRecentContact listoryRecentContact = new ListoryRecentContact(recentContact.getContactId(), null,
                        l, recentContact.getOutline(), 0, recentContact.getMsg_count(), top, ignore);
                contactList.add(listoryRecentContact);
            }
            Gson gs = new Gson();
            // The whole list is sent as one JSON array string.
            String listStr = gs.toJson(contactList);
            mProtocol.saveMsgList(callBack(true, true), token, listStr);
        }
    }

    /**
     * Dismissible update prompt for statuses 2 and 3. On confirm, network code 1 leads to the
     * mobile-data warning and 2 starts the download directly; any other code only closes the
     * dialog.
     */
    private void checkVersion(final int networrk, String title, String message, String comfirm, String cancel, final String downloadUrl) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        //更新
        builder.setPositiveButton(comfirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (networrk == 1) {
                            networkWarn(networkTitle, networkMessage1, networkConfirm, networkCancel, downloadUrl);
                        } else if (networrk == 2) {
                            downLoadApk(downloadUrl);
                        }
                    }
                });
        //取消
        builder.setNegativeButton(cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        CommonDialog commonDialog = builder.create();
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show();
    }

    /**
     * Forced variant for statuses 4 and 5: it has no cancel button and a touch outside does not
     * close it, so the only action is confirm.
     */
    private void checkVersion2(final int networrk, String title, String message, String comfirm, final String downloadUrl) {
        CommonDialogTwo.Builder builder = new CommonDialogTwo.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        //更新
        builder.setPositiveButton(comfirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (networrk == 1) {
                            networkWarn(networkTitle, networkMessage1, networkConfirm, networkCancel, downloadUrl);
                        } else if (networrk == 2) {
                            downLoadApk(downloadUrl);
                        }
                    }
                });
        CommonDialogTwo commonDialogTwo = builder.create();
        commonDialogTwo.setCanceledOnTouchOutside(false);
        commonDialogTwo.show();
    }

    /**
     * Starts UpdateService with the URL and failure marker, and saves the URL so a failure
     * notification can retry it. It makes sure the notification exists, or shows the completed
     * state when it already exists and the saved progress is 100, then shows the progress dialog.
     */
    private void downLoadApk(String downloadUrl) {
        Intent intent = new Intent(SettingActivity.this, UpdateService.class);
        intent.putExtra("apkUrl", downloadUrl);
        intent.putExtra("DownLoadFailure", LoadFailure);
        startService(intent);
        SharedPreUtil.saveApkDownloadUrl(downloadUrl);
        if (notificationManager == null) {
            initNotify(getString(R.string.update_download_start), getString(R.string.update_download_start), 0, 0);
        } else if (numProgress == 100) {
            notifyUser("下载完成，点击安装", "下载完成，点击安装", 100, 100);
        }
        dialogProgress.show();
    }

    /**
     * Confirmation shown on mobile data; its confirm button repeats the steps of downLoadApk
     * inline.
     */
    private void networkWarn(String networkTitle, String networkMessage, String networkConfirm, String networkCancel, final String downloadUrl) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(networkTitle);
        builder.setMessage(networkMessage);
        //更新
        builder.setPositiveButton(networkConfirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(SettingActivity.this, UpdateService.class);
                        intent.putExtra("apkUrl", downloadUrl);
                        intent.putExtra("DownLoadFailure", LoadFailure);
                        SharedPreUtil.saveApkDownloadUrl(downloadUrl);
                        startService(intent);
                        //先判断上次是否下载完成
                        if (notificationManager == null) {
                            initNotify(getString(R.string.update_download_start), getString(R.string.update_download_start), 0, 0);
                        } else if (numProgress == 100) {
                            notifyUser("下载完成，点击安装", "下载完成，点击安装", 100, 100);
                        }
                        dialogProgress.show();
                    }
                });
        builder.setNegativeButton(networkCancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        CommonDialog commonDialog = builder.create();
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show();
    }

    /**
     * Maps the active network to a code: 2 for WiFi, 1 for mobile, 0 otherwise.
     */
    private int isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int networkType = networkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == networkType) {
                return 2;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                return 1;
            }
        }
        // Also returned for an active network of another type, such as Ethernet.
        return 0;
    }

    /**
     * Returns this app's versionName, which the server uses to decide the update status.
     */
    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Request type 42 is handled as the version-check reply and cast to AppVersionResultBean.
        if (reqType == 42) {
            AppVersionResultBean bean = (AppVersionResultBean) data;
            //需要检测版本跟新----
            int appStatus = bean.getAppStatus();
            apkDownloadUrl = bean.getDownloadUrl();
            String indexUrl = bean.getIndexUrl();
            // The network is checked again here because it may have changed since the tap.
            network = isOpenNetwork();

            networkTitle = "网络提示：";
            networkMessage1 = "";
            if (network == 0) {
                MyToast.shortToast(this, "当前网络已断开或无效，请连接");
                return;
            } else if (network == 1) {
                networkMessage1 = "当前是移动网络，是否继续下载";
            } else if (network == 2) {
                networkMessage1 = "当前是WiFi网络，请放心下载";
            }
            networkConfirm = "确定";
            networkCancel = "取消";
            //1是最新版本
            if (appStatus == 1) {
                MyToast.shortToast(this, "当前应用已是最新版本");
                //删除之前下载的安装包
                File file = new File(downPath);
                if(file.exists()){
                    file.delete();
                }
                return;
            }
            // With no direct APK URL the index page is opened in a browser; if no app handles the
            // intent, startActivity throws ActivityNotFoundException.
            if (TextUtils.isEmpty(apkDownloadUrl)) {
                //跳浏览器
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(indexUrl);
                intent.setData(content_url);
                startActivity(intent);
                return;
            }
            // Statuses 2 and 3 get the same dismissible prompt, 4 and 5 get forced prompts with
            // their own texts, and other values show nothing.
            switch (appStatus) {
                case 1:
                    break;
                case 2:
                    checkVersion(network, title23, message23, comfirm23, cancel23, apkDownloadUrl);
                    break;
                case 3:
                    checkVersion(network, title23, message23, comfirm23, cancel23, apkDownloadUrl);
                    break;
                case 4:
                    checkVersion2(network, title4, message4, comfirm4, apkDownloadUrl);
                    break;
                case 5:
                    checkVersion2(network, title5, message5, comfirm5, apkDownloadUrl);
                    break;
                default:
                    break;
            }
        } else if (reqType == 72) {
            AllListoryRecentContact allListoryRecentContact = (AllListoryRecentContact) data;
            List<ListoryRecentContact> contactListories = new ArrayList<>();
        } else if (reqType == 71) {
            if(data.getCode() == Constant.RESPOSN_SUCCESS_CODE){
                //说明保存消息成功
            }
        }
    }

    /**
     * Adds the size of the shared_prefs folder, built from a fixed /data/data path, to the size of
     * the cache directory and formats the sum. Any exception leaves the default "0.0KB".
     */
    private String getCacheSizeString() {
        String cacheSize = "0.0KB";
        try {
            //sharePreference缓存
            long sharedCacheSize = DataCleanManager.getFolderSize(new File("/data/data/" + getApplicationContext().getPackageName() + "/shared_prefs"));
            //内部内存缓存
            long cacheDirSize = DataCleanManager.getFolderSize(getApplicationContext().getCacheDir());
            cacheSize = DataCleanManager.getFormatSize(sharedCacheSize + cacheDirSize);
        } catch (Exception e) {

        }
        return cacheSize;
    }

}
