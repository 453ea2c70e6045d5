package server;

import static server.Server.ok;

/** Endpoints of the contacts: a member's own settings of a conversation (remark name, mute, pin). */
class Contacts {
    private static final String C = "elife-contact/";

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
    }
}
