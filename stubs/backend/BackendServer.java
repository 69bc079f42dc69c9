// Backend replacement: a small HTTP server on 127.0.0.1 standing in for the app's one backend
// (all its *.example hosts). It keeps its state in memory (Store) and answers every
// Api/<Controller>/<action> the app calls in the envelope {"status", "info", "data"} that
// http.JsonCallback reads; the WebView pages are answered as HTML on GET, and the invite QR codes
// (uploads/qrcode/<id>.png, made with ZXing) as PNG.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One endpoint: reads the request, answers data (or a Reply); throws Fail for status 0. */
    public interface Api {
        Object call(Req r);
    }

    /** A success envelope with its own info. */
    public static class Reply {
        final String info;
        final Object data;

        public Reply(String info, Object data) {
            this.info = info;
            this.data = data;
        }
    }

    /** A failure envelope (status 0) carrying info. */
    public static class Fail extends RuntimeException {
        public Fail(String info) {
            super(info);
        }
    }

    /** One request: its form fields and the store. */
    public static class Req {
        public final Map<String, String> p;
        public final Store s;

        Req(Map<String, String> p, Store s) {
            this.p = p;
            this.s = s;
        }

        public String str(String name) {
            String v = p.get(name);
            return v == null ? "" : v.trim();
        }

        public int num(String name, int def) {
            try {
                return Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The caller's account, from the token field. */
        public Store.User me() {
            Store.User u = s.byToken(str("token"));
            if (u == null) throw new Fail("登录已失效,请重新登录");
            return u;
        }

        public Store.User user(String field) {
            Store.User u = s.byId(str(field));
            if (u == null) throw new Fail("用户不存在");
            return u;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Api> routes = new HashMap<>();
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService pool;

    private BackendServer() {
        PublicApi.register(routes);
        IndexApi.register(routes);
        UserApi.register(routes);
        ContentApi.register(routes);
        ChatApi.register(routes);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static BackendServer start() {
        return start(0);
    }

    public static BackendServer start(int port) {
        BackendServer b = new BackendServer();
        try {
            b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        b.http.createContext("/", b::handle);
        b.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        b.http.setExecutor(b.pool);
        b.http.start();
        b.store.url = b.url();
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** "Controller/action" of a path, or null: strips index.php and collapses "//". */
    static String route(String path) {
        String p = path.replaceAll("/+", "/").replaceFirst("^/index\\.php", "");
        int i = p.indexOf("/Api/");
        if (i != 0) return null;
        String[] parts = p.substring(5).split("/");
        return parts.length >= 2 ? parts[0] + "/" + parts[1] : null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The raw target as sent: URI would read the "Api" of "//Api/..." as a host.
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String key = route(q < 0 ? target : target.substring(0, q));
            if (target.startsWith("/uploads/qrcode/")) {
                send(ex, 200, "image/png", UserApi.qrCode(store, target.substring(16).replace(".png", "")));
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            if (q >= 0) parseForm(target.substring(q + 1), p);
            if ("POST".equals(ex.getRequestMethod())) parseForm(readBody(ex.getRequestBody()), p);
            if ("GET".equals(ex.getRequestMethod()) && key != null && key.startsWith("Public/get_a")) {
                send(ex, 200, "text/html; charset=utf-8", PublicApi.page(key, p, store));
                return;
            }
            Api api = key == null ? null : routes.get(key);
            if (api == null) {
                send(ex, 404, "application/json; charset=utf-8", envelope(0, "接口不存在", null));
                return;
            }
            String body;
            synchronized (store) {
                try {
                    Object out = api.call(new Req(p, store));
                    if (out instanceof Reply) body = envelope(1, ((Reply) out).info, ((Reply) out).data);
                    else body = envelope(1, "请求成功", out);
                } catch (Fail f) {
                    body = envelope(0, f.getMessage(), null);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", body);
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", envelope(0, "服务器异常", null));
        }
    }

    private static String envelope(int status, String info, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("info", info);
        m.put("data", data);
        return GSON.toJson(m);
    }

    static String json(Object o) {
        return GSON.toJson(o);
    }

    static <T> T fromJson(String s, Class<T> c) {
        return GSON.fromJson(s, c);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** Runs the server on its own: java backend.BackendServer [port]. */
    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on " + b.url());
    }
}
