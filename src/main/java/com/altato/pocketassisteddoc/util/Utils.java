/*
 * Static helpers for request ids, signatures, date maths and formatting, file-size text, default
 * avatars and JSON parsing. Each signature is an MD5Util hash over a fixed string concatenation,
 * and timestamps are epoch milliseconds turned into strings. The avatar helpers read a contact's
 * sex through DbUtil and choose a mipmap resource from it. Each formatter creates its own
 * SimpleDateFormat per call in the default time zone.
 */
package com.altato.pocketassisteddoc.util;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.MyApp;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * 类描述：通用工具（签名、时间、格式化、Json解析、默认头像）
 */
public class Utils {
    private static final String APP_ID = "sys_0002";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 本地消息id
     */
    public static String getMessageId() {
        // The random UUID's 36 characters lose their four dashes, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 时间戳（毫秒）
     */
    public static String getTimeSerialNum() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 16位随机字符串 [a-zA-Z0-9]
     */
    public static String getRandomString() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // Each of the 16 picks is an index from 0 to 61 into CHARS.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * appSign = MD5("sys_0002" + timestamp)
     */
    public static String getAppSign(String timestamp) {
        // The app id comes first, then the timestamp: a timestamp of "1700" hashes "sys_00021700".
        return MD5Util.MD5(APP_ID + timestamp);
    }

    /**
     * 密码签名 = MD5(MD5(密码) + 用户名 + noncestr + timestamp)
     */
    public static String getPassWordSign(String password, String username, String noncestr, String timestamp) {
        // The password is hashed on its own first, and that hash is hashed again together with the
        // username, nonce and timestamp in this order.
        return MD5Util.MD5(MD5Util.MD5(password) + username + noncestr + timestamp);
    }

    /**
     * 验证码校验签名，与服务器返回的checkSign比较
     */
    public static String getCheckSign(String code, String mobile, String timestamp) {
        // The key names and their order are part of the hashed text, e.g.
        // "captcha=1234&mobile=139...&timestamp=1700".
        return MD5Util.MD5("captcha=" + code + "&mobile=" + mobile + "&timestamp=" + timestamp);
    }

    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // This is the raw year difference; it drops by one if this year's birthday has not come
        // yet.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Example: the birthday falls in the same month on day 15 and today is day 10, so a
        // difference of 30 becomes 29.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday later than now gives a negative difference, which is returned as 0.
        return age < 0 ? 0 : age;
    }

    public static String formatDate(long time) {
        // HH is the 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    public static String formatDatet2(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    public static String formatDatet3(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String formatDatet4(long time) {
        // Uses the same pattern as formatDatet2, so both return the same text for the same time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    public static String formatDatet44(long time) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(time));
    }

    public static String getLastMonth(long time) {
        return minusMonths(time, 1);
    }

    public static String getLast3Month(long time) {
        return minusMonths(time, 3);
    }

    public static String getLast6Month(long time) {
        return minusMonths(time, 6);
    }

    public static String getLastYear(long time) {
        return minusMonths(time, 12);
    }

    /**
     * Returns epoch milliseconds as a string, not formatted text. Calendar.add clamps the day, so
     * the 31st minus one month in a 30-day month lands on the 30th.
     */
    private static String minusMonths(long time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.MONTH, -months);
        return String.valueOf(calendar.getTimeInMillis());
    }

    /**
     * 文件大小格式化
     */
    public static String FormetFileSize(long size) {
        // "#.00" always prints two decimals: 1536 bytes gives 1.5, which is written "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        // The limits are 1024, 1024² and 1024³. Below 1024 the whole byte count is printed without
        // decimals, and negative sizes take this branch too.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    /**
     * 头像裁剪图片目录，以"/"结尾
     */
    public static String getClipImagePath() {
        File dir = new File(MyApp.getContext().getExternalCacheDir(), "ClipImage");
        // The mkdirs result is ignored, so a directory that already exists is used as is.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 联系人默认头像（按性别）
     */
    public static int getDefaultIcon(String uid) {
        // A true result from DbUtil picks the male doctor icon; anything else picks the female
        // one.
        return DbUtil.getContactSexByUid(uid) ? R.mipmap.ic_doctor_man : R.mipmap.ic_doctor_girl;
    }

    /**
     * 消息列表默认头像：cg 群聊，dp 患者，其他为医生
     */
    public static int getRecentDefaultIcon(String contactId) {
        // The sex is looked up even for group ids, whose result the "cg" branch does not use.
        boolean isMale = DbUtil.getContactSexByUid(contactId);
        if (contactId.startsWith("cg")) {
            return R.mipmap.group_chat;
        } else if (contactId.startsWith("dp")) {
            return isMale ? R.mipmap.nanhuanzhe : R.mipmap.nvhuanzhe;
        }
        return isMale ? R.mipmap.ic_doctor_man : R.mipmap.ic_doctor_girl;
    }

    /**
     * 把Json对象（或Gson Map的toString，如 {idx=0.0, val=120.0}）解析为键值都是字符串的Map
     */
    public static Map<String, String> parseData(String data) {
        Map<String, String> map = new HashMap<>();
        // Gson's JsonParser reads leniently, which is why unquoted Map.toString text parses. Text
        // that is not an object throws when getAsJsonObject is called.
        JsonObject object = new JsonParser().parse(data).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            // Primitives keep their text, so 120.0 stays "120.0". Objects, arrays and JSON null
            // are stored as their JSON text, e.g. "null".
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }

    public static <T> T parseJsonWithGson(String json, Class<T> type) {
        // Malformed JSON throws JsonSyntaxException to the caller.
        return new Gson().fromJson(json, type);
    }

    /**
     * 同parseJsonWithGson，解析失败时返回null
     */
    public static <T> T parseJsonWithGson2(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
