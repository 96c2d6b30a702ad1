// Stand-in for the app's backend server: a JDK HTTP server keeping its state in memory (see README).
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Answers every URL the app calls, whatever the host: the app reaches it through the JVM's
 * http.proxyHost/http.proxyPort, so requests arrive with absolute URIs and are dispatched on the path.
 * A route is found by the last two path segments ("highwayPay/saveLeaveInfo"), else the last one
 * ("UserLoginAction"), else the one before it ("getUserImg/<file>").
 */
public class BackendServer {

    /** One API call; answers a bean or Map (sent as JSON) or a {@link Resp}. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A raw answer: a page, an image or plain text. */
    public static class Resp {
        final String type;
        final byte[] body;

        public Resp(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        public static Resp html(String html) {
            return new Resp("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The request: query, form, JSON and multipart fields in one map; multipart files apart. */
    public static class Req {
        public final String path;
        public final String[] segments;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Req(String path) {
            this.path = path;
            this.segments = path.replaceAll("^/+", "").split("/");
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String last() {
            return segments[segments.length - 1];
        }
    }

    public static final Gson GSON = new Gson();

    public final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        AccountApi.register(this);
        ParkingApi.register(this);
        ServiceApi.register(this);
    }

    /** Sets the handler of a route; returns the one it replaces (null if none). */
    public Handler route(String key, Handler handler) {
        return routes.put(key, handler);
    }

    /** Starts a server on the port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the app's HTTP clients (OkHttp, Picasso, URLConnection) at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on 127.0.0.1:" + server.port());
    }

    private Handler find(Req req) {
        String[] s = req.segments;
        int n = s.length;
        Handler h = n > 1 ? routes.get(s[n - 2] + "/" + s[n - 1]) : null;
        if (h == null) h = routes.get(s[n - 1].trim());
        if (h == null && n > 1) h = routes.get(s[n - 2]);
        return h;
    }

    private void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        Req req = new Req(uri.getRawPath() == null ? "/" : URLDecoder.decode(uri.getRawPath(), "UTF-8"));
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            parseQuery(uri.getRawQuery(), req.params);
            readBody(ex, req);
            Handler h = find(req);
            Object answer = h == null ? null : h.handle(req);
            if (h == null) {
                status = 404;
                out = ("no route " + req.path).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof Resp) {
                type = ((Resp) answer).type;
                out = ((Resp) answer).body;
            } else {
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    @SuppressWarnings("unchecked")
    private static void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) return;
        if (type.startsWith("application/json")) {
            Map<String, Object> map = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            for (Map.Entry<String, Object> e : map.entrySet()) req.params.put(e.getKey(), String.valueOf(e.getValue()));
        } else if (type.startsWith("multipart/")) {
            readMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), req);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    private static void readMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) req.files.put(name.group(1), bytes);
            else req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
