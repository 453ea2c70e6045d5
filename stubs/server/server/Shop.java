package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static server.Server.md5;
import static server.Server.ok;

/**
 * The web shop's sign-in (loginEshop, on the shop's own host: here this server, named by the app's "shop" property)
 * and eshopSession. Each sign-in opens a new shop session for the user; the shop's user number stays the same.
 */
class Shop {
    private static final String SALT = "<ESHOP_PASSWORD_SALT>";

    static void install(Server s) {
        State st = s.st;

        // ?url=/user/signin, multipart json = {"kdyz_no":uid,"password":MD5(salt+uid)[8..24],"nick_name","mobile_phone"}
        s.route("ECMobile/", r -> {
            JsonObject json;
            try {
                json = new JsonParser().parse(r.p("json")).getAsJsonObject();
            } catch (RuntimeException e) {
                json = new JsonObject();
            }
            String uid = text(json, "kdyz_no");
            if (!"/user/signin".equals(r.p("url"))) {
                return status(0, "接口不存在");
            }
            if (uid == null || !st.users.containsKey(uid)) {
                return status(0, "用户不存在");
            }
            if (!md5(SALT + uid).substring(8, 24).equals(text(json, "password"))) {
                return status(0, "密码错误");
            }
            JsonObject data = new JsonObject();
            data.add("session", newSession(st, uid));
            JsonObject o = status(1, "");
            o.add("data", data);
            return o;
        });
        s.route("elife-authorize/authorize/eshopSession", r -> {
            JsonObject o = ok();
            o.add("obj", newSession(st, r.me().uid));
            return o;
        });
    }

    /** {"sid","uid"}: a new session id, and the user's shop number (made at the first sign-in). */
    private static JsonObject newSession(State st, String uid) {
        String sid = st.newId("es");
        st.shopSids.put(uid, sid);
        JsonObject session = new JsonObject();
        session.addProperty("sid", sid);
        session.addProperty("uid", st.shopUids.computeIfAbsent(uid, k -> String.valueOf(st.shopUids.size() + 1)));
        return session;
    }

    private static JsonObject status(int succeed, String errorDesc) {
        JsonObject status = new JsonObject();
        status.addProperty("succeed", succeed);
        status.addProperty("error_desc", errorDesc);
        JsonObject o = ok();
        o.add("status", status);
        return o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
