// Stands in for the app's backend (HTTP API + WebSocket notifications), with real state in memory; see the README.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The replacement server: HTTP on 127.0.0.1 (JDK HttpServer) routed by path, and the WebSocket (Ws) that tells a user
 * to sync. Endpoints are added with {@link #route}; each area installs its own (Account.install). All state is in
 * {@link State}; every request runs under its lock.
 */
public class Server {

    /** One endpoint: returns the answer's fields (code 200 and msg are added when missing) or throws {@link Fail}. */
    public interface Api {
        JsonObject handle(Req r) throws Exception;
    }

    /** A business error answered as {"code":code,"msg":msg} with HTTP 200. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final State st = new State();
    /** The seed data file (stubs/server/seed.json): what only another app creates; each area reads its own keys. */
    public JsonObject seed;
    private final Map<String, Api> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private Ws ws;
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastDone = System.nanoTime();

    /** Starts both servers on 127.0.0.1; 0 = a free port. */
    public static Server start(int httpPort, int wsPort) {
        Server s = new Server();
        s.loadSeed();
        Account.install(s);
        Contacts.install(s);
        Shop.install(s);
        Groups.install(s);
        Chats.install(s);
        Patients.install(s);
        Mine.install(s);
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-http");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.ws = new Ws(s, wsPort);
        return s;
    }

    public static void main(String[] args) throws InterruptedException {
        Server s = start(18080, 19002);
        System.out.println("[server] HTTP " + s.httpBase());
        System.out.println("[server] WebSocket " + s.wsBase());
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        ws.stop();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return ws.port;
    }

    public String httpBase() {
        return "http://127.0.0.1:" + httpPort() + "/";
    }

    public String wsBase() {
        return "ws://127.0.0.1:" + wsPort() + Ws.PATH + "?token=";
    }

    /** The code last sent by SMS to this mobile (null if none), as the user would read it. */
    public String lastSmsCode(String mobile) {
        synchronized (st) {
            return st.sms.get(mobile);
        }
    }

    /** Creates a doctor account directly (name may be null = profile not completed); returns the uid. */
    public String addDoctor(String mobile, String plainPassword, String name) {
        synchronized (st) {
            State.User u = st.addUser(mobile, md5(plainPassword), 2);
            u.name = name;
            return u.uid;
        }
    }

    /** Makes two doctors friends (as an accepted friend request does); returns their cr… conversation id. */
    public String befriend(String a, String b) {
        synchronized (st) {
            State.Contact c = st.friendship(a, b);
            return (c != null ? c : st.addContact("cr", a, a, b)).contactId;
        }
    }

    /** A new valid session token for uid, as a login would give. */
    public String newToken(String uid) {
        synchronized (st) {
            return st.newSession(uid).token;
        }
    }

    /** Adds an item ("chats" or "cmds") to uid's sync queue and tells uid's sockets to sync. */
    public void queue(String uid, String kind, JsonObject item) {
        synchronized (st) {
            st.queue(uid, kind, item);
        }
        ws.notify(uid);
    }

    /** Whether uid has a WebSocket open (so a queued item reaches it as a "sync" frame). */
    public boolean online(String uid) {
        return ws.online(uid);
    }

    /** Queues a sync cmd {msgType, createTime, content0..2} for uid. */
    public void queueCmd(String uid, int msgType, String content0, String content1, String content2) {
        JsonObject c = new JsonObject();
        c.addProperty("msgType", msgType);
        c.addProperty("createTime", System.currentTimeMillis());
        c.addProperty("content0", content0);
        c.addProperty("content1", content1);
        c.addProperty("content2", content2);
        queue(uid, "cmds", c);
    }

    /** Stores an uploaded file and returns the absolute URL that serves it back (keeps the extension). */
    public String saveFile(byte[] data, String filename, String contentType) {
        String ext = "jpg";
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        if (dot >= 0 && filename.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            ext = filename.substring(dot + 1).toLowerCase();
        }
        synchronized (st) {
            String name = st.newId("fl") + "." + ext;
            st.files.put(name, new State.Blob(data, contentType));
            return httpBase() + "files/" + name;
        }
    }

    /** Loads the seed's doctors and patients; each patient gets a dp… conversation with the doctor. */
    private void loadSeed() {
        try {
            seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject();
            State.User u = st.addUser(d.get("mobile").getAsString(), md5(d.get("password").getAsString()), 2);
            u.name = d.get("name").getAsString();
            u.sex = d.get("sex").getAsInt();
            u.hospitalName = d.get("hospitalName").getAsString();
            u.department = d.get("department").getAsString();
        }
        for (JsonElement e : seed.getAsJsonArray("patients")) {
            JsonObject p = e.getAsJsonObject();
            State.User u = st.addUser(p.get("mobile").getAsString(), md5(UUID.randomUUID().toString()), 1);
            u.name = p.get("name").getAsString();
            u.sex = p.get("sex").getAsInt();
            u.birthday = LocalDate.parse(p.get("birthday").getAsString()).atStartOfDay(ZoneOffset.ofHours(8))
                    .toInstant().toEpochMilli();
            u.patientId = st.newId("pa");
            String doctor = st.byMobile(p.get("doctor").getAsString()).uid;
            st.addContact("dp", doctor, doctor, u.uid).patientUid = u.uid;
        }
    }

    public void route(String path, Api api) {
        routes.put(path, api);
    }

    public static JsonObject ok() {
        return new JsonObject();
    }

    public static JsonArray list() {
        return new JsonArray();
    }

    public static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether no request has been in flight for the last ms milliseconds (tests wait for it between tests). */
    public boolean quiet(long ms) {
        return inFlight.get() == 0 && System.nanoTime() - lastDone > ms * 1000000L;
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            // the raw request target: URI.getPath() would read a leading "//x" as a host
            String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/+", "/")
                    .replaceFirst("^/", "");
            if (path.startsWith("files/")) {
                State.Blob b;
                synchronized (st) {
                    b = st.files.get(path.substring(6));
                }
                if (b == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, b.contentType, b.data);
                }
                return;
            }
            Api api = routes.get(path);
            if (api == null) {
                System.err.println("[server] no endpoint: " + ex.getRequestMethod() + " /" + path);
                answer(ex, 404, error(404, "接口不存在: " + path));
                return;
            }
            Req r = new Req(this, ex);
            JsonObject out;
            try {
                synchronized (st) {
                    out = api.handle(r);
                }
                if (!out.has("code")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("code", 200);
                    o.addProperty("msg", "成功");
                    for (Map.Entry<String, com.google.gson.JsonElement> e : out.entrySet()) {
                        o.add(e.getKey(), e.getValue());
                    }
                    out = o;
                }
            } catch (Fail f) {
                out = error(f.code, f.getMessage());
            }
            answer(ex, 200, out);
        } catch (Exception e) {
            System.err.println("[server] error on " + ex.getRequestURI());
            e.printStackTrace();
            answer(ex, 500, error(500, "服务器错误"));
        } finally {
            ex.close();
            lastDone = System.nanoTime();
            inFlight.decrementAndGet();
        }
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static void answer(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The uid of a valid token, or null (used by the WebSocket handshake). */
    String uidOf(String token) {
        synchronized (st) {
            State.Session s = token == null ? null : st.sessions.get(token);
            return s == null || s.expireTime < System.currentTimeMillis() ? null : s.uid;
        }
    }

    static String first(List<String> l) {
        return l == null || l.isEmpty() ? null : l.get(0);
    }
}
