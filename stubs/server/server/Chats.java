package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static server.Server.ok;

/**
 * Endpoints of the chats: send (text form, image/voice multipart, 5011 share), history, recall, the doctors of a
 * patient's dp… conversation, one conversation's details; and the calls that post as a patient (the patient app) and
 * as the system or the assistant (rb00000000000000 / rb00000000000001), for the start and for tests.
 */
public class Chats {
    private static final String C = "elife-contact/", CHAT = "elife-chat/chat/";
    /** The sender of system and assistant messages ("口袋医助"). */
    public static final String ADMIN = "ad00000000000001";
    private static long lastTime;

    static void install(Server s) {
        State st = s.st;

        s.route(CHAT + "send", r -> {
            State.User me = r.me();
            String contactId = r.need("contactId");
            if (!contactId.startsWith("rb")) {
                member(st, contactId, me.uid);
            }
            String type = r.need("contentType");
            JsonObject res = null;
            Req.Part f = r.file("5003".equals(type) ? "audio-0" : "image-0");
            if (f != null) {
                JsonObject file = new JsonObject();
                file.addProperty("res", s.saveFile(f.data, f.filename, f.contentType));
                file.addProperty("md5", Server.md5(f.data));
                file.addProperty("length", r.p("audioLength-0"));
                res = new JsonObject();
                res.add("0", file);
            } else if ("5002".equals(type) || "5003".equals(type)) {
                throw new Server.Fail(400, "缺少文件");
            }
            JsonObject o = ok();
            o.add("chat", post(s, me.uid, contactId, r.p("priority"), type, r.p("content"), r.p("outline"), res));
            return o;
        });
        s.route(CHAT + "queryHistory", r -> {
            State.Contact c = member(st, r.need("contactId"), r.me().uid);
            String t = r.p("time");
            long before = t != null && t.matches("\\d+") ? Long.parseLong(t) : Long.MAX_VALUE;
            int count = r.p("count") != null && r.p("count").matches("\\d+") ? Integer.parseInt(r.p("count")) : 10;
            JsonArray chats = new JsonArray();
            for (int i = c.chats.size() - 1; i >= 0 && chats.size() < count; i--) {
                if (Long.parseLong(c.chats.get(i).get("createTime").getAsString()) < before) {
                    chats.add(c.chats.get(i));
                }
            }
            JsonObject o = ok();
            o.add("chats", chats);
            return o;
        });
        s.route(CHAT + "cancel", r -> {
            String uid = r.me().uid, chatId = r.need("chatId");
            for (State.Contact c : st.contacts.values()) {
                for (Iterator<JsonObject> it = c.chats.iterator(); it.hasNext(); ) {
                    JsonObject chat = it.next();
                    if (chatId.equals(chat.get("chatId").getAsString())) {
                        if (!uid.equals(chat.get("fromId").getAsString())) {
                            throw new Server.Fail(400, "只能撤回自己的消息");
                        }
                        it.remove();
                        for (String to : recipients(c, uid, str(chat, "priority"))) {
                            s.queueCmd(to, 10002, chatId, null, null);
                        }
                        return ok();
                    }
                }
            }
            throw new Server.Fail(400, "消息不存在");
        });

        s.route(C + "contact/selectOneContact", r -> {
            State.Contact c = member(st, r.need("contactId"), r.me().uid);
            JsonObject contact = new JsonObject();
            contact.addProperty("contactId", c.contactId);
            contact.addProperty("excUid", c.masterUid);
            contact.addProperty("psName", c.members.get(r.me().uid).psName);
            JsonArray users = new JsonArray();
            for (String uid : c.members.keySet()) {
                users.add(member(st.users.get(uid)));
            }
            JsonObject obj = new JsonObject();
            obj.add("contact", contact);
            obj.add("userInfo", users);
            JsonObject o = ok();
            o.add("obj", obj);
            return o;
        });
        // dp…: master = the patient, doctors = the doctors who treat the patient (the owner first)
        s.route(C + "contact/selectDPByContactId", r -> {
            State.Contact c = member(st, r.need("contactId"), r.me().uid);
            JsonArray doctors = new JsonArray();
            for (String uid : c.members.keySet()) {
                if (!uid.equals(c.patientUid)) {
                    doctors.add(member(st.users.get(uid)));
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("master", member(st.users.get(c.patientUid)));
            obj.add("doctors", doctors);
            JsonObject o = ok();
            o.add("obj", obj);
            return o;
        });
        s.route(C + "contact/insertDP2", r -> {
            State.Contact c = dpOf(st, r.need("patientId"), r.me().uid);
            List<String> added = new ArrayList<>(), picked = uids(r, "uids");
            for (String tag : uids(r, "doctorTagIds")) {
                if (st.teams.containsKey(tag)) {
                    picked.addAll(st.teams.get(tag).members);
                }
            }
            for (String uid : picked) {
                State.User u = st.users.get(uid);
                if (u != null && u.userType == 2 && !c.members.containsKey(uid)) {
                    c.members.put(uid, new State.Member());
                    added.add(uid);
                }
            }
            if (added.isEmpty()) {
                throw new Server.Fail(400, "所选医生已在团队中");
            }
            for (String uid : added) {
                s.queueCmd(uid, 11500, c.contactId, null, null);
            }
            return changed(c, added);
        });
        s.route(C + "contact/deleteDP", r -> {
            State.Contact c = dpOf(st, r.need("patientId"), r.me().uid);
            List<String> removed = new ArrayList<>();
            for (String uid : uids(r, "uids")) {
                if (!uid.equals(c.patientUid) && !uid.equals(c.masterUid) && c.members.remove(uid) != null) {
                    removed.add(uid);
                }
            }
            if (removed.isEmpty()) {
                throw new Server.Fail(400, "没有可移除的成员");
            }
            return changed(c, removed);
        });
    }

    /**
     * Stores a chat in its conversation and queues it to the other members (server-api §3.3); returns the chat as
     * stored. The patient app, the system and the assistant post through here too.
     */
    public static JsonObject post(Server s, String fromId, String contactId, String priority, String contentType,
                                  String content, String outline, JsonObject resources) {
        JsonObject chat = new JsonObject();
        List<String> to;
        synchronized (s.st) {
            chat.addProperty("chatId", s.st.newId("ch"));
            chat.addProperty("contactId", contactId);
            chat.addProperty("fromId", fromId);
            lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
            chat.addProperty("createTime", String.valueOf(lastTime));
            chat.addProperty("priority", priority == null || priority.isEmpty() ? "0" : priority);
            chat.addProperty("contentType", contentType);
            chat.addProperty("content", content);
            chat.addProperty("outline", outline);
            chat.add("resources", resources);
            State.Contact c = s.st.contacts.get(contactId);
            if (c != null) {
                c.chats.add(chat);
            }
            to = c == null ? new ArrayList<>() : recipients(c, fromId, str(chat, "priority"));
        }
        for (String uid : to) {
            s.queue(uid, "chats", chat);
        }
        return chat;
    }

    /** A text message from a patient in the patient's dp… conversation with this doctor, as the patient app sends it. */
    public static JsonObject asPatient(Server s, String patientUid, String doctorUid, String text) {
        return post(s, patientUid, dpOf(s.st, patientUid, doctorUid).contactId, "0", "5001", text, text, null);
    }

    /**
     * A system notice (contentType 5101, content {"Title","Text","Link"}; or 5002, an image in resources) to uid in
     * rb00000000000000, or with contentType 5001 an assistant message in rb00000000000001.
     */
    public static JsonObject toUser(Server s, String uid, String contactId, String contentType, String content,
                                    String outline, JsonObject resources) {
        JsonObject chat = post(s, ADMIN, contactId, "0", contentType, content, outline, resources);
        s.queue(uid, "chats", chat);
        return chat;
    }

    /** The chats queued for uid that its app has not confirmed yet (what the next sync brings). */
    public static List<JsonObject> pending(Server s, String uid) {
        return pending(s, uid, "chats");
    }

    /** The sync cmds queued for uid that its app has not confirmed yet. */
    public static List<JsonObject> pendingCmds(Server s, String uid) {
        return pending(s, uid, "cmds");
    }

    private static List<JsonObject> pending(Server s, String uid, String kind) {
        List<JsonObject> l = new ArrayList<>();
        synchronized (s.st) {
            for (State.Item i : s.st.queues.getOrDefault(uid, new ArrayList<>())) {
                if (i.kind.equals(kind)) {
                    l.add(i.body);
                }
            }
        }
        return l;
    }

    /** Who receives a chat of fromId: the other members; in a dp… with priority "1" the doctors only. */
    static List<String> recipients(State.Contact c, String fromId, String priority) {
        List<String> to = new ArrayList<>();
        for (String uid : c.members.keySet()) {
            if (!uid.equals(fromId) && !("1".equals(priority) && uid.equals(c.patientUid))) {
                to.add(uid);
            }
        }
        return to;
    }

    private static State.Contact member(State st, String contactId, String uid) {
        State.Contact c = st.contacts.get(contactId);
        if (c == null || !c.members.containsKey(uid)) {
            throw new Server.Fail(400, "会话不存在");
        }
        return c;
    }

    /** The dp… conversation of a patient (given by uid or patientId) that doctorUid is in. */
    private static State.Contact dpOf(State st, String patient, String doctorUid) {
        for (State.Contact c : st.contactsOf(doctorUid, "dp")) {
            State.User p = st.users.get(c.patientUid);
            if (p != null && (patient.equals(p.uid) || patient.equals(p.patientId))) {
                return c;
            }
        }
        throw new Server.Fail(400, "患者不存在");
    }

    private static List<String> uids(Req r, String name) {
        List<String> l = new ArrayList<>();
        for (String uid : (r.p(name) == null ? "" : r.p(name)).split(",")) {
            if (!uid.isEmpty()) {
                l.add(uid);
            }
        }
        return l;
    }

    private static JsonObject changed(State.Contact c, List<String> uids) {
        JsonArray a = new JsonArray();
        uids.forEach(a::add);
        JsonObject obj = new JsonObject();
        obj.addProperty("contactId", c.contactId);
        obj.add("uids", a);
        JsonObject o = ok();
        o.add("obj", obj);
        return o;
    }

    /** A member as DoctorsInDP and ContactInfo read it. */
    private static JsonObject member(State.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("name", u.name);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", String.valueOf(u.birthday));
        o.addProperty("headImage", u.headImage);
        o.addProperty("userType", u.userType);
        o.addProperty("patientId", u.patientId);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key) == null || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }
}
