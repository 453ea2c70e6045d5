package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.Server.list;
import static server.Server.ok;

/**
 * Endpoints of the patients and their archives: a doctor's patients grouped by patient tags, the other doctors'
 * patients the caller treats too, relatives, allergy, case records, drug records, self-examination (body data),
 * other (perinatal) archives and error reports. Relatives and archives start from the seed file's own keys.
 */
class Patients {
    private static final String C = "elife-contact/", A = "elife-archives/";
    private static final String[] CASE_FIELDS = {"doctorName", "hospitalId", "hospitalName", "title", "patientComplaint",
            "currentDisease", "examination", "secondExamination", "diagnosis", "doctortSuggestion", "suggestion", "ps"};
    private static final long DAY = 24 * 3600 * 1000L;

    static void install(Server s) {
        State st = s.st;
        seed(s);

        s.route(C + "contactTag/selectPTByUid", r -> {
            String me = r.me().uid;
            JsonArray groups = list(), users = list();
            for (State.Tag t : tags(st, me)) {
                JsonObject g = new JsonObject();
                g.addProperty("contactTagId", t.contactTagId);
                g.addProperty("tagName", t.tagName);
                JsonArray us = list();
                for (State.Contact c : st.contactsOf(me, "dp")) {
                    if (me.equals(c.masterUid) && c.patientUid != null && t == tagOf(st, me, c.patientUid)) {
                        us.add(patient(st, c, me));
                        users.add(user(st.users.get(c.patientUid)));
                    }
                }
                g.add("user", us);
                groups.add(g);
            }
            JsonObject o = ok();
            o.add("obj", groups);
            o.add("user", users);
            return o;
        });
        s.route(C + "contact/selectDPByUid", r -> {
            String me = r.me().uid;
            Map<String, JsonObject> byDoctor = new LinkedHashMap<>();
            JsonArray users = list();
            for (State.Contact c : st.contactsOf(me, "dp")) {
                if (me.equals(c.masterUid) || c.patientUid == null) {
                    continue;
                }
                JsonObject g = byDoctor.computeIfAbsent(c.masterUid, k -> {
                    JsonObject d = new JsonObject(), o = new JsonObject();
                    d.addProperty("uid", k);
                    d.addProperty("name", st.users.get(k).name);
                    o.add("doctor", d);
                    o.add("patient", list());
                    return o;
                });
                g.getAsJsonArray("patient").add(patient(st, c, me));
                users.add(user(st.users.get(c.patientUid)));
            }
            JsonArray groups = list();
            byDoctor.values().forEach(groups::add);
            JsonObject o = ok();
            o.add("obj", groups);
            o.add("user", users);
            return o;
        });
        s.route(C + "contactTag/insert", r -> {
            State.Tag t = new State.Tag();
            t.contactTagId = st.newId("tg");
            t.tagName = r.need("tagName");
            tags(st, r.me().uid).add(t);
            JsonObject o = ok();
            o.addProperty("obj", t.contactTagId);
            return o;
        });
        s.route(C + "contactTag/modify", r -> {
            State.Tag t = ownTag(st, r.me().uid, r.need("contactTagId"));
            if (t.contactTagId.equals("0")) {
                throw new Server.Fail(400, "默认分组不能修改");
            }
            t.tagName = r.need("tagName");
            return ok();
        });
        s.route(C + "contactTag/addPatient", r -> {
            String me = r.me().uid;
            State.Tag to = ownTag(st, me, r.need("contactTagId"));
            for (String uid : r.need("uids").split(",")) {
                for (State.Tag t : tags(st, me)) {
                    t.uids.remove(uid);
                }
                if (!to.contactTagId.equals("0")) {
                    to.uids.add(uid);
                }
            }
            return ok();
        });

        s.route(A + "relative/selectByUid", r -> {
            r.me();
            JsonArray a = list();
            for (String uid : st.relatives.getOrDefault(r.need("uid"), new ArrayList<>())) {
                State.User u = st.users.get(uid);
                JsonObject o = user(u);
                o.addProperty("age", age(u));
                o.addProperty("birthday", u.birthday);
                o.addProperty("allergy", st.allergies.get(u.patientId));
                a.add(o);
            }
            JsonObject o = ok();
            o.add("obj", a);
            return o;
        });
        s.route(A + "patientDisease/selectPDByPatientId", r -> {
            r.me();
            JsonObject a = new JsonObject(), o = ok();
            a.addProperty("allergy", st.allergies.getOrDefault(r.need("patientId"), ""));
            o.add("obj", a);
            return o;
        });
        s.route(A + "patientDisease/modifyPD", r -> {
            r.me();
            st.allergies.put(byPatientId(st, r.need("patientId")).patientId, r.p("allergy") == null ? "" : r.p("allergy"));
            return ok();
        });
        s.route(A + "patientInfo/queryByName", r -> {
            String me = r.me().uid, name = r.need("name");
            List<State.User> seen = new ArrayList<>();
            JsonArray a = list();
            for (State.Contact c : st.contactsOf(me, "dp")) {
                List<String> uids = new ArrayList<>();
                uids.add(c.patientUid);
                uids.addAll(st.relatives.getOrDefault(c.patientUid, new ArrayList<>()));
                for (String uid : uids) {
                    State.User u = st.users.get(uid);
                    if (u != null && !seen.contains(u) && u.name != null && u.name.contains(name)) {
                        seen.add(u);
                        JsonObject o = new JsonObject();
                        o.addProperty("patientId", u.patientId);
                        o.addProperty("realName", u.name);
                        o.addProperty("realHeadImage", u.headImage);
                        o.addProperty("sex", u.sex);
                        o.addProperty("age", age(u));
                        o.addProperty("allergy", st.allergies.get(u.patientId));
                        o.addProperty("birthday", u.birthday);
                        a.add(o);
                    }
                }
            }
            JsonObject info = new JsonObject(), o = ok();
            info.add("patientInfo", a);
            o.add("obj", info);
            return o;
        });

        s.route(A + "case/query", r -> {
            r.me();
            List<JsonObject> all = new ArrayList<>(records(st.cases, r.need("patientId")));
            all.sort(Comparator.comparingLong((JsonObject c) -> c.get("caseTime").getAsLong()).reversed());
            int page = Math.max(1, num(r.p("page"), 1)), count = Math.max(1, num(r.p("count"), 10));
            JsonArray a = list();
            for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
                a.add(all.get(i));
            }
            JsonObject o = ok();
            o.addProperty("sum", all.size());
            o.add("cases", a);
            return o;
        });
        s.route(A + "case/add", r -> {
            State.User me = r.me();
            String patientId = byPatientId(st, r.need("patientId")).patientId;
            JsonObject c = new JsonObject();
            c.addProperty("caseId", st.newId("cs"));
            c.addProperty("patientId", patientId);
            c.addProperty("createUid", me.uid);
            c.addProperty("createTime", System.currentTimeMillis());
            c.addProperty("caseTime", num(r.p("caseTime"), System.currentTimeMillis()));
            for (String f : CASE_FIELDS) {
                c.addProperty(f, r.p(f) == null ? "" : r.p(f));
            }
            c.add("images", new JsonObject());
            addImages(s, r, c);
            records(st.cases, patientId).add(c);
            return ok();
        });
        s.route(A + "case/update", r -> {
            r.me();
            JsonObject c = find(st.cases, "caseId", r.need("caseId"));
            if (c.getAsJsonObject("images").size() + r.fileList("image").size() > 9) {
                throw new Server.Fail(400, "记录图片总数量不能超过9张");
            }
            for (String f : CASE_FIELDS) {
                if (r.p(f) != null) {
                    c.addProperty(f, r.p(f));
                }
            }
            addImages(s, r, c);
            return ok();
        });
        s.route(A + "case/cancel", r -> {
            r.me();
            remove(st.cases, "caseId", r.need("caseId"));
            return ok();
        });
        s.route(A + "patientError/insertPE", r -> {
            JsonObject e = new JsonObject();
            e.addProperty("createUid", r.me().uid);
            e.addProperty("createTime", System.currentTimeMillis());
            e.addProperty("patientId", r.need("patientId"));
            e.addProperty("contentId", r.need("contentId"));
            e.addProperty("content", r.p("content"));
            e.add("images", new JsonObject());
            addImages(s, r, e);
            st.patientErrors.add(e);
            return ok();
        });

        s.route(A + "drug/query", r -> {
            r.me();
            List<JsonObject> all = new ArrayList<>(records(st.drugs, r.need("patientId")));
            all.sort(Comparator.comparingLong((JsonObject d) -> d.get("createTime").getAsLong()).reversed());
            JsonArray a = list();
            JsonObject users = new JsonObject();
            for (JsonObject d : all) {
                a.add(d);
                State.User u = st.users.get(d.get("createUid").getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("uid", u.uid);
                o.addProperty("name", u.name);
                o.addProperty("userType", u.userType);
                users.add(u.uid, o);
            }
            JsonObject o = ok();
            o.add("drugs", a);
            o.add("users", users);
            return o;
        });
        s.route(A + "drug/add", r -> {
            State.User me = r.me();
            String patientId = byPatientId(st, r.need("patientId")).patientId;
            JsonObject d = new JsonObject();
            d.addProperty("drugLogId", st.newId("dl"));
            d.addProperty("patientId", patientId);
            d.addProperty("createUid", me.uid);
            d.addProperty("createTime", System.currentTimeMillis());
            d.addProperty("drugDetail", r.need("drugDetail"));
            d.add("images", new JsonObject());
            addImages(s, r, d);
            records(st.drugs, patientId).add(d);
            return ok();
        });
        s.route(A + "drug/cancel", r -> {
            State.User me = r.me();
            JsonObject d = find(st.drugs, "drugLogId", r.need("drugLogId"));
            if (!me.uid.equals(d.get("createUid").getAsString())) {
                throw new Server.Fail(400, "只能删除自己创建的记录");
            }
            remove(st.drugs, "drugLogId", r.p("drugLogId"));
            return ok();
        });

        JsonObject options = s.seed.getAsJsonObject("examinationOptions");
        s.route(A + "selfExamination/query", r -> {
            r.me();
            JsonArray a = list();
            for (JsonObject e : records(st.examinations, r.need("patientId"))) {
                JsonObject option = options.getAsJsonObject(e.get("optionId").getAsString()), o = new JsonObject();
                o.addProperty("selfExaminationId", e.get("selfExaminationId").getAsString());
                o.addProperty("optionId", e.get("optionId").getAsString());
                o.addProperty("optionName", option.get("name").getAsString());
                JsonObject attrs = new JsonObject();
                attrs.add("attrs", option.get("attrs"));
                o.add("option", attrs);
                JsonObject last = null;
                for (JsonElement x : e.getAsJsonArray("records")) {
                    JsonObject rec = x.getAsJsonObject();
                    if (last == null || rec.get("recordTime").getAsLong() >= last.get("recordTime").getAsLong()) {
                        last = rec;
                    }
                }
                o.addProperty("recordTime", last == null ? 0 : last.get("recordTime").getAsLong());
                o.add("optionValue", last == null ? null : last.get("value"));
                a.add(o);
            }
            JsonObject o = ok();
            o.add("examinations", a);
            return o;
        });
        s.route(A + "selfExamination/add", r -> {
            r.me();
            String patientId = byPatientId(st, r.need("patientId")).patientId;
            List<JsonObject> items = records(st.examinations, patientId);
            for (String id : r.need("optionIds").split(",")) {
                if (!options.has(id)) {
                    throw new Server.Fail(400, "自查项目不存在");
                }
                boolean added = false;
                for (JsonObject e : items) {
                    added |= e.get("optionId").getAsString().equals(id);
                }
                if (!added) {
                    items.add(examination(st, patientId, id));
                }
            }
            return ok();
        });
        s.route(A + "selfExamination/cancel", r -> {
            r.me();
            remove(st.examinations, "selfExaminationId", r.need("selfExaminationId"));
            return ok();
        });
        s.route(A + "selfExamination/record/query", r -> {
            r.me();
            JsonObject e = find(st.examinations, "selfExaminationId", r.need("selfExaminationId"));
            long from = num(r.p("startTime"), 0), to = num(r.p("endTime"), Long.MAX_VALUE);
            JsonArray a = list();
            for (JsonElement x : e.getAsJsonArray("records")) {
                long t = x.getAsJsonObject().get("recordTime").getAsLong();
                if (t >= from && t <= to) {
                    a.add(x);
                }
            }
            JsonObject o = ok();
            o.add("options", a);
            return o;
        });
        s.route(A + "selfExamination/record/add", r -> {
            r.me();
            JsonObject e = find(st.examinations, "selfExaminationId", r.need("selfExaminationId"));
            JsonObject value;
            try {
                value = new JsonParser().parse(r.need("value")).getAsJsonObject();
            } catch (RuntimeException ex) {
                throw new Server.Fail(400, "数据格式错误");
            }
            JsonObject vals = new JsonObject();
            vals.add("vals", value.get("vals"));
            e.getAsJsonArray("records").add(record(st, e, num(r.p("recordTime"), System.currentTimeMillis()), vals));
            return ok();
        });
        s.route(A + "selfExamination/record/cancel", r -> {
            r.me();
            JsonObject e = find(st.examinations, "selfExaminationId", r.need("selfExaminationId"));
            String id = r.need("userOptionId");
            Iterator<JsonElement> it = e.getAsJsonArray("records").iterator();
            while (it.hasNext()) {
                if (it.next().getAsJsonObject().get("userOptionId").getAsString().equals(id)) {
                    it.remove();
                    return ok();
                }
            }
            throw new Server.Fail(400, "记录不存在");
        });

        s.route(A + "otherArchive/selectOAByPatientId", r -> {
            r.me();
            JsonArray a = list();
            records(st.otherArchives, r.need("patientId")).forEach(a::add);
            JsonObject o = ok();
            o.add("obj", a);
            return o;
        });
        s.route(A + "otherArchive/addOtherArchive", r -> {
            String patientId = byPatientId(st, r.need("patientId")).patientId;
            records(st.otherArchives, patientId).add(archive(st, patientId, r.me().uid, num(r.need("archiveType"), 0)));
            return ok();
        });
        s.route(A + "otherArchive/deleteOtherArchive", r -> {
            r.me();
            remove(st.otherArchives, "recordId", r.need("recordId"));
            return ok();
        });
    }

    /** Relatives, allergies and archives from the seed file, keyed there by the patient's mobile. */
    private static void seed(Server s) {
        State st = s.st;
        long now = System.currentTimeMillis();
        for (JsonElement x : s.seed.getAsJsonArray("relatives")) {
            JsonObject p = x.getAsJsonObject();
            State.User u = st.addUser(p.get("mobile").getAsString(), Server.md5(UUID.randomUUID().toString()), 1);
            u.name = p.get("name").getAsString();
            u.sex = p.get("sex").getAsInt();
            u.birthday = LocalDate.parse(p.get("birthday").getAsString()).atStartOfDay(ZoneOffset.ofHours(8))
                    .toInstant().toEpochMilli();
            u.patientId = st.newId("pa");
            st.relatives.computeIfAbsent(st.byMobile(p.get("of").getAsString()).uid, k -> new ArrayList<>()).add(u.uid);
            if (p.has("allergy")) {
                st.allergies.put(u.patientId, p.get("allergy").getAsString());
            }
        }
        for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("allergies").entrySet()) {
            st.allergies.put(st.byMobile(e.getKey()).patientId, e.getValue().getAsString());
        }
        for (JsonElement x : s.seed.getAsJsonArray("cases")) {
            JsonObject c = x.getAsJsonObject().deepCopy();
            String patientId = st.byMobile(c.remove("patient").getAsString()).patientId;
            c.addProperty("caseId", st.newId("cs"));
            c.addProperty("patientId", patientId);
            c.addProperty("createUid", st.byMobile(c.remove("doctor").getAsString()).uid);
            c.addProperty("doctorName", st.users.get(c.get("createUid").getAsString()).name);
            c.addProperty("caseTime", now - c.remove("daysAgo").getAsLong() * DAY);
            c.addProperty("createTime", c.get("caseTime").getAsLong());
            c.add("images", new JsonObject());
            records(st.cases, patientId).add(c);
        }
        for (JsonElement x : s.seed.getAsJsonArray("drugs")) {
            JsonObject p = x.getAsJsonObject(), d = new JsonObject();
            String patientId = st.byMobile(p.get("patient").getAsString()).patientId;
            d.addProperty("drugLogId", st.newId("dl"));
            d.addProperty("patientId", patientId);
            d.addProperty("createUid", st.byMobile(p.get("doctor").getAsString()).uid);
            d.addProperty("createTime", now - p.get("daysAgo").getAsLong() * DAY);
            d.addProperty("drugDetail", p.get("drugDetail").getAsString());
            d.add("images", new JsonObject());
            records(st.drugs, patientId).add(d);
        }
        for (JsonElement x : s.seed.getAsJsonArray("examinations")) {
            JsonObject p = x.getAsJsonObject();
            String patientId = st.byMobile(p.get("patient").getAsString()).patientId;
            JsonObject e = examination(st, patientId, p.get("optionId").getAsString());
            for (JsonElement y : p.getAsJsonArray("records")) {
                JsonObject vals = new JsonObject(), value = new JsonObject();
                JsonArray v = y.getAsJsonObject().getAsJsonArray("vals");
                for (int i = 0; i < v.size(); i++) {
                    JsonObject one = new JsonObject();
                    one.addProperty("idx", i);
                    one.add("val", v.get(i));
                    vals.add(String.valueOf(i), one);
                }
                value.add("vals", vals);
                e.getAsJsonArray("records").add(record(st, e, now - y.getAsJsonObject().get("daysAgo").getAsLong() * DAY, value));
            }
            records(st.examinations, patientId).add(e);
        }
        for (JsonElement x : s.seed.getAsJsonArray("otherArchives")) {
            JsonObject p = x.getAsJsonObject();
            String patientId = st.byMobile(p.get("patient").getAsString()).patientId;
            records(st.otherArchives, patientId).add(archive(st, patientId, st.byMobile(p.get("doctor").getAsString()).uid,
                    p.get("archiveType").getAsInt()));
        }
    }

    /** The doctor's patient tags, the default tag "0" first. */
    private static List<State.Tag> tags(State st, String doctor) {
        return st.patientTags.computeIfAbsent(doctor, k -> {
            State.Tag t = new State.Tag();
            t.contactTagId = "0";
            t.tagName = "未分组";
            List<State.Tag> l = new ArrayList<>();
            l.add(t);
            return l;
        });
    }

    private static State.Tag tagOf(State st, String doctor, String patientUid) {
        List<State.Tag> l = tags(st, doctor);
        for (State.Tag t : l) {
            if (t.uids.contains(patientUid)) {
                return t;
            }
        }
        return l.get(0);
    }

    private static State.Tag ownTag(State st, String doctor, String contactTagId) {
        for (State.Tag t : tags(st, doctor)) {
            if (t.contactTagId.equals(contactTagId)) {
                return t;
            }
        }
        throw new Server.Fail(400, "分组不存在");
    }

    /** A patient row of a dp… conversation as the doctor sees it (psName = the doctor's remark). */
    private static JsonObject patient(State st, State.Contact c, String doctor) {
        State.User u = st.users.get(c.patientUid);
        JsonObject o = user(u);
        o.remove("userType");
        o.addProperty("contactId", c.contactId);
        o.addProperty("age", age(u));
        o.addProperty("psName", c.members.get(doctor).psName);
        o.addProperty("birthday", u.birthday);
        return o;
    }

    private static JsonObject user(State.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("name", u.name);
        o.addProperty("headImage", u.headImage);
        o.addProperty("sex", u.sex);
        o.addProperty("userType", u.userType);
        o.addProperty("patientId", u.patientId);
        return o;
    }

    private static int age(State.User u) {
        return u.birthday == 0 ? 0 : Period.between(java.time.Instant.ofEpochMilli(u.birthday).atZone(ZoneOffset.ofHours(8))
                .toLocalDate(), LocalDate.now(ZoneOffset.ofHours(8))).getYears();
    }

    private static State.User byPatientId(State st, String patientId) {
        for (State.User u : st.users.values()) {
            if (patientId.equals(u.patientId)) {
                return u;
            }
        }
        throw new Server.Fail(400, "患者不存在");
    }

    private static List<JsonObject> records(Map<String, List<JsonObject>> m, String patientId) {
        return m.computeIfAbsent(patientId, k -> new ArrayList<>());
    }

    private static JsonObject find(Map<String, List<JsonObject>> m, String key, String id) {
        for (List<JsonObject> l : m.values()) {
            for (JsonObject o : l) {
                if (o.get(key).getAsString().equals(id)) {
                    return o;
                }
            }
        }
        throw new Server.Fail(400, "记录不存在");
    }

    private static void remove(Map<String, List<JsonObject>> m, String key, String id) {
        JsonObject o = find(m, key, id);
        for (List<JsonObject> l : m.values()) {
            l.remove(o);
        }
    }

    /** Stores the request's "image" parts and appends their URLs to o.images under the next keys. */
    private static void addImages(Server s, Req r, JsonObject o) {
        JsonObject images = o.getAsJsonObject("images");
        for (Req.Part p : r.fileList("image")) {
            images.addProperty(String.valueOf(images.size()), s.saveFile(p.data, p.filename, p.contentType));
        }
    }

    private static JsonObject examination(State st, String patientId, String optionId) {
        JsonObject e = new JsonObject();
        e.addProperty("selfExaminationId", st.newId("se"));
        e.addProperty("patientId", patientId);
        e.addProperty("optionId", optionId);
        e.add("records", list());
        return e;
    }

    private static JsonObject record(State st, JsonObject e, long time, JsonObject value) {
        JsonObject o = new JsonObject();
        o.addProperty("userOptionId", st.newId("uo"));
        o.addProperty("optionId", e.get("optionId").getAsString());
        o.addProperty("recordTime", time);
        o.add("value", value);
        return o;
    }

    private static JsonObject archive(State st, String patientId, String createUid, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("recordId", ++st.archiveIds);
        o.addProperty("patientId", patientId);
        o.addProperty("createUid", createUid);
        o.addProperty("createTime", System.currentTimeMillis());
        o.addProperty("modifyTime", System.currentTimeMillis());
        o.addProperty("archiveType", type);
        o.addProperty("status", 1);
        return o;
    }

    private static long num(String s, long dflt) {
        return s != null && s.matches("-?\\d{1,18}") ? Long.parseLong(s) : dflt;
    }

    private static int num(String s, int dflt) {
        return s != null && s.matches("-?\\d{1,9}") ? Integer.parseInt(s) : dflt;
    }
}
