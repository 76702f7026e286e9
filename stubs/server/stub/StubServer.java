/*
 * Stand-in for the app's web services (portal, online tools, e-counselling, chat, content
 * buckets): one small HTTP server that routes by path and ignores the host. Each area of the app
 * registers its paths in a *Routes class beside this file; state is kept in memory, content comes
 * from the data folder. Start: java -cp <classes>:<org.json> stub.StubServer PORT DATA_DIR
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

    /** Answers one request. */
    public interface Handler {
        void handle(Call call) throws Exception;
    }

    /** The area route classes; each has a static register() that calls route(). */
    private static final String[] AREAS = {"StartupRoutes", "ArticleRoutes", "AccountRoutes",
            "OnlineToolsRoutes", "ECounsellingRoutes", "ChatRoutes"};

    private static final List<String[]> PATTERNS = new ArrayList<>();
    private static final List<Handler> HANDLERS = new ArrayList<>();
    private static final Map<String, Map<String, Object>> SESSIONS = new ConcurrentHashMap<>();

    public static File dataDir = new File("stubs/server/data");
    public static int port;

    /**
     * Registers a handler for a method ("GET", "POST" or "*") and a path; a path ending in "/*"
     * matches everything below it.
     */
    public static void route(String method, String path, Handler handler) {
        PATTERNS.add(new String[]{method, path});
        HANDLERS.add(handler);
    }

    public static File data(String name) {
        return new File(dataDir, name);
    }

    public static String dataText(String name) throws Exception {
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        if (args.length > 1) {
            dataDir = new File(args[1]);
        }
        for (String area : AREAS) {
            Class.forName("stub." + area).getMethod("register").invoke(null);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", StubServer::dispatch);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("stub server on 127.0.0.1:" + port);
    }

    private static void dispatch(HttpExchange exchange) {
        Call call = null;
        try {
            call = new Call(exchange);
            String path = call.path;
            for (int i = 0; i < PATTERNS.size(); i++) {
                String[] p = PATTERNS.get(i);
                boolean methodOk = "*".equals(p[0]) || p[0].equalsIgnoreCase(call.method);
                boolean pathOk = p[1].endsWith("/*") ? path.startsWith(p[1].substring(0, p[1].length() - 1))
                        : p[1].equalsIgnoreCase(path);
                if (methodOk && pathOk) {
                    HANDLERS.get(i).handle(call);
                    return;
                }
            }
            call.send(404, "text/plain", ("no route " + call.method + " " + path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (call != null) {
                    call.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** One request and its answer. */
    public static class Call {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        private String sessionId;

        Call(HttpExchange exchange) throws Exception {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            this.body = out.toByteArray();
        }

        /** The path's segments after the given prefix, e.g. rest("/a/b/") of /a/b/c/d → [c, d]. */
        public String[] rest(String prefix) {
            String r = path.substring(prefix.length());
            return r.isEmpty() ? new String[0] : r.split("/", -1);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() {
            String t = text().trim();
            return t.isEmpty() ? new JSONObject() : new JSONObject(t);
        }

        public Map<String, String> form() throws Exception {
            return parseForm(text());
        }

        /** The state kept for this client's cookie session, made on first use. */
        public Map<String, Object> session() {
            if (sessionId == null) {
                String cookies = exchange.getRequestHeaders().getFirst("Cookie");
                if (cookies != null) {
                    for (String c : cookies.split(";")) {
                        String[] kv = c.trim().split("=", 2);
                        if (kv.length == 2 && kv[0].equals("STUBSESSION") && SESSIONS.containsKey(kv[1])) {
                            sessionId = kv[1];
                        }
                    }
                }
                if (sessionId == null) {
                    sessionId = UUID.randomUUID().toString();
                    SESSIONS.put(sessionId, new ConcurrentHashMap<>());
                    exchange.getResponseHeaders().add("Set-Cookie", "STUBSESSION=" + sessionId + "; Path=/");
                }
            }
            return SESSIONS.get(sessionId);
        }

        public void send(int code, String type, byte[] bytes) throws Exception {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        }

        public void json(Object json) throws Exception {
            send(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public void html(String html) throws Exception {
            send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public void file(String name, String type) throws Exception {
            send(200, type, Files.readAllBytes(data(name).toPath()));
        }

        /** A 302 to a path on this server (relative, so the client keeps its own host). */
        public void redirect(String location) throws Exception {
            exchange.getResponseHeaders().set("Location", location);
            send(302, "text/plain", new byte[0]);
        }
    }

    public static Map<String, String> parseForm(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    /** Reads a JSON data file. */
    public static Object dataJson(String name) throws Exception {
        String t = dataText(name).trim();
        return t.startsWith("[") ? new JSONArray(t) : new JSONObject(t);
    }
}
