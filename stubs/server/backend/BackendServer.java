/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server (JDK com.sun.net.httpserver + Gson)
 * that answers every endpoint the app calls, for real, from an in-memory store seeded from data.json beside this
 * class and changed by the calls while it runs. The app's JVM reaches it as its HTTPS proxy (https.proxyHost /
 * https.proxyPort at tunnelPort()): each CONNECT tunnel is piped to an HTTPS server on another loopback port, which
 * answers with the certificate in tls.p12 (it names the app's hosts; the tests' JVM trusts it through
 * javax.net.ssl.trustStore), and requests are routed by path alone, whatever the host. At port(), its HTTP proxy
 * (http.proxyHost / http.proxyPort), plain HTTP is refused (403).
 * Wire: form field parm = Base64(JSON of the request map); answer = Base64 of {"status","msg","content"}, a refusal
 * has a non-zero numeric status. download/json/version.json and 3party/create.php (multipart) answer plain JSON;
 * download/... serves the files of the download folder beside this class.
 * Standalone: java -cp target/test-classes:<gson jar> backend.BackendServer PORT (HTTPS tunnels at PORT + 1)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String SELLER = "/client/seller/", ADMIN = "/client/admin/";
    static final String BASE = "https://admin.example/download/";

    /** An endpoint: takes the request map, answers the envelope made by ok(...), or throws a Refusal. */
    interface Endpoint { JsonObject answer(JsonObject req) throws Refusal; }

    /** A refusal: non-zero status with a message (the app maps the codes in WzHttpErrorHelper). */
    static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final String status;
        Refusal(String status, String msg) { super(msg); this.status = status; }
    }

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final JsonObject store;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private byte[] every;

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port()
                + " (point the app's http.proxyHost/http.proxyPort at it), HTTPS tunnels on port " + s.tunnelPort()
                + " (https.proxyHost/https.proxyPort; trust store backend/tls.p12)");
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port), seeded from data.json. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("backend/data.json is not on the class path");
            store = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        seedTimes(store, System.currentTimeMillis() / 1000);
        for (JsonObject c : rows("companies"))
            for (JsonElement p : c.getAsJsonArray("products")) p.getAsJsonObject().addProperty("companyid", s(c, "companyid"));
        Accounts.register(this);
        Trade.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::serve);
        https.start();
        tunnel = new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> connect(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    public int port() { return http.getAddress().getPort(); }

    /** From now on every request is answered 200 with this body, in place of the backend's reply (tests of unreadable replies). */
    public synchronized void answerEveryRequestWith(String body) { every = body.getBytes(StandardCharsets.UTF_8); }

    /** The port that takes HTTPS as a proxy does (CONNECT host:443). */
    public int tunnelPort() { return tunnel.getLocalPort(); }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try { tunnel.close(); } catch (IOException ignored) { }
    }

    // ---- HTTPS: CONNECT tunnels piped to the HTTPS server ----

    private static SSLContext tls() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("tls.p12")) {
            char[] pass = "backend-stand-in".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-tunnel");
        t.setDaemon(true);
        t.start();
    }

    /** Reads the CONNECT request's head, answers 200 and pipes both ways to the HTTPS server until either side ends. */
    private void connect(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.append((char) b);
            OutputStream out = c.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            daemon(() -> pipe(server, c));
            pipe(c, server);
        } catch (IOException ended) {
            // either side closed
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) { out.write(b, 0, n); out.flush(); }
            to.shutdownOutput();
        } catch (IOException ended) {
            // either side closed
        }
    }

    /** The live store: users, departments, customers, companies (with products), orders, versions, exports, rooms. */
    public JsonObject store() { return store; }

    void route(String path, Endpoint e) { routes.put(path, e); }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                if (!(ex instanceof HttpsExchange)) {
                    reply(ex, 403, "text/plain", "HTTPS only".getBytes(StandardCharsets.UTF_8));
                } else if (every != null) {
                    reply(ex, 200, "text/plain; charset=utf-8", every);
                } else if (path.equals("/download/json/version.json")) {
                    reply(ex, 200, "application/json", GSON.toJson(ok(store.get("versions"))).getBytes(StandardCharsets.UTF_8));
                } else if (path.equals(SELLER + "3party/create.php")) {
                    reply(ex, 200, "application/json", GSON.toJson(answer(() -> createRoom(ex, body))).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/download/")) {
                    download(ex, path.substring("/download/".length()));
                } else if (routes.containsKey(path)) {
                    JsonObject req = form(new String(body, StandardCharsets.ISO_8859_1));
                    JsonObject env = answer(() -> routes.get(path).answer(req));
                    String b64 = Base64.getEncoder().encodeToString(GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
                    reply(ex, 200, "text/plain; charset=utf-8", b64.getBytes(StandardCharsets.US_ASCII));
                } else {
                    reply(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    interface Call { JsonObject run() throws Refusal; }

    private static JsonObject answer(Call c) {
        try {
            return c.run();
        } catch (Refusal r) {
            JsonObject env = ok(new JsonObject(), r.getMessage());
            env.addProperty("status", r.status);
            return env;
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** Request map from a form body (parm=Base64(JSON)&); other form fields are taken as they are. */
    static JsonObject form(String body) {
        JsonObject req = new JsonObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                String k = URLDecoder.decode(pair.substring(0, eq), "UTF-8"), v = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (k.equals("parm")) merge(req, parm(v)); else req.addProperty(k, v);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return req;
    }

    static JsonObject parm(String b64) {
        String json = new String(Base64.getMimeDecoder().decode(b64.trim().replace(' ', '+')), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static void merge(JsonObject to, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) to.add(e.getKey(), e.getValue());
    }

    private void download(HttpExchange ex, String name) throws IOException {
        byte[] data = uploads.get(name);
        if (data == null && !Arrays.asList(name.split("/")).contains("..")) {
            try (InputStream in = BackendServer.class.getResourceAsStream("download/" + name)) {
                if (in != null) data = readAll(in);
            }
        }
        if (data == null) { reply(ex, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8)); return; }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        reply(ex, 200, type, data);
    }

    /** 3party/create.php: multipart with the fields (adminid, roomName; or a parm field) and the cover file. */
    private JsonObject createRoom(HttpExchange ex, byte[] body) throws Refusal {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject req = new JsonObject();
        byte[] cover = null;
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!m.find()) return Accounts.room(this, form(new String(body, StandardCharsets.ISO_8859_1)), null);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + m.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            if (head.contains("filename=")) cover = data.getBytes(StandardCharsets.ISO_8859_1);
            else if (n.group(1).equals("parm")) merge(req, parm(data));
            else req.addProperty(n.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return Accounts.room(this, req, cover);
    }

    void upload(String name, byte[] data) { uploads.put(name, data); }

    // ---- store helpers ----

    /** The envelope of a success; content is never null. */
    static JsonObject ok(JsonElement content) { return ok(content, ""); }

    static JsonObject ok(JsonElement content, String msg) {
        JsonObject env = new JsonObject();
        env.addProperty("status", "0");
        env.addProperty("msg", msg);
        env.add("content", content == null ? new JsonObject() : content);
        return env;
    }

    /** A field as a string: "" when missing, JSON null or "null". */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return v.equals("null") ? "" : v;
    }

    static long num(String v) {
        try { return v.isEmpty() ? 0 : Math.round(Double.parseDouble(v)); } catch (NumberFormatException e) { return 0; }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v); else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    List<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray(table)) l.add(e.getAsJsonObject());
        return l;
    }

    /** The row of table whose key equals value, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonObject o : rows(table)) if (s(o, key).equals(value) && !value.isEmpty()) return o;
        return null;
    }

    JsonObject need(String table, String key, String value, String msg) throws Refusal {
        JsonObject o = find(table, key, value);
        if (o == null) throw new Refusal("-1", msg);
        return o;
    }

    /** Every product, each carrying its companyid. */
    List<JsonObject> products() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : rows("companies"))
            for (JsonElement p : c.getAsJsonArray("products")) l.add(p.getAsJsonObject());
        return l;
    }

    JsonObject product(String productid) {
        for (JsonObject p : products()) if (s(p, "productid").equals(productid)) return p;
        return null;
    }

    String nextId(String table, String key, long first) {
        long max = first - 1;
        for (JsonObject o : rows(table)) max = Math.max(max, num(s(o, key)));
        return String.valueOf(max + 1);
    }

    static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }

    static String day(String unixSeconds) {
        return Instant.ofEpochSecond(num(unixSeconds)).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    /** One page (page from 1, num rows a page, default 20) of rows: {count: number of pages, list}. */
    static JsonObject page(List<JsonObject> all, JsonObject req) {
        int num = num(s(req, "num")) > 0 ? (int) num(s(req, "num")) : 20, page = (int) Math.max(1, num(s(req, "page")));
        int from = Math.min(all.size(), (page - 1) * num), to = Math.min(all.size(), from + num);
        return obj("count", (all.size() + num - 1) / num, "list", array(all.subList(from, to)));
    }

    static boolean contains(String text, String part) { return part.isEmpty() || text.contains(part); }

    /** The login answer: the user without password and power list, with the department's name. */
    public JsonObject userInfo(String adminid) {
        JsonObject u = find("users", "adminid", adminid);
        if (u == null) return null;
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("power_list");
        v.addProperty("departname", s(find("departments", "departid", s(u, "department")), "departname"));
        return v;
    }

    /** Seed times written relative to the start ("-2h", "-3d", "-30m"; aptime "+2d") become real ones. */
    private static void seedTimes(JsonElement e, long start) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) seedTimes(c, start);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
            boolean time = Arrays.asList("newtime", "updatetime", "aptime").contains(f.getKey());
            String v = time && f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "";
            Matcher m = Pattern.compile("([-+])(\\d+)([dhm])").matcher(v);
            if (!m.matches()) { seedTimes(f.getValue(), start); continue; }
            long n = Long.parseLong(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
            if (f.getKey().equals("aptime"))
                f.setValue(new com.google.gson.JsonPrimitive(LocalDate.now().plusDays(n).toString()));
            else
                f.setValue(new com.google.gson.JsonPrimitive(String.valueOf(
                        start + n * (m.group(3).equals("d") ? 86400 : m.group(3).equals("h") ? 3600 : 60))));
        }
    }

    static String uuid() { return UUID.randomUUID().toString().replace("-", ""); }
}
