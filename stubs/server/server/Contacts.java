package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;

import static server.Server.list;
import static server.Server.md5;
import static server.Server.ok;

/**
 * Endpoints of the contacts: a member's own settings of a conversation (remark name, mute, pin), the friend list,
 * user searches, friend requests and reports.
 */
class Contacts {
    private static final String C = "elife-contact/", U = "elife-user/userInfo/";

    static void install(Server s) {
        State st = s.st;

        s.route(C + "contact/update", r -> {
            State.Contact c = st.contacts.get(r.need("contactId"));
            State.Member m = c == null ? null : c.members.get(r.me().uid);
            if (m == null) {
                throw new Server.Fail(400, "会话不存在");
            }
            if (r.has("psName")) m.psName = r.p("psName");
            if (r.has("ignore")) m.ignore = "1".equals(r.p("ignore")) ? 1 : 0;
            if (r.has("top")) m.top = "1".equals(r.p("top")) ? 1 : 0;
            if (r.has("status") && r.p("status").matches("\\d+")) m.status = Integer.parseInt(r.p("status"));
            return ok();
        });

        // the caller's friends: one row per cr… conversation, with the caller's own remark name
        s.route(C + "contact/selectContactByUid", r -> {
            String me = r.me().uid;
            JsonArray a = list();
            for (State.Contact c : st.contactsOf(me, "cr")) {
                for (String uid : c.members.keySet()) {
                    State.User u = st.users.get(uid);
                    if (uid.equals(me) || u == null) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("contactId", c.contactId);
                    o.addProperty("uid", u.uid);
                    o.addProperty("name", u.name);
                    o.addProperty("sex", String.valueOf(u.sex));
                    o.addProperty("age", age(u));
                    o.addProperty("birthday", String.valueOf(u.birthday));
                    o.addProperty("t_doctor_department", u.department);
                    o.addProperty("t_contact_psName", c.members.get(me).psName);
                    o.addProperty("headImage", u.headImage);
                    a.add(o);
                }
            }
            return obj(a);
        });

        // by name, of one user type; always 200
        s.route(U + "searchUser", r -> {
            r.me();
            String name = r.p("name");
            JsonArray a = list();
            for (State.User u : st.users.values()) {
                if (name != null && !name.isEmpty() && u.name != null && u.name.contains(name)
                        && String.valueOf(u.userType).equals(r.p("userType"))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("uid", u.uid);
                    info.addProperty("name", u.name);
                    info.addProperty("headImage", u.headImage);
                    info.addProperty("sex", u.sex);
                    info.addProperty("userType", u.userType);
                    info.addProperty("createTime", u.createTime);
                    info.addProperty("patientId", u.patientId);
                    JsonObject o = new JsonObject();
                    o.add("userInfo", info);
                    a.add(o);
                }
            }
            return obj(a);
        });
        // by mobile; obj null (code 200) when nobody has it
        s.route(U + "searchOnlyUser", r -> {
            r.me();
            State.User u = st.byMobile(r.p("value"));
            return obj(u == null ? null : st.userObj(u));
        });
        // the phone book's numbers that have an account; mobile goes back as its MD5, as the app compares it
        s.route(U + "searchInMobileBook", r -> {
            r.me();
            JsonArray a = list();
            for (String m : r.p("mobiles") == null ? new String[0] : r.p("mobiles").split(",")) {
                State.User u = st.byMobile(m.trim());
                if (u == null) {
                    continue;
                }
                JsonObject o = st.userObj(u);
                o.addProperty("sex", String.valueOf(u.sex));
                o.addProperty("modifyTime", String.valueOf(u.createTime));
                o.addProperty("mobile", md5(u.mobile));
                a.add(o);
            }
            return obj(a);
        });
        s.route(U + "queryDoctors", r -> {
            r.me();
            JsonArray a = list();
            for (String uid : r.p("uids") == null ? new String[0] : r.p("uids").split(",")) {
                State.User u = st.users.get(uid.trim());
                if (u != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", u.uid);
                    o.addProperty("name", u.name);
                    o.addProperty("headImage", u.headImage);
                    o.addProperty("department", u.department);
                    o.addProperty("sex", String.valueOf(u.sex));
                    o.addProperty("birthday", u.birthday == 0 ? "" : String.valueOf(u.birthday));
                    a.add(o);
                }
            }
            return obj(a);
        });

        // a request to reqUid (a pending one from the same user is renewed), who hears of it by cmd 11200
        s.route(C + "contactReq/insert", r -> {
            String me = r.me().uid;
            State.User to = st.users.get(r.need("reqUid"));
            if (to == null || to.uid.equals(me)) {
                throw new Server.Fail(400, to == null ? "用户不存在" : "不能添加自己为好友");
            }
            if (st.friendship(me, to.uid) != null) {
                throw new Server.Fail(400, "对方已经是你的好友");
            }
            State.FriendReq q = null;
            for (State.FriendReq x : st.friendReqs) {
                if (x.from.equals(me) && x.to.equals(to.uid) && "0".equals(x.finish)) {
                    q = x;
                }
            }
            if (q == null) {
                q = new State.FriendReq();
                q.reqId = st.newId("rq");
                q.from = me;
                q.to = to.uid;
                st.friendReqs.add(q);
            }
            q.ps = r.p("ps");
            s.queueCmd(to.uid, 11200, me, null, null);
            return ok();
        });
        // the requests addressed to the caller, newest first
        s.route(C + "contactReq/selectByUId", r -> {
            String me = r.me().uid;
            JsonArray a = list();
            for (int i = st.friendReqs.size() - 1; i >= 0; i--) {
                State.FriendReq q = st.friendReqs.get(i);
                State.User u = st.users.get(q.from);
                if (!q.to.equals(me) || u == null) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("uid", u.uid);
                o.addProperty("headImage", u.headImage);
                o.addProperty("name", u.name);
                o.addProperty("sex", String.valueOf(u.sex));
                o.addProperty("birthday", String.valueOf(u.birthday));
                o.addProperty("userType", String.valueOf(u.userType));
                o.addProperty("t_doctor_department", u.userType == 2 && u.department == null ? "" : u.department);
                o.addProperty("t_contact_req_reqId", q.reqId);
                o.addProperty("t_contact_req_contactType", "1");
                o.addProperty("t_contact_req_ps", q.ps);
                o.addProperty("t_contact_req_finish", q.finish);
                a.add(o);
            }
            return obj(a);
        });
        // both become friends in one cr… conversation; the requester hears of it by cmd 11101, and both get its
        // first message, so it shows in their message lists
        s.route(C + "contactReq/agreeContactReq", r -> {
            String me = r.me().uid;
            State.FriendReq q = null;
            for (State.FriendReq x : st.friendReqs) {
                if (x.reqId.equals(r.p("reqId")) && x.to.equals(me)) {
                    q = x;
                }
            }
            if (q == null) {
                throw new Server.Fail(400, "好友请求不存在");
            }
            q.finish = "1";
            String cr = s.befriend(q.from, me);
            s.queueCmd(q.from, 11101, me, cr, null);
            String hello = "我通过了你的好友验证请求，现在我们可以开始聊天了";
            s.queue(me, "chats", Chats.post(s, me, cr, "0", "5001", hello, hello, null));
            JsonObject o = new JsonObject();
            o.addProperty("uid", q.from);
            o.addProperty("contactId", cr);
            return obj(o);
        });

        s.route(C + "userReport/insert", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("uid", r.me().uid);
            o.addProperty("toContactId", r.need("toContactId"));
            o.addProperty("toUids", r.p("toUids"));
            o.addProperty("reportType", r.need("reportType"));
            o.addProperty("ps", r.p("ps"));
            o.addProperty("createTime", System.currentTimeMillis());
            st.reports.add(o);
            return ok();
        });
    }

    private static JsonObject obj(com.google.gson.JsonElement e) {
        JsonObject o = ok();
        o.add("obj", e);
        return o;
    }

    /** Whole years since the birthday, or null when none is set. */
    private static String age(State.User u) {
        if (u.birthday == 0) {
            return null;
        }
        LocalDate b = Instant.ofEpochMilli(u.birthday).atZone(ZoneOffset.ofHours(8)).toLocalDate();
        return String.valueOf(Period.between(b, LocalDate.now(ZoneOffset.ofHours(8))).getYears());
    }
}
