package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.Server.ok;

/**
 * Endpoints of the Mine tab: the hospital list (a seeded list, paged), the stop-clinic notice, the doctor
 * certification (both certificate pictures, then pending until someone reviews it) and feedback.
 * The version check answers from State.appStatus/downloadUrl (Account); an APK for it is any file saved with
 * Server.saveFile.
 */
class Mine {
    private static final String U = "elife-user/";
    private static final String[] CITIES = {"北京", "上海", "广州", "深圳", "天津", "重庆", "杭州", "南京", "武汉",
            "成都", "西安", "长沙", "郑州", "济南", "青岛", "沈阳", "大连", "哈尔滨", "长春", "福州", "厦门", "南昌",
            "合肥", "昆明", "南宁"};

    static void install(Server s) {
        State st = s.st;
        for (String city : CITIES) {
            String[] h = {st.newId("hp"), city + "市人民医院"};
            st.hospitals.add(h);
        }

        s.route(U + "hospital/queryHospital", r -> {
            r.me();
            int offset = number(r.p("offset"), 0), count = number(r.p("count"), 20);
            JsonArray page = new JsonArray();
            for (int i = Math.max(offset, 0); i < st.hospitals.size() && page.size() < count; i++) {
                JsonObject h = new JsonObject();
                h.addProperty("hospitalId", st.hospitals.get(i)[0]);
                h.addProperty("hospitalName", st.hospitals.get(i)[1]);
                page.add(h);
            }
            JsonObject o = ok();
            o.addProperty("sum", st.hospitals.size());
            o.add("obj", page);
            return o;
        });
        s.route(U + "userInfo/saveCloseInfo", r -> {
            r.me().closeInfo = r.need("closeInfo");
            return ok();
        });
        s.route(U + "userInfo/saveAuth", r -> {
            State.User u = r.me();
            Req.Part p = r.file("professionImages"), q = r.file("qualificationImages");
            if (p == null || p.data.length == 0 || q == null || q.data.length == 0) {
                throw new Server.Fail(400, "请上传医师执业证和医师资格证照片");
            }
            u.professionImages = s.saveFile(p.data, p.filename, p.contentType);
            u.qualificationImages = s.saveFile(q.data, q.filename, q.contentType);
            u.authStatus = 0;
            JsonObject o = ok();
            o.addProperty("msg", "提交成功，请等待审核");
            return o;
        });
        s.route(U + "userInfo/findAuthByUid", r -> {
            State.User u = r.me();
            JsonObject a = new JsonObject();
            a.addProperty("authStatus", u.authStatus);
            a.addProperty("professionImages", u.professionImages);
            a.addProperty("qualificationImages", u.qualificationImages);
            JsonObject o = ok();
            o.add("obj", a);
            return o;
        });
        s.route("elife-chat/chat/feedback", r -> {
            st.feedback.add(new String[]{r.me().uid, r.need("content"), r.p("machine")});
            return ok();
        });
    }

    private static int number(String v, int def) {
        return v != null && v.matches("\\d{1,9}") ? Integer.parseInt(v) : def;
    }
}
