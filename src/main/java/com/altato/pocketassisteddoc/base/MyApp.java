/*
 * Application subclass that runs once per process: it stores the application context and itself in
 * static fields and shows a toast when offline. It then sets up the global helpers, the database,
 * QR scanning, the image picker, the indexed default EventBus, crash reporting and push. The uid
 * saved under Constant.SP_UID decides whether the database is opened, whether Stetho inspects it
 * and whether a JPush alias is set. The static getters return null until onCreate has set the
 * fields.
 */
package com.altato.pocketassisteddoc.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.facebook.stetho.Stetho;
import com.facebook.stetho.dumpapp.DumperPlugin;
import com.facebook.stetho.inspector.database.DatabaseFilesProvider;
import com.facebook.stetho.inspector.database.SqliteDatabaseDriver;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.inspector.protocol.module.Database;
import com.altato.pocketassisteddoc.MyEventBusIndex;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.ImagePicketUtil;
import com.altato.pocketassisteddoc.util.NetworkState;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MyApp extends Application {

    private static Context context;
    public static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The toast only warns; startup continues whether or not a network is connected.
        if (!NetworkState.networkConnected(this)) {
            Toast.makeText(this, "当前网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
        // Sets instance before the other setup steps, so any of them that call getInstance get
        // this object rather than null.
        init();
        Global.init(this);
        initDatabass();
        ZXingLibrary.initDisplayOpinion(this);
        initImagePicker();
        // installDefaultEventBus sets the instance returned by EventBus.getDefault, and it throws
        // if a default bus already exists, so this must run before anything calls getDefault.
        EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        //调试模式输出日志
        JPushInterface.setDebugMode(false);
        //初始化sdk
        JPushInterface.init(this);
        initJPush();
        // Stetho is set up only when a uid is stored, because the per-user database path below is
        // built from it.
        String uid = SharedPreUtil.getUid(getContext(), Constant.SP_UID, null);
        if (!TextUtils.isEmpty(uid) && uid != null) {
            initWhatchDateBases(uid);
        }
    }

    private void init() {
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes kept in secondary
        // dex files can be loaded during startup.
        MultiDex.install(this); //注册MultiDex方法
    }

    /**
     * Lists every database name from databaseList, plus the per-user file; for uid "u1" that file
     * is <app Db dir>/u1/e_life.db, where getDir creates the private "Db" directory if needed.
     */
    private void initWhatchDateBases(String uid) {
        DatabaseFilesProvider databaseFilesProvider = new DatabaseFilesProvider() {
            @Override
            public List<File> getDatabaseFiles() {
                List<File> databaseFiles = new ArrayList<>();
                // List database's in path '/data/data/<package>/database/' using getDatabaseList
                for (String filename : context.databaseList()) {
                    databaseFiles.add(new File(filename));
                }
                String dbDir = getContext().getApplicationContext().getDir("Db", Context.MODE_PRIVATE).getAbsolutePath();
                dbDir = dbDir + "/" + uid;
                String dbPath = dbDir + "/" + "e_life.db";
                // Add custom database directories using canonical file paths
                databaseFiles.add(new File(dbPath));
                return databaseFiles;
            }
        };
        Stetho.DefaultInspectorModulesBuilder builder = new Stetho.DefaultInspectorModulesBuilder(context)
                .databaseFiles(databaseFilesProvider);

        // The cast relies on finish returning an ArrayList; each Database module is swapped for
        // one whose SQLite driver uses the same provider, so the per-user file can be inspected.
        ArrayList<ChromeDevtoolsDomain> list = (ArrayList<ChromeDevtoolsDomain>) builder.finish();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof Database) {
                Database database = new Database();
                database.add(new SqliteDatabaseDriver(this, databaseFilesProvider));
                list.set(i, database);
            }
        }
        // Initialises Stetho with the default dumper plugins and the modified inspector module
        // list.
        Stetho.initialize(
                new Stetho.Initializer(context) {
                    @Override
                    protected Iterable<DumperPlugin> getDumperPlugins() {
                        return new Stetho.DefaultDumperPluginsBuilder(context).finish();
                    }

                    @Override
                    protected Iterable<ChromeDevtoolsDomain> getInspectorModules() {
                        return list;
                    }
                });
    }

    private void initDatabass() {
        String uid = SharedPreUtil.getUid(context, Constant.SP_UID, null);
        if (!TextUtils.isEmpty(uid) && uid != null) {
            // The database is opened only when a uid is stored.
            DbUtil.init("e_life.db", context);
        }

    }

    public static Context getContext() {
        return context;
    }

    private void initImagePicker() {
        ImagePicketUtil.init();
    }

    /**
     * Reads the uid at call time, so the alias follows whichever uid is stored then; it uses the
     * static context, so it must run after onCreate has set it. The callback only logs the status
     * code.
     */
    public static void initJPush() {
        String uid = SharedPreUtil.getUid(getContext(), Constant.SP_UID, null);
        if (uid != null) {
            //调用JPush API设置Alias
            JPushInterface.setAlias(context, uid, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                   Log.i("JPush", "Jpush status: " + i);
                }
            });
        }
    }
}
