// Part of the replacement backend (stand-in for the app's server): HTTP server on the JDK HttpServer,
// request parsing (query, urlencoded, multipart), the {"code","msg","info"} envelope, the sessionid cookie.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    public interface Route { Object serve(Req q) throws Exception; }

    /** Thrown by a route to answer {"code": code, "msg": msg}. */
    public static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    /** A non-JSON answer (page, image). */
    public static class Raw {
        final int status; final String type; final byte[] data;
        Raw(int status, String type, byte[] data) { this.status = status; this.type = type; this.data = data; }
        static Raw html(int status, String title, String body) {
            String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                    + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
            return new Raw(status, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static class Upload {
        public final String filename, type; public final byte[] data;
        Upload(String filename, String type, byte[] data) { this.filename = filename; this.type = type; this.data = data; }
    }

    public static class Req {
        public final Backend b; public final String method, path;
        public final Map<String, String> p = new LinkedHashMap<>();
        public final Map<String, Upload> files = new HashMap<>();
        public String sid, setCookie, query;

        Req(Backend b, HttpExchange ex) throws IOException {
            this.b = b;
            method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            this.path = path == null || path.isEmpty() ? "/" : path;
            query = ex.getRequestURI().getRawQuery();
            form(query, p);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("application/x-www-form-urlencoded"))
                form(new String(body, StandardCharsets.UTF_8), p);
            else if (ct != null && ct.toLowerCase().startsWith("multipart/form-data"))
                multipart(body, attr(ct, "boundary"), this);
            for (String c : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
                for (String kv : c.split(";"))
                    if (kv.trim().startsWith("sessionid=")) sid = kv.trim().substring(10);
        }

        /** Parameter value, "" when absent. */
        public String p(String k) { String v = p.get(k); return v == null ? "" : v; }

        public boolean has(String k) { return p.containsKey(k); }

        /** A password parameter, taken from the body only: one in the address is left in logs, so it counts as absent. */
        public String secret(String k) { return query != null && ("&" + query).contains("&" + k + "=") ? "" : p(k); }

        public Double d(String k) { try { return Double.valueOf(p(k).trim()); } catch (NumberFormatException e) { return null; } }

        public int i(String k, int def) { try { return Integer.parseInt(p(k).trim()); } catch (NumberFormatException e) { return def; } }

        /** The logged-in user or null. */
        public Store.User me() { return b.store.bySession(sid); }

        /** The logged-in user; answers NOT_LOGIN when there is none. */
        public Store.User user() {
            Store.User u = me();
            if (u == null) throw new Fail("NOT_LOGIN", "你还没有登录,请先登录");
            return u;
        }

        public void login(Store.User u) {
            sid = b.store.token();
            b.store.sessions.put(sid, u.id);
            setCookie = "sessionid=" + sid + "; Path=/";
        }
    }

    public static final Gson GSON = new Gson();

    public final Store store = new Store();
    public RoomServer room;
    private HttpServer http, page;
    private ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>(), prefixes = new LinkedHashMap<>();

    public static Backend start(int httpPort, int roomPort) throws IOException { return start(httpPort, roomPort, -1); }

    /** pagePort &lt; 0: no page server; if it cannot be bound, that is logged and skipped. */
    public static Backend start(int httpPort, int roomPort, int pagePort) throws IOException {
        Backend b = new Backend();
        b.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-http"); t.setDaemon(true); return t; });
        b.http = b.server(httpPort);
        b.store.base = "http://127.0.0.1:" + b.httpPort();
        b.room = new RoomServer(b, roomPort);
        AccountApi.register(b);
        BrowseApi.register(b);
        UserApi.register(b);
        RoomApi.register(b);
        MessageApi.register(b);
        if (pagePort >= 0) {
            try {
                b.page = b.server(pagePort);
            } catch (IOException e) {
                System.out.println("backend: page port " + pagePort + " not bound (" + e + "), pages only on the HTTP port");
            }
        }
        System.out.println("backend: http 127.0.0.1:" + b.httpPort() + ", room socket 127.0.0.1:" + b.roomPort()
                + (b.page != null ? ", pages 127.0.0.1:" + b.page.getAddress().getPort() : ""));
        return b;
    }

    private HttpServer server(int port) throws IOException {
        // Binds to the loopback address only, so only clients on the same machine can connect,
        // unlike a server that the app reaches over the network.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        s.createContext("/", this::handle);
        s.setExecutor(pool);
        s.start();
        return s;
    }

    public int httpPort() { return http.getAddress().getPort(); }

    public int roomPort() { return room.port(); }

    public static void main(String[] args) throws Exception {
        int hp = args.length > 0 ? Integer.parseInt(args[0]) : 8000, rp = args.length > 1 ? Integer.parseInt(args[1]) : 9000;
        start(hp, rp, args.length > 2 ? Integer.parseInt(args[2]) : 80);
        Thread.currentThread().join();
    }

    // ---- routing ----

    public void route(String path, Route r) { routes.put(path, r); }

    public void prefix(String path, Route r) { prefixes.put(path, r); }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        Req q = null;
        try {
            q = new Req(this, ex);
            Route r = routes.get(q.path);
            if (r == null)
                for (Map.Entry<String, Route> e : prefixes.entrySet()) if (q.path.startsWith(e.getKey())) r = e.getValue();
            if (r == null) out = Raw.html(404, "404 未找到", "");
            else synchronized (store) { out = r.serve(q); }
        } catch (Fail f) {
            out = reply(f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = reply("ERR", "服务器错误: " + e, null);
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        if (q != null && q.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", q.setCookie);
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.data.length == 0 ? -1 : raw.data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(raw.data); }
        System.out.println("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + " " + (q == null ? "" : masked(q.p))
                + " -> " + (out instanceof Map ? ((Map<?, ?>) out).get("code") + " " + ((Map<?, ?>) out).get("msg") : raw.status + " " + raw.type));
    }

    private static Map<String, String> masked(Map<String, String> p) {
        Map<String, String> m = new LinkedHashMap<>(p);
        for (String k : new String[]{"password", "newpwd", "repeatpwd"}) if (m.containsKey(k)) m.put(k, "***");
        return m;
    }

    // ---- answers ----

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static Map<String, Object> reply(String code, String msg, Object info) { return map("code", code, "msg", msg, "info", info); }

    public static Map<String, Object> ok(String msg, Object info) { return reply("OK", msg, info); }

    public static Fail fail(String msg) { return new Fail("ERR", msg); }

    /** Keeps an upload in memory and returns its path under /media/ (made absolute by Store.abs). */
    public String media(Upload up) {
        String name = up.filename == null ? "" : up.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
        String path = "/media/" + store.id() + "." + ext;
        String type = up.type != null && !up.type.startsWith("application/octet") ? up.type
                : ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg";
        store.media.put(path, new Raw(200, type, up.data));
        return path;
    }

    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---- parsing ----

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    static String attr(String header, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    static void multipart(byte[] body, String boundary, Req q) {
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), hEnd = indexOf(body, crlf2, start);
            if (next < 0 || hEnd < 0 || hEnd > next) break;
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, hEnd + 4, Math.max(hEnd + 4, next - 2));
            String name = attr(headers, "name"), fn = attr(headers, "filename");
            Matcher ct = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)").matcher(headers);
            if (name != null) {
                if (fn != null) q.files.put(name, new Upload(fn, ct.find() ? ct.group(1).trim() : null, data));
                else q.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
