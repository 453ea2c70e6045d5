/*
 * Opens one greenDAO database per logged-in user and keeps its session in static fields until
 * closeDataBase drops it. init must run first; getDaoSession then builds the path from the saved
 * uid, so uid 1001 gives Db/1001/e_life.db under the app's private Db directory.
 */
package com.altato.pocketassisteddoc.db;

import android.content.Context;

import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.greendao.gen.DaoMaster;
import com.altato.pocketassisteddoc.greendao.gen.DaoSession;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import java.io.File;

/**
 * 数据库管理：每个用户一个数据库文件 <getDir("Db")>/<uid>/e_life.db
 */
public class DaoManager {
    private static final String DB_NAME = "e_life.db";
    private static DaoManager manager;
    private static DaoMaster.DevOpenHelper helper;
    private static DaoSession daoSession;
    private Context context;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (manager == null) {
            manager = new DaoManager();
        }
        return manager;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 打开当前登录用户（SP_UID）的数据库
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            // A null uid makes the File constructor below throw NullPointerException, so a uid
            // must be saved before the first call.
            String uid = SharedPreUtil.getUid(context, Constant.SP_UID, null);
            File dir = new File(context.getDir("Db", Context.MODE_PRIVATE), uid);
            dir.mkdirs();
            helper = new DaoMaster.DevOpenHelper(context, new File(dir, DB_NAME).getAbsolutePath());
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    /**
     * 关闭数据库，下次 getDaoSession 时打开当时登录用户的数据库
     */
    public static void closeDataBase() {
        // Both fields are cleared, so after a user switch the next getDaoSession opens the new
        // user's file instead of returning the old session.
        if (helper != null) {
            helper.close();
            helper = null;
        }
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
    }
}
