package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;

import static server.Server.list;
import static server.Server.md5;
import static server.Server.ok;

/**
 * Endpoints of the start and the account screens: SMS codes, register, logins (password, SMS, WeChat), token check,
 * password and phone changes, the user's profile,
 * the recent-message list, sync update/confirm, the version check, and the lists MainActivity's tabs and
 * InitDataService load on opening.
 */
class Account {
    private static final String A = "elife-authorize/authorize/", U = "elife-user/userInfo/",
            C = "elife-contact/", CHAT = "elife-chat/chat/", SYNC = "elife-sync/sync/";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void install(Server s) {
        State st = s.st;

        s.route(A + "sms/registerCaptcha", r -> {
            r.checkMacSign();
            if (st.byMobile(r.need("mobile")) != null) {
                throw new Server.Fail(400, "手机号码已经存在");
            }
            return sendSms(st, r.need("mobile"));
        });
        s.route(A + "sms/loginCaptcha", r -> {
            r.checkMacSign();
            registered(st, r.need("mobile"));
            return sendSms(st, r.need("mobile"));
        });
        s.route(A + "sms/setPasswordCaptcha", r -> {
            if (!r.me().mobile.equals(r.p("mobile"))) {
                throw new Server.Fail(400, "手机号码与当前账号不一致");
            }
            return sendSms(st, r.p("mobile"));
        });
        s.route(A + "absentMobile", r -> {
            if (st.byMobile(r.need("mobile")) != null) {
                throw new Server.Fail(2000, "手机号码已经存在");
            }
            return ok();
        });
        s.route(A + "register", r -> {
            r.checkAppSign();
            String mobile = r.need("mobile");
            if (st.byMobile(mobile) != null) {
                throw new Server.Fail(400, "手机号码已经存在");
            }
            String password = r.need("password");
            useSms(st, mobile, r.p("smsCaptcha"));
            State.User u = st.addUser(mobile, password, "1".equals(r.p("userType")) ? 1 : 2);
            if (r.p("wxId") != null && !r.p("wxId").isEmpty()) {
                st.wxUids.put(r.p("wxId"), u.uid);
            }
            return login(st, u);
        });
        s.route(A + "loginByPassword", r -> {
            r.checkAppSign();
            State.User u = registered(st, r.need("username"));
            String sign = md5(u.passwordMd5 + u.mobile + r.p("userNoncestr") + r.p("userTimestamp"));
            if (!sign.equals(r.p("password"))) {
                throw new Server.Fail(400, "密码错误");
            }
            return login(st, u);
        });
        s.route(A + "loginByMobile", r -> {
            r.checkAppSign();
            State.User u = registered(st, r.need("mobile"));
            useSms(st, u.mobile, r.p("smsCaptcha"));
            if (r.p("password") != null && !r.p("password").isEmpty()) {
                u.passwordMd5 = r.p("password");
            }
            return login(st, u);
        });
        s.route(A + "checkToken", r -> login(r.session()));

        // WeChat: the id that WeChat's answer carries is bound to one account; an unbound id binds to a mobile by SMS
        // (an account is made for a mobile that has none, as a WeChat sign-up).
        s.route(A + "loginByWx", r -> {
            r.checkAppSign();
            String uid = st.wxUids.get(r.need("wxId"));
            if (uid == null || !st.users.containsKey(uid)) {
                throw new Server.Fail(400, "该微信尚未绑定手机号");
            }
            return login(st, st.users.get(uid));
        });
        s.route(A + "sms/bindWxCaptcha", r -> {
            r.checkMacSign();
            r.need("wxId");
            return sendSms(st, r.need("mobile"));
        });
        s.route(A + "bindWxByMobile", r -> {
            r.checkAppSign();
            String wxId = r.need("wxId"), mobile = r.need("mobile");
            useSms(st, mobile, r.p("smsCaptcha"));
            State.User u = st.byMobile(mobile);
            if (u == null) {
                u = st.addUser(mobile, null, 2);
            }
            st.wxUids.put(wxId, u.uid);
            return login(st, u);
        });

        // Changes of the signed-in account: the password by an SMS code to its mobile, the mobile by a code sent to
        // the new one.
        s.route(A + "setPasswordByMobile", r -> {
            State.User u = r.me();
            String password = r.need("password");
            useSms(st, u.mobile, r.p("smsCaptcha"));
            u.passwordMd5 = password;
            JsonObject o = ok();
            o.addProperty("msg", "密码修改成功");
            return o;
        });
        s.route(A + "sms/bindMobileCaptcha", r -> {
            r.me();
            r.checkMacSign();
            if (st.byMobile(r.need("mobile")) != null) {
                throw new Server.Fail(400, "手机号码已经存在");
            }
            return sendSms(st, r.p("mobile"));
        });
        s.route(A + "bindMobile", r -> { // the app's path is authorize//bindMobile; Server folds the slashes
            State.User u = r.me();
            String mobile = r.need("mobile");
            if (st.byMobile(mobile) != null) {
                throw new Server.Fail(400, "手机号码已经存在");
            }
            useSms(st, mobile, r.p("smsCaptcha"));
            st.uidByMobile.remove(u.mobile);
            u.mobile = mobile;
            st.uidByMobile.put(mobile, u.uid);
            return ok();
        });

        s.route(U + "findDoctorById", r -> st.doctorUser(target(r)));
        s.route(U + "findUserInfoById", r -> {
            JsonObject o = ok();
            o.add("obj", st.userObj(target(r)));
            return o;
        });
        s.route(U + "saveUserInfo", r -> {
            State.User u = r.me();
            if (r.has("name")) u.name = r.p("name");
            if (r.has("email")) u.email = r.p("email");
            if (r.has("idCard")) u.idCard = r.p("idCard");
            if (r.has("sex")) u.sex = r.p("sex").matches("[0-2]") ? Integer.parseInt(r.p("sex")) : 0;
            if (r.has("userType") && r.p("userType").matches("[12]")) u.userType = Integer.parseInt(r.p("userType"));
            if (r.has("patientId")) u.patientId = r.p("patientId");
            return ok();
        });
        s.route(U + "saveDoctor", r -> {
            State.User u = r.me();
            if (r.has("hospitalId")) u.hospitalId = r.p("hospitalId");
            if (r.has("hospitalName")) u.hospitalName = r.p("hospitalName");
            if (r.has("department")) u.department = r.p("department");
            if (r.has("doctorTitle")) u.doctorTitle = r.p("doctorTitle");
            if (r.has("learnTitle")) u.learnTitle = r.p("learnTitle");
            if (r.has("education")) u.education = r.p("education");
            if (r.has("majorTitle")) u.majorTitle = r.p("majorTitle");
            if (r.has("tutorTitle")) u.tutorTitle = r.p("tutorTitle");
            if (r.has("closeInfo")) u.closeInfo = r.p("closeInfo");
            return ok();
        });
        s.route(U + "headImage", r -> {
            State.User u = r.me();
            Req.Part f = r.file("headImage");
            if (f == null || f.data.length == 0) {
                throw new Server.Fail(400, "请选择头像图片");
            }
            u.headImage = s.saveFile(f.data, f.filename, f.contentType);
            JsonObject o = ok();
            o.add("obj", st.userObj(u));
            return o;
        });

        s.route(CHAT + "getMsgList", r -> {
            JsonObject o = ok();
            o.add("msgList", st.msgLists.getOrDefault(r.me().uid, list()));
            return o;
        });
        s.route(CHAT + "saveMsgList", r -> {
            String uid = r.me().uid;
            JsonElement e;
            try {
                e = new JsonParser().parse(r.need("content"));
            } catch (RuntimeException ex) {
                e = null;
            }
            if (e == null || !e.isJsonArray()) {
                throw new Server.Fail(400, "消息列表格式错误");
            }
            st.msgLists.put(uid, e.getAsJsonArray());
            return ok();
        });
        s.route(SYNC + "update", r -> st.syncUpdate(r.me().uid));
        s.route(SYNC + "confirm", r -> {
            String v = r.p("version");
            st.syncConfirm(r.me().uid, v != null && v.matches("\\d+") ? Long.parseLong(v) : 0);
            return ok();
        });
        s.route("elife-base/appVersion2/check", r -> {
            JsonObject o = ok();
            o.addProperty("appStatus", st.appStatus);
            o.addProperty("downloadUrl", st.downloadUrl);
            o.addProperty("indexUrl", st.indexUrl);
            return o;
        });
    }

    private static JsonObject sendSms(State st, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.sms.put(mobile, code);
        // No SMS is sent here: the six-digit code is printed to this server's console, and a
        // tester reads it there and passes it back as smsCaptcha. The code is also kept in st.sms
        // until useSms matches it.
        System.out.println("[server] SMS code for " + mobile + ": " + code);
        long timestamp = System.currentTimeMillis();
        JsonObject o = ok();
        o.addProperty("msg", "验证码已发送");
        o.addProperty("checkSign", md5("captcha=" + code + "&mobile=" + mobile + "&timestamp=" + timestamp));
        o.addProperty("timestamp", timestamp);
        return o;
    }

    private static void useSms(State st, String mobile, String code) {
        if (code == null || !code.equals(st.sms.get(mobile))) {
            throw new Server.Fail(400, "验证码错误");
        }
        st.sms.remove(mobile);
    }

    private static State.User registered(State st, String mobile) {
        State.User u = st.byMobile(mobile);
        if (u == null) {
            throw new Server.Fail(400, "该手机号码尚未注册");
        }
        return u;
    }

    /** The user named by the uid parameter (the caller when absent), for a valid token. */
    private static State.User target(Req r) {
        State.User me = r.me();
        String uid = r.p("uid");
        State.User u = uid == null || uid.isEmpty() ? me : r.srv.st.users.get(uid);
        if (u == null) {
            throw new Server.Fail(400, "用户不存在");
        }
        return u;
    }

    /** A login: the account's earlier sessions end (their tokens get 1001), as one account has one session. */
    private static JsonObject login(State st, State.User u) {
        st.sessions.values().removeIf(x -> x.uid.equals(u.uid));
        return login(st.newSession(u.uid));
    }

    private static JsonObject login(State.Session s) {
        JsonObject o = ok();
        o.addProperty("token", s.token);
        o.addProperty("expireTime", s.expireTime);
        o.addProperty("uid", s.uid);
        return o;
    }
}
