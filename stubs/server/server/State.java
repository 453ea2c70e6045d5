package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The replacement server's state, all in memory; guarded by its own monitor (Server runs every request under it). */
public class State {

    public static class User {
        public String uid, mobile, passwordMd5, name, headImage, email, idCard, patientId;
        public int userType, sex;
        public long birthday, createTime;
        // doctor part
        public long recordId;
        public int authStatus;
        public String hospitalId, hospitalName, department, doctorTitle, learnTitle, education, majorTitle,
                tutorTitle, closeInfo;
        public String professionImages, qualificationImages; // certificate pictures (saveAuth), file URLs
    }

    public static class Session {
        public String token, uid;
        public long expireTime;
    }

    public static class Blob {
        public final byte[] data;
        public final String contentType;

        Blob(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    /** One member's own settings of a conversation (contact/update). */
    public static class Member {
        public String psName;
        public int ignore, top, status;
    }

    /**
     * A conversation: cr… (two friends), cg… (a group chat), dp… (a patient and the doctors who treat the patient).
     * members: uid → that member's settings, in joining order; for dp the patient is patientUid and a member too.
     */
    public static class Contact {
        public String contactId, groupName, headImage, createUid, masterUid, patientUid;
        public long createTime, modifyTime;
        public int status;
        public final Map<String, Member> members = new LinkedHashMap<>();
        public final List<JsonObject> chats = new ArrayList<>();
    }

    /** A doctor team (医生小组): its owner is uid; members in joining order, the owner first. */
    public static class Team {
        public String doctorTagId, uid, tagName, headImage;
        public long recordId;
        public final java.util.Set<String> members = new java.util.LinkedHashSet<>();
    }

    /** A friend request (contactReq/insert): from asks to; finish "0" pending, "1" accepted. */
    public static class FriendReq {
        public String reqId, from, to, ps, finish = "0";
    }

    /** A doctor's patient tag (group); the default tag "0" holds the patients in no other tag. */
    public static class Tag {
        public String contactTagId, tagName;
        public final List<String> uids = new ArrayList<>();
    }

    static class Item {
        final long seq;
        final String kind;
        final JsonObject body;

        Item(long seq, String kind, JsonObject body) {
            this.seq = seq;
            this.kind = kind;
            this.body = body;
        }
    }

    public static final long SESSION_MS = 30L * 24 * 3600 * 1000;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> uidByMobile = new HashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, String> sms = new HashMap<>();
    public final Map<String, JsonArray> msgLists = new HashMap<>();
    public final Map<String, Blob> files = new HashMap<>();
    final Map<String, List<Item>> queues = new HashMap<>();
    final Map<String, Long> confirmed = new HashMap<>();
    public final Map<String, Contact> contacts = new LinkedHashMap<>();
    // WeChat id (as WeChat's sign-in answer carries it) -> the uid it is bound to
    public final Map<String, String> wxUids = new HashMap<>();
    public final Map<String, Team> teams = new LinkedHashMap<>(); // doctor teams by doctorTagId
    public long teamRecordIds = 100000; // the last team number given
    public final List<FriendReq> friendReqs = new ArrayList<>(); // contactReq/*, in sending order
    public final List<JsonObject> reports = new ArrayList<>(); // userReport/insert, as posted
    public int appStatus = 1;
    public String downloadUrl = "", indexUrl = "";
    // the web shop (Shop): each user's shop number and current shop session id
    public final Map<String, String> shopUids = new HashMap<>(), shopSids = new HashMap<>();
    public final List<String[]> hospitals = new ArrayList<>(); // {hospitalId, hospitalName}, seeded by Mine
    public final List<String[]> feedback = new ArrayList<>(); // {uid, content, machine} from chat/feedback
    private long ids = System.currentTimeMillis() * 10;
    private long seq;
    private long recordIds = 10000;
    // patients (Patients.java): tags by doctor uid, relative uids by patient uid, archives by patientId
    public final Map<String, List<Tag>> patientTags = new HashMap<>();
    public final Map<String, List<String>> relatives = new HashMap<>();
    public final Map<String, String> allergies = new HashMap<>();
    public final Map<String, List<JsonObject>> cases = new HashMap<>(), drugs = new HashMap<>(),
            examinations = new HashMap<>(), otherArchives = new HashMap<>();
    public final List<JsonObject> patientErrors = new ArrayList<>();
    public int archiveIds;

    /** prefix + 14 digits, unique within this server. */
    public String newId(String prefix) {
        return prefix + String.format("%014d", (++ids) % 100000000000000L);
    }

    public User addUser(String mobile, String passwordMd5, int userType) {
        User u = new User();
        u.uid = newId("us");
        u.mobile = mobile;
        u.passwordMd5 = passwordMd5;
        u.userType = userType;
        u.createTime = System.currentTimeMillis();
        if (userType == 2) {
            u.recordId = ++recordIds;
        }
        users.put(u.uid, u);
        uidByMobile.put(mobile, u.uid);
        return u;
    }

    public User byMobile(String mobile) {
        String uid = mobile == null ? null : uidByMobile.get(mobile);
        return uid == null ? null : users.get(uid);
    }

    /** A new conversation (prefix cr, cg or dp) created by createUid, who is its master, with these members. */
    public Contact addContact(String prefix, String createUid, String... uids) {
        Contact c = new Contact();
        c.contactId = newId(prefix);
        c.createUid = createUid;
        c.masterUid = createUid;
        c.createTime = c.modifyTime = System.currentTimeMillis();
        for (String uid : uids) {
            c.members.put(uid, new Member());
        }
        contacts.put(c.contactId, c);
        return c;
    }

    /** The cr… conversation of two friends, or null when they are not friends. */
    public Contact friendship(String a, String b) {
        for (Contact c : contacts.values()) {
            if (c.contactId.startsWith("cr") && c.members.containsKey(a) && c.members.containsKey(b)) {
                return c;
            }
        }
        return null;
    }

    /** The conversations of this prefix that uid is a member of. */
    public List<Contact> contactsOf(String uid, String prefix) {
        List<Contact> l = new ArrayList<>();
        for (Contact c : contacts.values()) {
            if (c.contactId.startsWith(prefix) && c.members.containsKey(uid)) {
                l.add(c);
            }
        }
        return l;
    }

    public Session newSession(String uid) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.uid = uid;
        s.expireTime = System.currentTimeMillis() + SESSION_MS;
        sessions.put(s.token, s);
        return s;
    }

    void queue(String uid, String kind, JsonObject body) {
        queues.computeIfAbsent(uid, k -> new ArrayList<>()).add(new Item(++seq, kind, body));
    }

    /** §3.2: every unconfirmed item; version = the seq of the last one, or the last confirmed version. */
    JsonObject syncUpdate(String uid) {
        JsonObject o = new JsonObject();
        JsonArray chats = new JsonArray(), cmds = new JsonArray();
        long version = confirmed.getOrDefault(uid, 0L);
        for (Item i : queues.getOrDefault(uid, new ArrayList<>())) {
            (i.kind.equals("chats") ? chats : cmds).add(i.body);
            version = i.seq;
        }
        o.addProperty("version", String.valueOf(version));
        o.add("chats", chats);
        o.add("cmds", cmds);
        return o;
    }

    void syncConfirm(String uid, long version) {
        Iterator<Item> it = queues.getOrDefault(uid, new ArrayList<>()).iterator();
        while (it.hasNext()) {
            if (it.next().seq <= version) {
                it.remove();
            }
        }
        confirmed.put(uid, Math.max(version, confirmed.getOrDefault(uid, 0L)));
    }

    /** DoctorUser: userInfo + doctor (null for patients). */
    JsonObject doctorUser(User u) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", u.uid);
        info.addProperty("name", u.name);
        info.addProperty("headImage", u.headImage);
        info.addProperty("sex", u.sex);
        info.addProperty("sexString", u.sex == 1 ? "男" : u.sex == 2 ? "女" : "");
        info.addProperty("mobile", u.mobile);
        info.addProperty("userType", u.userType);
        info.addProperty("birthday", u.birthday);
        info.addProperty("patientId", u.patientId);
        JsonObject o = new JsonObject();
        o.add("userInfo", info);
        if (u.userType == 2) {
            JsonObject d = new JsonObject();
            d.addProperty("uid", u.uid);
            d.addProperty("recordId", u.recordId);
            d.addProperty("authStatus", u.authStatus);
            d.addProperty("hospitalId", u.hospitalId);
            d.addProperty("hospitalName", u.hospitalName);
            d.addProperty("department", u.department);
            d.addProperty("doctorTitle", u.doctorTitle);
            d.addProperty("learnTitle", u.learnTitle);
            d.addProperty("education", u.education);
            d.addProperty("majorTitle", u.majorTitle);
            d.addProperty("tutorTitle", u.tutorTitle);
            d.addProperty("closeInfo", u.closeInfo);
            o.add("doctor", d);
        }
        return o;
    }

    /** User.obj: birthday and userType as strings, sex as a number. */
    JsonObject userObj(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("name", u.name);
        o.addProperty("username", u.mobile);
        o.addProperty("headImage", u.headImage);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", String.valueOf(u.birthday));
        o.addProperty("userType", String.valueOf(u.userType));
        o.addProperty("patientId", u.patientId);
        o.addProperty("mobile", u.mobile);
        o.addProperty("createTime", String.valueOf(u.createTime));
        return o;
    }
}
