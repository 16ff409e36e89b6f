/*
 * Stand-in for the app's back-end server, which can't be had: a small HTTPS server on 127.0.0.1:443 that answers
 * the app's fixed host names (stubs/hosts maps them here). It keeps its records in memory, seeded from
 * stubs/server/data.json, and computes each reply from those records and the request.
 * Run it alone with: java -cp <test classpath> stubserver.AppServer
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AppServer {
    public static final String DATA = "stubs/server/data.json";
    public static final String KEYSTORE = "target/tls/server.p12";

    /** One request as the handlers see it. */
    public static final class Request {
        public final String method, path;
        public final Map<String, String> query, form, pathParams = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = parse(ex.getRequestURI().getRawQuery());
            headers = ex.getRequestHeaders();
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = header("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parse(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
        }

        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /** A query, form or path parameter, "" when absent. */
        public String param(String name) {
            for (Map<String, String> m : List.of(pathParams, form, query)) {
                if (m.containsKey(name)) return m.get(name);
            }
            return "";
        }
    }

    /** A reply: status and JSON (or raw bytes with a content type). */
    public static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        public static Reply json(int status, Object body) {
            String text = body instanceof String ? (String) body : new Gson().toJson(body);
            return new Reply(status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Reply ok(Object body) {
            return json(200, body);
        }

        /** {"status":"success","data":data}. */
        public static Reply success(JsonElement data) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "success");
            o.add("data", data);
            return ok(o);
        }

        public static Reply status(String status) {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            return ok(o);
        }

        public static Reply file(byte[] body, String type) {
            return new Reply(200, body, type);
        }

        public static Reply error(int code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "error");
            o.addProperty("message", message);
            return json(code, o);
        }
    }

    public interface Route {
        Reply handle(Request r) throws Exception;
    }

    private static AppServer running;

    /** The records, as read from data.json and changed by the requests since. */
    public final JsonObject data;
    private final Map<Pattern, Route> routes = new LinkedHashMap<>();
    private final List<String[]> log = new ArrayList<>();

    private AppServer(JsonObject data) {
        this.data = data;
        Endpoints.register(this);
    }

    /** Starts the server once and returns it; later calls return the running one with its records reset. */
    public static synchronized AppServer start() throws Exception {
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        if (running != null) {
            running.data.entrySet().clear();
            seed.entrySet().forEach(e -> running.data.add(e.getKey(), e.getValue()));
            running.log.clear();
            return running;
        }
        AppServer server = new AppServer(seed);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        // The default provider: under Robolectric that is Conscrypt, with which SunJSSE cannot serve.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", server::serve);
        https.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        https.start();
        running = server;
        return server;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("server stand-in on https://127.0.0.1:443 (" + DATA + ")");
    }

    /** Registers a route; "{name}" in the path matches one segment, handed on as a path parameter. */
    void route(String method, String path, Route route) {
        routes.put(Pattern.compile(method + " " + path.replaceAll("\\{(\\w+)}", "(?<$1>[^/]*)")), route);
    }

    /** The requests served so far, each as {method, path?query, body, Authorization}. */
    public synchronized List<String[]> requests() {
        return new ArrayList<>(log);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = new Request(ex);
            synchronized (this) {
                String raw = ex.getRequestURI().getRawQuery();
                log.add(new String[]{r.method, r.path + (raw == null ? "" : "?" + raw), new String(r.body, StandardCharsets.UTF_8), r.header("Authorization")});
                reply = Reply.error(404, "no such endpoint");
                for (Map.Entry<Pattern, Route> e : routes.entrySet()) {
                    Matcher m = e.getKey().matcher(r.method + " " + r.path);
                    if (!m.matches()) continue;
                    for (String name : groupNames(e.getKey().pattern())) r.pathParams.put(name, m.group(name));
                    reply = e.getValue().handle(r);
                    break;
                }
            }
        } catch (Exception e) {
            reply = Reply.error(400, String.valueOf(e));
        }
        ex.getResponseHeaders().add("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(reply.body);
        }
    }

    private static List<String> groupNames(String pattern) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\(\\?<(\\w+)>").matcher(pattern);
        while (m.find()) names.add(m.group(1));
        return names;
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The first record in data[table] whose fields equal the given key/value pairs, or null. */
    public JsonObject find(String table, String... keyValues) {
        for (JsonElement e : array(table)) {
            JsonObject o = e.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                JsonElement v = o.get(keyValues[i]);
                match &= v != null && !v.isJsonNull() && v.getAsString().equals(keyValues[i + 1]);
            }
            if (match) return o;
        }
        return null;
    }

    /** data[table], made when missing. */
    public JsonArray array(String table) {
        if (!data.has(table)) data.add(table, new JsonArray());
        return data.getAsJsonArray(table);
    }
}
