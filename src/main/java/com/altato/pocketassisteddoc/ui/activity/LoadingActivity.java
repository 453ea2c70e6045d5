/*
 * Startup screen. It runs fullscreen, creates the push client and shows the stored hospital name
 * and the app version. It requires five runtime permissions before moving on. With all of them
 * granted, a first launch goes to WelcomeActivity after one second, and other launches go through
 * checkToken. checkToken picks LoginActivity, or starts SyncService and opens MainActivity.
 * Permission results arrive through EasyPermissions: a full grant continues the same way, and a
 * denial finishes the screen. All navigation is posted on one Handler whose pending callbacks are
 * cleared in onDestroy.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.webSocketservice.PushClient;
import com.altato.pocketassisteddoc.webSocketservice.SyncService;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

//启动页
public class LoadingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Created in initView, so checkToken and the permission callbacks must not run before
     * initView.
     */
    private Handler handler;
    private TextView tv_version, tv_department;
    /**
     * Request code that both permission callbacks match against.
     */
    private int PERMISSION_CODE = 1000;
    private String[] perms1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Called after super.onCreate, once per creation of this screen.
        PushClient.create();
    }

    private Boolean isFirstIn() {
        // Missing key counts as a first launch.
        return SharedPreUtil.getBoolean(this, "com.altato.pocketassisteddoc.base.FIRST_KEY_OPEN", true);
    }

    public void checkToken() {
        final String token = SharedPreUtil.getToken(this, "com.altato.pocketassisteddoc.login.SP_TOKEN", null);

        // When the stored db version is below 18, login is forced after one second, whatever the
        // token.
        if (SharedPreUtil.getDbVersions() < 18) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIHelper.jumpToAndFinish(mContext, LoginActivity.class);
                }
            }, 1000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only a non-empty stored token leads to the main screen; null or "" goes to
                    // login after 100 ms.
                    if (!TextUtils.isEmpty(token) && token != null) {
                        // The sync service is started before moving to MainActivity, and only on
                        // the token path.
                        SyncService.startSyncService(LoadingActivity.this);
                        Bundle bundle = new Bundle();
                        bundle.putString("appKey", "appKey");
                        UIHelper.jumpToAndFinish(LoadingActivity.this, MainActivity.class, bundle);
                    } else {
                        UIHelper.jumpToAndFinish(mContext, LoginActivity.class);
                    }
                }
            }, 100);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_loading;
    }

    @Override
    public void initView() {
        handler = new Handler();
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_department = (TextView) findViewById(R.id.tv_department);
        String hospitalName = SharedPreUtil.getHospitalName();
        if (!TextUtils.isEmpty(hospitalName)) {
            tv_department.setVisibility(View.VISIBLE);
            tv_department.setText(hospitalName);
        }

        try {
            String versionName = getVersionName();
            // Without a version name, or if reading it throws, the label is left as the layout
            // sets it.
            if (versionName != null) {
                tv_version.setText("口袋医助 " + versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        perms1 = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA",
                "android.permission.ACCESS_COARSE_LOCATION"};
        // All five must already be granted; otherwise the system request starts and navigation
        // waits for its callbacks.
        if (EasyPermissions.hasPermissions(this, perms1)) {
            final Intent intent = new Intent();
            if (isFirstIn()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        intent.setClass(LoadingActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            } else {
                checkToken();
            }
        } else {
            // Shows this rationale text with the request; the answer reaches
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "请开启相关权限，否侧无法正常使用", PERMISSION_CODE, perms1);
        }
    }

    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // 按当前包名读取包信息，flags为0
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes the pending delayed jumps so none can start an activity after this screen is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted and/or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Proceeds only when every requested permission is in the granted list; a partial grant
        // does nothing here and the denied callback handles it.
        if (requestCode == PERMISSION_CODE && perms.size() == perms1.length) {
            final Intent intent = new Intent();
            if (isFirstIn()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        intent.setClass(LoadingActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            } else {
                checkToken();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial for this request closes the splash screen, leaving the app without further
        // navigation.
        if (requestCode == PERMISSION_CODE) {
            finish();
            return;
        }
    }
}
