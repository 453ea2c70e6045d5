package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static server.Server.list;
import static server.Server.ok;

/**
 * Endpoints of group chats (cg… conversations) and doctor teams: create, details, members, rename, icons, quit and
 * dissolve, with the sync cmds that tell the other members (11300/11301 joined, 11401 quit, 11402/11403 removed,
 * 11400 dissolved, 11500 changed).
 */
class Groups {
    private static final String C = "elife-contact/contact/", T = "elife-contact/contactTag/";

    static void install(Server s) {
        State st = s.st;

        s.route(C + "insertGroup2", r -> {
            State.User me = r.me();
            Set<String> uids = new LinkedHashSet<>();
            uids.add(me.uid);
            uids.addAll(users(r, r.p("uids"), r.p("doctorTagIds")));
            if (uids.size() < 2) {
                throw new Server.Fail(400, "成员个数不得低于1");
            }
            State.Contact c = st.addContact("cg", me.uid, uids.toArray(new String[0]));
            c.groupName = r.need("groupName");
            for (String u : uids) {
                if (!u.equals(me.uid)) {
                    s.queueCmd(u, 11301, c.contactId, null, me.uid);
                }
            }
            return obj(c.contactId, uids);
        });
        s.route(C + "selectGroupByUid", r -> {
            String me = r.me().uid;
            JsonArray l = list();
            for (State.Contact c : st.contactsOf(me, "cg")) {
                JsonObject g = group(st, c, me);
                g.addProperty("memberCount", c.members.size());
                g.addProperty("modifyTime", c.modifyTime);
                l.add(g);
            }
            JsonObject o = new JsonObject();
            o.add("contactGroup", l);
            return answer(o);
        });
        s.route(C + "selectGroupAllByUid", r -> {
            Set<String> uids = new LinkedHashSet<>();
            for (State.Contact c : st.contactsOf(r.me().uid, "cg")) {
                uids.addAll(c.members.keySet());
            }
            JsonObject o = new JsonObject();
            o.add("userInfo", users(st, uids));
            return answer(o);
        });
        s.route(C + "selectGroupById", r -> {
            // answered for a member named by uid: the caller, or the master whom a QR code names (ScanResultActivity)
            State.Contact c = group(r, false);
            String who = r.p("uid") == null || r.p("uid").isEmpty() ? r.me().uid : r.p("uid");
            if (!c.members.containsKey(who)) {
                throw new Server.Fail(400, "你不在该群聊中");
            }
            return answer(group(st, c, r.me().uid));
        });
        s.route(C + "selectMemberByContactId", r -> answer(users(st, group(r, true).members.keySet())));
        s.route(C + "insertContactMember2", r -> {
            // uid is the member who brings the new ones in: the caller, or the master whom a QR code names
            State.User me = r.me();
            State.Contact c = group(r, false);
            String by = r.need("uid");
            Set<String> added = new LinkedHashSet<>(users(r, r.p("uids"), r.p("doctorTagIds")));
            if (!c.members.containsKey(by) || !by.equals(me.uid) && !(added.size() == 1 && added.contains(me.uid))) {
                throw new Server.Fail(400, "你不在该群聊中");
            }
            added.removeAll(c.members.keySet());
            if (added.isEmpty()) {
                throw new Server.Fail(400, "所选成员已在群聊中");
            }
            String list = String.join(",", added);
            for (String u : c.members.keySet()) {
                if (!u.equals(me.uid)) {
                    s.queueCmd(u, 11300, c.contactId, list, by);
                }
            }
            for (String u : added) {
                c.members.put(u, new State.Member());
                if (!u.equals(me.uid)) {
                    s.queueCmd(u, 11301, c.contactId, null, by);
                }
            }
            c.modifyTime = System.currentTimeMillis();
            return obj(c.contactId, added);
        });
        s.route(C + "deleteContactMember", r -> {
            String me = r.me().uid;
            State.Contact c = group(r, true);
            Set<String> gone = new LinkedHashSet<>(users(r, r.need("uids"), null));
            if (gone.size() == 1 && gone.contains(me)) {
                c.members.remove(me);
                if (c.members.isEmpty()) {
                    st.contacts.remove(c.contactId);
                } else if (me.equals(c.masterUid)) {
                    c.masterUid = c.members.keySet().iterator().next();
                }
                for (String u : c.members.keySet()) {
                    s.queueCmd(u, 11401, c.contactId, me, null);
                }
            } else {
                if (!me.equals(c.masterUid)) {
                    throw new Server.Fail(400, "只有群主可以移除成员");
                }
                gone.retainAll(c.members.keySet());
                gone.remove(me);
                if (gone.isEmpty()) {
                    throw new Server.Fail(400, "所选成员不在群聊中");
                }
                for (String u : gone) {
                    c.members.remove(u);
                    s.queueCmd(u, 11402, c.contactId, me, null);
                }
                for (String u : c.members.keySet()) {
                    if (!u.equals(me)) {
                        s.queueCmd(u, 11403, c.contactId, String.join(",", gone), me);
                    }
                }
            }
            c.modifyTime = System.currentTimeMillis();
            return obj(c.contactId, gone);
        });
        s.route(C + "updateGroup", r -> {
            State.Contact c = group(r, true);
            if (!r.me().uid.equals(c.masterUid)) {
                throw new Server.Fail(400, "只有群主可以修改群名称");
            }
            c.groupName = r.need("groupName");
            changed(s, c, r.me().uid);
            return ok();
        });
        s.route(C + "modifyContactGroupImg", r -> {
            State.Contact c = group(r, true);
            c.headImage = upload(s, r);
            changed(s, c, r.me().uid);
            JsonObject o = new JsonObject();
            o.addProperty("contactId", c.contactId);
            o.addProperty("headImage", c.headImage);
            return answer(o);
        });

        s.route(T + "selectDTByUid2", r -> {
            String me = r.me().uid;
            JsonArray l = list();
            for (State.Team t : st.teams.values()) {
                if (t.members.contains(me)) {
                    JsonObject o = team(t);
                    o.addProperty("headImage", t.headImage);
                    o.addProperty("num", t.members.size());
                    l.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("doctorTag", l);
            return answer(o);
        });
        s.route(T + "insertDT2", r -> {
            State.User me = r.me();
            State.Team t = new State.Team();
            t.doctorTagId = st.newId("dt");
            t.recordId = ++st.teamRecordIds;
            t.uid = me.uid;
            t.tagName = r.need("tagName");
            t.members.add(me.uid);
            t.members.addAll(users(r, r.need("uids"), null));
            st.teams.put(t.doctorTagId, t);
            JsonObject o = new JsonObject();
            o.addProperty("doctorTagId", t.doctorTagId);
            return answer(o);
        });
        s.route(T + "selectDT2", r -> {
            State.Team t = team(r, false);
            JsonObject o = new JsonObject();
            o.add("doctorTag", team(t));
            o.add("user", users(st, t.members));
            return answer(o);
        });
        s.route(T + "addDoctor2", r -> {
            State.Team t = team(r, false);
            t.members.addAll(users(r, r.need("uids"), null));
            return ok();
        });
        s.route(T + "deleteDoctor2", r -> {
            State.Team t = team(r, true);
            List<String> gone = users(r, r.need("uids"), null);
            gone.remove(t.uid);
            t.members.removeAll(gone);
            return ok();
        });
        s.route(T + "modifyDT", r -> {
            team(r, false).tagName = r.need("tagName");
            return ok();
        });
        s.route(T + "deleteDT2", r -> {
            State.Team t = team(r, false);
            if (t.uid.equals(r.me().uid)) {
                st.teams.remove(t.doctorTagId);
            } else {
                t.members.remove(r.me().uid);
            }
            return ok();
        });
        s.route(T + "headImg", r -> {
            team(r, false).headImage = upload(s, r);
            return ok();
        });
    }

    /** The users named by a comma list of uids and by the members of a comma list of teams (400 for an unknown one). */
    private static List<String> users(Req r, String uids, String doctorTagIds) {
        State st = r.srv.st;
        List<String> l = new ArrayList<>();
        for (String u : uids == null ? new String[0] : uids.split(",")) {
            if (!u.trim().isEmpty()) {
                if (!st.users.containsKey(u.trim())) {
                    throw new Server.Fail(400, "用户不存在");
                }
                l.add(u.trim());
            }
        }
        for (String id : doctorTagIds == null ? new String[0] : doctorTagIds.split(",")) {
            if (!id.trim().isEmpty()) {
                State.Team t = st.teams.get(id.trim());
                if (t == null) {
                    throw new Server.Fail(400, "小组不存在");
                }
                l.addAll(t.members);
            }
        }
        return l;
    }

    /** The group chat named by contactId, of which the caller is a member when memberOnly. */
    private static State.Contact group(Req r, boolean memberOnly) {
        String me = r.me().uid;
        State.Contact c = r.srv.st.contacts.get(r.need("contactId"));
        if (c == null || !c.contactId.startsWith("cg")) {
            throw new Server.Fail(400, "群聊不存在");
        }
        if (memberOnly && !c.members.containsKey(me)) {
            throw new Server.Fail(400, "你不在该群聊中");
        }
        return c;
    }

    /** The team named by doctorTagId, of which the caller is a member (the owner when ownerOnly). */
    private static State.Team team(Req r, boolean ownerOnly) {
        String me = r.me().uid;
        State.Team t = r.srv.st.teams.get(r.need("doctorTagId"));
        if (t == null || !t.members.contains(me)) {
            throw new Server.Fail(400, "小组不存在");
        }
        if (ownerOnly && !t.uid.equals(me)) {
            throw new Server.Fail(400, "只有组长可以移除成员");
        }
        return t;
    }

    private static JsonObject group(State st, State.Contact c, String me) {
        State.Member m = c.members.get(me);
        State.User creator = st.users.get(c.createUid);
        JsonObject o = new JsonObject();
        o.addProperty("contactId", c.contactId);
        o.addProperty("groupName", c.groupName);
        o.addProperty("headImage", c.headImage);
        o.addProperty("createTime", c.createTime);
        o.addProperty("createUid", c.createUid);
        o.addProperty("createName", creator == null ? null : creator.name);
        o.addProperty("masterUid", c.masterUid);
        o.addProperty("count", c.members.size());
        o.addProperty("status", c.status);
        o.addProperty("ignore", m == null ? 0 : m.ignore);
        o.addProperty("top", m == null ? 0 : m.top);
        return o;
    }

    private static JsonObject team(State.Team t) {
        JsonObject o = new JsonObject();
        o.addProperty("doctorTagId", t.doctorTagId);
        o.addProperty("uid", t.uid);
        o.addProperty("recordId", t.recordId);
        o.addProperty("tagName", t.tagName);
        return o;
    }

    private static JsonArray users(State st, Iterable<String> uids) {
        JsonArray l = list();
        for (String uid : uids) {
            State.User u = st.users.get(uid);
            JsonObject o = new JsonObject();
            o.addProperty("uid", u.uid);
            o.addProperty("name", u.name);
            o.addProperty("headImage", u.headImage);
            o.addProperty("sex", u.sex);
            o.addProperty("birthday", u.birthday);
            o.addProperty("userType", u.userType);
            o.addProperty("patientId", u.patientId);
            l.add(o);
        }
        return l;
    }

    /** Tells the other members to fetch the group again (name or icon changed). */
    private static void changed(Server s, State.Contact c, String me) {
        c.modifyTime = System.currentTimeMillis();
        for (String u : c.members.keySet()) {
            if (!u.equals(me)) {
                s.queueCmd(u, 11500, c.contactId, null, null);
            }
        }
    }

    private static String upload(Server s, Req r) {
        Req.Part f = r.file("headImage");
        if (f == null || f.data.length == 0) {
            throw new Server.Fail(400, "请选择头像图片");
        }
        return s.saveFile(f.data, f.filename, f.contentType);
    }

    private static JsonObject obj(String contactId, Set<String> uids) {
        JsonObject o = new JsonObject();
        o.addProperty("contactId", contactId);
        JsonArray l = list();
        uids.forEach(l::add);
        o.add("uids", l);
        return answer(o);
    }

    private static JsonObject answer(com.google.gson.JsonElement obj) {
        JsonObject o = ok();
        o.add("obj", obj);
        return o;
    }
}
