package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request: parameters from the query string, a form body or multipart text parts (absent = null, so partial
 * updates can tell "unchanged" from "set to empty"), file parts, the token's user and the sign checks.
 */
public class Req {

    public static class Part {
        public final String filename, contentType;
        public final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    static final String APP_ID = "sys_0002";
    static final String APP_SECRET = "<APP_SECRET>";

    public final Server srv;
    public final String method;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, List<Part>> files = new HashMap<>();
    private final String headerToken;

    Req(Server srv, HttpExchange ex) throws IOException {
        this.srv = srv;
        method = ex.getRequestMethod();
        headerToken = ex.getRequestHeaders().getFirst("token");
        parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8));
        } else if (type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1));
            }
        }
    }

    /** The parameter, or null when it was not sent. */
    public String p(String name) {
        return params.get(name);
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** A non-empty parameter, or a 400 answer. */
    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw new Server.Fail(400, "缺少参数" + name);
        }
        return v;
    }

    public Part file(String name) {
        List<Part> l = files.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    public List<Part> fileList(String name) {
        return files.getOrDefault(name, new ArrayList<>());
    }

    /** The acting user, from the token (query, else header): 1001 for a bad token, 1003 for an expired one. */
    public State.User me() {
        return srv.st.users.get(session().uid);
    }

    public State.Session session() {
        String token = p("token") != null ? p("token") : headerToken;
        State.Session s = token == null ? null : srv.st.sessions.get(token);
        if (s == null || !srv.st.users.containsKey(s.uid)) {
            throw new Server.Fail(1001, "登录信息无效，请重新登录");
        }
        if (s.expireTime < System.currentTimeMillis()) {
            throw new Server.Fail(1003, "登录已过期，请重新登录");
        }
        return s;
    }

    /** appSign = MD5("sys_0002" + timestamp) (register, login, loginByMobile, bindWxByMobile). */
    public void checkAppSign() {
        if (!Server.md5(APP_ID + p("timestamp")).equals(p("appSign"))) {
            throw new Server.Fail(400, "签名错误");
        }
    }

    /** The SMS calls' sign: MD5(appId + secret + mobile + timestamp + noncestr). */
    public void checkMacSign() {
        String s = APP_ID + APP_SECRET + p("mobile") + p("timestamp") + p("noncestr");
        if (!Server.md5(s).equals(p("appSign"))) {
            throw new Server.Fail(400, "签名错误");
        }
    }

    private void parseQuery(String q) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, ";\\s*name=\"([^\"]*)\"");
            String filename = attr(head, ";\\s*filename=\"([^\"]*)\"");
            if (name != null) {
                if (filename == null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    files.computeIfAbsent(name, k -> new ArrayList<>())
                            .add(new Part(filename, attr(head, "(?im)^content-type:\\s*(\\S+)"), data));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
