/*
 * Runs the update flow on the main page. checkVersion or checkVersion2 shows the prompt, and its
 * confirm button calls startUpdate with a network code in the form isOpenNetwork returns.
 * downLoadApk then hands the URL to MainUpdateService while showing the progress dialog and an
 * ongoing notification. The progress dialog and its views are built once in the constructor and
 * exposed through getters so the download side can update them, while notifyUser rewrites the
 * notification and its tap action based on the message text. downPath must be set with setDownPath
 * before an install is offered, since both install paths read it.
 */
package com.altato.pocketassisteddoc.util.AppUpdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.ui.view.CommonDialog;
import com.altato.pocketassisteddoc.ui.view.CommonDialogTwo;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import java.io.File;

/**
 * 主页的版本更新：提示框、网络提醒、下载进度框和通知栏，下载由 MainUpdateService 完成
 */
public class AppUpdateLmp {
    /**
     * Built from the external storage directory once, when the class loads; this code never
     * creates the AppUpdate folder.
     */
    public static String apkPath = Environment.getExternalStorageDirectory() + "/AppUpdate/pocketassisteddoc.apk";

    /**
     * Prompt texts: the 23 set includes a cancel label, matching the parameters of checkVersion,
     * while the 4 and 5 sets have only a confirm label, matching checkVersion2.
     */
    public static String title23 = "版本更新提示：";
    public static String message23 = "发现新版本，请及时更新";
    public static String comfirm23 = "立即更新";
    public static String cancel23 = "以后再说";
    public static String title4 = "版本更新提示：";
    public static String message4 = "修复一些Bug，请务必更新";
    public static String comfirm4 = "立即更新";
    public static String title5 = "版本更新提示：";
    public static String message5 = "当前为无效版本，请马上更新";
    public static String comfirm5 = "立即更新";

    private String networkTitle = "网络提示：";
    /**
     * Empty until setNetworkMessage1 is called, so until then the mobile-data warning shows only
     * its title and buttons.
     */
    private String networkMessage1 = "";
    private String networkConfirm = "确定";
    private String networkCancel = "取消";

    private TextView mStart, mSize;
    private DownLoadProgressbar mProgress;
    private AlertDialog dialogProgress;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    /**
     * Path of the downloaded file. It stays empty until setDownPath is called, and both the dialog
     * button and the finished notification build their install intent from it.
     */
    private String downPath = "";
    /**
     * Sent to MainUpdateService as the DownLoadFailure extra with every download started from a
     * prompt; it is empty unless setLoadFailure was called.
     */
    private String LoadFailure = "";

    public AppUpdateLmp(final Activity activity) {
        // One progress dialog per instance, reused for every download this object starts.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.item_downloadprogressbar, null);
        mStart = (TextView) view.findViewById(R.id.tv_start);
        mProgress = (DownLoadProgressbar) view.findViewById(R.id.dp_game_progress);
        mSize = (TextView) view.findViewById(R.id.tv_size);
        builder.setView(view);
        dialogProgress = builder.create();
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogProgress.dismiss();
                // The tap always closes the dialog, and only when the button shows the finished
                // text does it also open the installer for downPath.
                if (mStart.getText().toString().equals("已下载，点击安装")) {
                    getContentIntent(activity, downPath);
                }
            }
        });
    }

    /**
     * @return 0 无网络，1 移动网络，2 WiFi
     */
    public static int isOpenNetwork(Context context) {
        // Only the active network counts: no active network, or a type other than WiFi or mobile,
        // gives 0.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int networkType = networkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == networkType) {
                return 2;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                return 1;
            }
        }
        return 0;
    }

    public static String getVersionName(Context context) throws Exception {
        // Throws PackageManager.NameNotFoundException, passed on through the throws clause, if the
        // package cannot be found.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * 可以取消的更新提示（状态2、3）
     */
    public void checkVersion(final Activity activity, final int network, String title, String message, String comfirm, String cancel, final String downloadUrl) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(comfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startUpdate(activity, network, downloadUrl);
            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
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
     * 必须更新的提示（状态4、5），没有取消按钮
     */
    public void checkVersion2(final Activity activity, final int network, String title, String message, String comfirm, final String downloadUrl) {
        CommonDialogTwo.Builder builder = new CommonDialogTwo.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(comfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startUpdate(activity, network, downloadUrl);
            }
        });
        CommonDialogTwo commonDialogTwo = builder.create();
        // Outside taps are turned off here and no negative button is set, unlike the optional
        // prompt in checkVersion.
        commonDialogTwo.setCanceledOnTouchOutside(false);
        commonDialogTwo.show();
    }

    /**
     * network is the value given when the prompt was shown and is not checked again. 1 (mobile)
     * asks first, 2 (WiFi) downloads at once, and 0 or any other value does nothing, so confirming
     * offline only closes the prompt.
     */
    private void startUpdate(Activity activity, int network, String downloadUrl) {
        if (network == 1) {
            networkWarn(activity, downloadUrl);
        } else if (network == 2) {
            downLoadApk(activity, downloadUrl);
        }
    }

    private void networkWarn(final Activity activity, final String downloadUrl) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle(networkTitle);
        builder.setMessage(networkMessage1);
        builder.setPositiveButton(networkConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downLoadApk(activity, downloadUrl);
            }
        });
        builder.setNegativeButton(networkCancel, new DialogInterface.OnClickListener() {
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
     * Starts the service before showing progress. The URL is also saved in SharedPreUtil so that
     * the retry intent of the failure notification can read it.
     */
    private void downLoadApk(Activity activity, String downloadUrl) {
        Intent intent = new Intent(activity, MainUpdateService.class);
        intent.putExtra("apkUrl", downloadUrl);
        intent.putExtra("DownLoadFailure", LoadFailure);
        activity.startService(intent);
        SharedPreUtil.saveApkDownloadUrl(downloadUrl);
        // The notification is set up on the first download only; later downloads from this object
        // reuse the same builder and views.
        if (notificationManager == null) {
            initNotify(activity, activity.getString(R.string.update_download_start), 0, 0);
        }
        dialogProgress.show();
    }

    private void initNotify(Activity activity, String msg, int progress, int max) {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(activity);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // An ongoing notification cannot be swiped away by the user while it shows progress.
        builder.setOngoing(true);
        remoteViews = new RemoteViews(activity.getPackageName(), R.layout.my_custom_notifybar);
        builder.setContent(remoteViews);
        remoteViews.setTextViewText(R.id.title, activity.getString(R.string.app_name));
        notifyUser(activity, msg, msg, progress, max);
    }

    /**
     * 更新通知栏：失败时点击重新下载，完成时点击安装
     */
    public void notifyUser(Activity activity, String result, String msg, int progress, int max) {
        // Calls made before the first download has set up the notification are ignored.
        if (notificationManager == null) {
            return;
        }
        // The label prints progress as given, so it reads as a percentage only if progress is one;
        // for example, 42 shows "42%" whatever max is.
        remoteViews.setTextViewText(R.id.persent, progress + "%");
        remoteViews.setTextViewText(R.id.content, msg);
        remoteViews.setProgressBar(R.id.progress, max, progress, false);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras of the one
        // matching pending intent instead of adding a new one.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // The tap action depends on the exact message text. The failure text restarts
        // MainUpdateService with the saved URL and the failure marker, the finished text opens the
        // installer for downPath, and any other text gets an empty Intent with no target.
        if (msg.equals("下载失败，点击重新下载")) {
            Intent intent = new Intent(activity, MainUpdateService.class);
            intent.putExtra("apkUrl", SharedPreUtil.getApkDownloadUrl());
            intent.putExtra("DownLoadFailure", "DownLoadFailure");
            builder.setContentIntent(PendingIntent.getService(activity, 0, intent, flags));
        } else if (msg.equals("下载完成，点击安装")) {
            builder.setContentIntent(PendingIntent.getActivity(activity, 0, installIntent(activity, downPath), flags));
        } else {
            builder.setContentIntent(PendingIntent.getActivity(activity, 0, new Intent(), flags));
        }
        // Id 0 on every call, so each update replaces the same notification in place.
        notificationManager.notify(0, builder.build());
    }

    /**
     * 安装下载好的安装包
     */
    public void getContentIntent(Activity activity, String filePath) {
        activity.startActivity(installIntent(activity, filePath));
    }

    private Intent installIntent(Context context, String filePath) {
        File apkFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.altato.pocketassisteddoc.file.provider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
        }
        return intent;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public void setLoadFailure(String loadFailure) {
        LoadFailure = loadFailure;
    }

    public void setNetworkMessage1(String networkMessage1) {
        this.networkMessage1 = networkMessage1;
    }

    /**
     * These getters let the download side drive the progress dialog: the bar, the size text, the
     * start button and the dialog itself.
     */
    public DownLoadProgressbar getmProgress() {
        return mProgress;
    }

    public TextView getmSize() {
        return mSize;
    }

    public TextView getmStart() {
        return mStart;
    }

    public Dialog getDialogProgress() {
        return dialogProgress;
    }
}
