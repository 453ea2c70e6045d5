/*
 * Stores and reads the app's settings and login details as key-value pairs in one private
 * SharedPreferences file, CONFIG_FILE_NAME, through static helpers. Methods that take a Context
 * and methods that use MyApp.getContext() open that same file, so a value written one way is
 * visible the other way. The older helpers write with commit, which blocks until the disk write
 * ends. The login-detail setters use apply, which updates memory at once and writes later. The
 * e-shop session setters also stamp an expiry time and a reload flag, which needRefreshEshop and
 * needReloadMall read back.
 */
package com.altato.pocketassisteddoc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.text.TextUtils;

import com.altato.pocketassisteddoc.base.MyApp;

/**
 * Sharedpreference工具类
 */
public class SharedPreUtil {

    /**
     * Key strings for the update and original-image entries. Every key in this class, and every
     * uid passed to saveContactIdByUid, names an entry in the same file, so two equal strings
     * would share one value.
     */
    private static final String APK_PROGRESS = "com.elife.pocketassistedpat.APK_PROGRESS";
    private final static String OriginalImgBoolean="com.elife.pocketassistedpat.OriginalImgBoolean";
    private static final String APK_DOWN_URL = "com.elife.pocketassistedpat.APK_DOWN_URL";
    private static final String APP_VERSION = "com.elife.pocketassistedpat.APP_VERSION";
    /**
     * Evaluated once at class initialization, so it keeps the external storage path seen at that
     * moment.
     */
    public static final String originalImgDir=Environment.getExternalStorageDirectory()+ "/elife_cache/";
    // 配置文件名
    private static final String CONFIG_FILE_NAME = "config_elife";

    // 获取 String类型的值
    public static String getString(Context context, String key, String defValue) {
        // Returns defValue when the key is absent. If the key holds a value of another type,
        // SharedPreferences throws ClassCastException, and the same holds for each typed getter
        // here.
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    // 保存String类型的值
    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes to disk on the calling thread before returning. Its boolean result is
        // ignored, so a failed write goes unreported.
        editor.commit();
    }

    // 获取boolean类型的值
    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    // 保存boolean类型的值
    public static void saveBoolean(Context context, String key,
                                   Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The Boolean is unboxed here, so a null value throws NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    // 获取int类型的值
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    // 保存int类型的值
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    // 获取Long类型的值
    public static Long getLong(Context context, String key, Long defValue) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        // The default is unboxed and the result is boxed, so a null defValue throws
        // NullPointerException even when the key exists.
        return sp.getLong(key, defValue);
    }

    // 保存Long类型的值
    public static void saveLong(Context context, String key, Long value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }


    // 保存token，过期时间，uid
    public static void saveTokenAndExpireTimeAnduid(Context context, String tokenKey, String accessToken, String expireTimeKey, String expireTime, String uidKey, String accessUid) {
        // One editor carries all three puts, so the token, expiry time and uid are written
        // together in a single commit. needRefreshEshop finds the token only if tokenKey was
        // "com.altato.pocketassisteddoc.login.SP_TOKEN".
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(tokenKey, accessToken);
        editor.putString(expireTimeKey, expireTime);
        editor.putString(uidKey, accessUid);
        editor.commit();
    }

    // 获取accesstoken
    public static String getToken(Context context, String key, String defValue) {
        // getToken, getExpireTime and getUid with a key behave exactly like getString. The caller
        // must pass the same key used when saving, and gets defValue back when that key is
        // missing.
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    // 获取过期时间
    public static String getExpireTime(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    // 获取uid
    public static String getUid(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    private static final String KEY_NEW_FRIEND_COUNT = "com.altato.pocketassisteddoc.KEY_NEW_FRIEND_COUNT";
    private static final String KEY_NEW_FRIEND_UID = "com.altato.pocketassisteddoc.KEY_NEW_FRIEND_UID";

    /**
     * 保存新好友申请的人数
     */
    public static void saveNewFriendsCount(Context context, int count) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(KEY_NEW_FRIEND_COUNT, count);
        editor.commit();
    }

    /**
     * 读取新好友申请的人数
     */
    public static int getNewFriendsCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        // The default of -1 lets callers tell a count that was never saved from a saved count of
        // 0.
        return sp.getInt(KEY_NEW_FRIEND_COUNT, -1);
    }

    /**
     * 保存最新一条好友申请的uid
     */
    public static void saveNesFriendsUid(Context context, String uid) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_NEW_FRIEND_UID, uid);
        editor.commit();
    }

    /**
     * 读取最新一条好友申请的uid
     */
    public static String getNesFriendsUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        // Returns null until a uid has been saved.
        return sp.getString(KEY_NEW_FRIEND_UID, null);
    }

    /**
     * 保存登录用户信息
     */
    private static final String KEY_USER_NAME = "com.altato.pocketassisteddoc.USER_NAME";
    private static final String KEY_DOCTOR_NUM = "com.altato.pocketassisteddoc.DOCTOR_NUM";
    private static final String KEY_DOCTOR_SHOPPWD = "com.altato.pocketassisteddoc.DOCTOR_SHOPPWD";
    private static final String KEY_HEARD_ICON = "com.altato.pocketassisteddoc.HEARD_ICON";
    private static final String KEY_UID = "com.altato.pocketassisteddoc.UID";
    private static final String KEY_PHONE = "com.altato.pocketassisteddoc.KEY_PHONE";
    private static final String KEY_ESID = "com.altato.pocketassisteddoc.KEY_ESID";
    private static final String KEY_EUID = "com.altato.pocketassisteddoc.KEY_EUID";
    private static final String KEY_ESHOP_SESSION_DEATH_TIME = "com.altato.pocketassisteddoc.KEY_ESHOP_SESSION_DEATH_TIME";

    /**
     * Unlike the setters after it, this one has no empty check, so an empty name is stored as
     * given rather than removed.
     */
    public static void saveUserName(String userName) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_USER_NAME, userName);
        // apply updates the in-memory copy at once, so a following getUserName sees the new name.
        // It writes the file in the background and reports no failure.
        editor.apply();
    }

    public static String getUserName() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no name is stored.
        return sp.getString(KEY_USER_NAME, "");
    }

    public static void saveDoctorNum(String doctorNum) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Null or empty input removes the entry, so getDoctorNum then falls back to its default of
        // an empty string. The same rule holds for every later setter that tests
        // TextUtils.isEmpty.
        if (TextUtils.isEmpty(doctorNum)) {
            editor.remove(KEY_DOCTOR_NUM);
        } else {
            editor.putString(KEY_DOCTOR_NUM, doctorNum);
        }
        editor.apply();
    }

    public static String getDoctorNum() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_DOCTOR_NUM, "");
    }

    public static void saveDoctorShopPwd(String doctorShopPwd) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(doctorShopPwd)) {
            editor.remove(KEY_DOCTOR_SHOPPWD);
        } else {
            editor.putString(KEY_DOCTOR_SHOPPWD, doctorShopPwd);
        }
        editor.apply();
    }

    public static String getDoctorShopPwd() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_DOCTOR_SHOPPWD, "");
    }

    public static void saveHeardIcon(String heardIcon) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(heardIcon)) {
            editor.remove(KEY_HEARD_ICON);
        } else {
            editor.putString(KEY_HEARD_ICON, heardIcon);
        }
        editor.apply();
    }

    public static String getHeardIcon() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Defaults to null, unlike getUserName and getDoctorNum, so callers must handle null when
        // no icon was saved.
        return sp.getString(KEY_HEARD_ICON, null);
    }

    public static void saveUid(String uid) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(uid)) {
            editor.remove(KEY_UID);
        } else {
            editor.putString(KEY_UID, uid);
        }
        editor.apply();
    }

    public static String getUid() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Reads the fixed KEY_UID entry. This is a separate entry from whatever key the caller
        // passes to getUid(Context, String, String) or saveTokenAndExpireTimeAnduid.
        return sp.getString(KEY_UID, null);
    }

    public static void savePhone(String phone) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(phone)) {
            editor.remove(KEY_PHONE);
        } else {
            editor.putString(KEY_PHONE, phone);
        }
        editor.apply();
    }

    public static String getPhone() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_PHONE, null);
    }

    public static void saveEsid(String esid) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clearing the session id also drops the expiry time. needRefreshEshop then compares
        // against its fallback and returns true whenever a token is stored.
        if (TextUtils.isEmpty(esid)) {
            editor.remove(KEY_ESID);
            editor.remove(KEY_ESHOP_SESSION_DEATH_TIME);
        } else {
            // setEshopSessionDeath commits the reload flag and a fresh expiry through its own
            // editors before this editor's apply, so those two values are written before the new
            // id.
            setEshopSessionDeath();
            editor.putString(KEY_ESID, esid);
        }
        editor.apply();
    }

    public static String getEsid() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_ESID, null);
    }

    public static void saveEuid(String euid) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Uses the same pairing as saveEsid. An empty euid also removes the shared expiry time, so
        // clearing either id ends the expiry for both.
        if (TextUtils.isEmpty(euid)) {
            editor.remove(KEY_EUID);
            editor.remove(KEY_ESHOP_SESSION_DEATH_TIME);
        } else {
            // Saving a euid restarts the same shared deadline. If esid and euid are saved in turn,
            // the deadline set by the later call is the one kept.
            setEshopSessionDeath();
            editor.putString(KEY_EUID, euid);
        }
        editor.apply();
    }

    public static String getEuid() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_EUID, null);
    }
    private static final String KEY_DOCTOR_SEX="com.altato.pocketassisteddoc.KEY_DOCTOR_SEX";
    public static void saveDoctorSex(String sex) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(sex)) {
            editor.remove(KEY_DOCTOR_SEX);
        } else {
            editor.putString(KEY_DOCTOR_SEX, sex);
        }
        editor.apply();
    }
    public static String getDoctorSex() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_DOCTOR_SEX, null);
    }
    private static final String KEY_DOCTOR_DEPARTMENT="com.altato.pocketassisteddoc.KEY_DOCTOR_DEPARTMENT";
    public static void saveDoctorDepartment(String department) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(department)) {
            editor.remove(KEY_DOCTOR_DEPARTMENT);
        } else {
            editor.putString(KEY_DOCTOR_DEPARTMENT, department);
        }
        editor.apply();
    }
    public static String getDoctorDepartment() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_DOCTOR_DEPARTMENT, null);
    }
    private static final String KEY_DOCTOR_HOSPITALNAME="com.altato.pocketassisteddoc.KEY_DOCTOR_HOSPITALNAME";

    public static void saveHospitalName(String hospitalName) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(hospitalName)) {
            editor.remove(KEY_DOCTOR_HOSPITALNAME);
        } else {
            editor.putString(KEY_DOCTOR_HOSPITALNAME, hospitalName);
        }
        editor.apply();
    }
    public static String getHospitalName() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_DOCTOR_HOSPITALNAME, null);
    }

    private static final String KEY_DOCTOR_HOSPITALID="com.altato.pocketassisteddoc.KEY_DOCTOR_HOSPITALID";
    public static void saveHospitalId(String hospitalId) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(hospitalId)) {
            editor.remove(KEY_DOCTOR_HOSPITALID);
        } else {
            editor.putString(KEY_DOCTOR_HOSPITALID, hospitalId);
        }
        editor.apply();
    }
    public static String getHospitalId() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_DOCTOR_HOSPITALID, null);
    }

    private static final String KEY_DOCTOR_TITLE="com.altato.pocketassisteddoc.KEY_DOCTOR_TITLE";
    public static void saveDoctorTile(String tile) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(tile)) {
            editor.remove(KEY_DOCTOR_TITLE);
        } else {
            editor.putString(KEY_DOCTOR_TITLE, tile);
        }
        editor.apply();
    }

    public static String getDoctorTile() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_DOCTOR_TITLE, null);
    }

    private static final String KEY_USER_TYPE="com.altato.pocketassisteddoc.KEY_USER_TYPE";
    public static void saveUserType(String type) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(type)) {
            editor.remove(KEY_USER_TYPE);
        } else {
            editor.putString(KEY_USER_TYPE, type);
        }
        editor.apply();
    }

    public static String getUserType() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_USER_TYPE, null);
    }
    private static final String KEY_RELOAD_MALL = "com.altato.pocketassisteddoc.KEY_RELOAD_MALL";

    /**
     * Marks the mall for reload and moves the e-shop session deadline forward. It is called only
     * from saveEsid and saveEuid, and only when they receive a non-empty id.
     */
    private static void setEshopSessionDeath() {
        saveReloadMall(true);
        // 1.5 * 3600000 is 5,400,000 ms. The double sum is cast to long, so with now = 1,000,000
        // the stored deadline is 6,400,000.
        saveLong(MyApp.getContext(), KEY_ESHOP_SESSION_DEATH_TIME, (long) (System.currentTimeMillis() + 1.5 * 3600000));
    }

    public static void saveReloadMall(boolean needReload) {
        saveBoolean(MyApp.getContext(), KEY_RELOAD_MALL, needReload);
    }

    public static boolean needRefreshEshop(){
        // When no deadline is stored, the fallback -6666666L is returned. Any current time exceeds
        // it, so a missing deadline counts as passed.
        long createTime = getLong(MyApp.getContext(),KEY_ESHOP_SESSION_DEATH_TIME, -6666666L);
        // Returns true only when a non-empty token is stored under this fixed key and the current
        // time is past the deadline. With a deadline of 6,400,000 and a token present, now =
        // 6,400,001 gives true and now = 6,000,000 gives false.
        return !TextUtils.isEmpty(getToken(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_TOKEN", null)) && System.currentTimeMillis() > createTime;
    }

    public static boolean needReloadMall() {
        // Defaults to true, so before any flag is saved the mall reports that it needs a reload.
        // setEshopSessionDeath sets the flag back to true on each new session id.
        return getBoolean(MyApp.getContext(), KEY_RELOAD_MALL, true);
    }
    /**
     * 软件盘高度
     */
    private static final String KEY_SOFT_MODE_HEIGHT = "com.altato.pocketassisteddoc.KEY_SOFT_MODE_HEIGHT";

    /**
     * 获得软件盘高度
     */
    public static int getSoftModeHeight(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        // A value of -1 means no height has been saved yet.
        return sp.getInt(KEY_SOFT_MODE_HEIGHT, -1);
    }

    /**
     * 保存软件盘高度
     */
    public static void saveSoftModeHeight(Context context, int height) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(KEY_SOFT_MODE_HEIGHT, height);
        editor.commit();
    }

    /**
     * 保存数据的DbVersions
     */
    private static final String KEY_DB_VERSIONS = "com.altato.pocketassisteddoc.KEY_DB_VERSIONS";

    /**
     * 保存数据库版本号
     */
    public static void saveDbVersions(Context context, int versionNum) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(KEY_DB_VERSIONS, versionNum);
        editor.commit();
    }

    /**
     * Reads through MyApp.getContext() while saveDbVersions takes a Context, but both use the same
     * file. Returns -1 when no version was saved.
     */
    public static int getDbVersions() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY_DB_VERSIONS, -1);
    }

    //**********************************APK更新******************************//
    // 保存apk更新的进度的
    public static void saveApkProgress(Context context, int versionNum) {
        // Stores the int argument, named versionNum, under APK_PROGRESS. getApkProgress returns
        // it, or -1 if it was never saved.
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(APK_PROGRESS, versionNum);
        editor.commit();
    }

    // 获取apk更新的进度
    public static int getApkProgress() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(APK_PROGRESS, -1);
    }

    //保存更新app版本对应的apk下载链接
    public static void saveApkDownloadUrl(String versionNum) {
        // The versionNum argument here is stored under APK_DOWN_URL and read back by
        // getApkDownloadUrl, which returns null when nothing is stored.
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(APK_DOWN_URL, versionNum);
        editor.commit();
    }

    public static String getApkDownloadUrl() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(APK_DOWN_URL, null);
    }

    // 更新的版本号
    public static void saveAppVersion(String versionNum) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(APP_VERSION, versionNum);
        editor.commit();
    }

    public static String getAppVersion() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(APP_VERSION, null);
    }

    //**********************************获取设备联系人联系人id******************************//
    public static void saveContactIdByUid(String uid, String loginUid) {
        // The uid itself is the preference key and loginUid is its value. Each uid holds one
        // value, and saving again for the same uid replaces it.
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(uid, loginUid);
        editor.commit();
    }

    public static String getContactIdByUid(String uid) {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Returns null when nothing was saved for this uid.
        return sp.getString(uid, null);
    }
    /*---------保存原图开关---------*/

    public static boolean getOriginalImgBoolean(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        // Defaults to false, so the switch reads as off until a value is saved.
        return sp.getBoolean(OriginalImgBoolean, false);
    }

    public static void saveOriginalImgBoolean(Context context, Boolean OriginalImgBoolean1) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // OriginalImgBoolean is the key constant and OriginalImgBoolean1 is the value. A null
        // value throws NullPointerException on unboxing.
        editor.putBoolean(OriginalImgBoolean, OriginalImgBoolean1);
        editor.commit();
    }
}
