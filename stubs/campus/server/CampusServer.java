/*
 * Stand-in for the app's backend (www.campus.example and www.campus-service.example), which can't be had:
 * a small HTTP server on the JDK's com.sun.net.httpserver with the data in memory, loaded at start from seed.json.
 * The app's URLs stay as written; the JVM's http.proxyHost/http.proxyPort point them here.
 * Replies take the shape ServerModel reads: {"code": 200, "message": "...", "data": {...}}.
 */
package campus.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class CampusServer {

    /** One endpoint: answers the data of a successful reply, or throws ApiError. */
    public interface Endpoint {
        Object answer(Call call) throws ApiError;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> openEndpoints = new HashMap<>();
    private final Map<String, Endpoint> authEndpoints = new HashMap<>();

    public CampusServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        AccountApi.register(this);
        FilesApi.register(this);
        SmsApi.register(this);
        RegisterApi.register(this);
        RollCallApi.register(this);
        LeaveApi.register(this);
        StatisticsApi.register(this);
        NoticeApi.register(this);
        HomeApi.register(this);
        MineApi.register(this);
        ChildApi.register(this);
        PlaygroundApi.register(this);
        HomeworkApi.register(this);
        GuardApi.register(this);
    }

    /** Starts serving; answers the port. */
    public int start() {
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** An endpoint that needs no log-in. */
    public void open(String path, Endpoint endpoint) {
        openEndpoints.put(path, endpoint);
    }

    /** An endpoint that needs a valid token in the Authorization header. */
    public void auth(String path, Endpoint endpoint) {
        authEndpoints.put(path, endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(FilesApi.FILES)) {
                FilesApi.serve(this, exchange, path);
                return;
            }
            Endpoint open = openEndpoints.get(path);
            Endpoint auth = authEndpoints.get(path);
            if (open == null && auth == null) {
                reply(exchange, 404, error(404, "接口不存在: " + path));
                return;
            }
            Call call = new Call(this, exchange, body);
            if (auth != null) {
                call.user = store.userByToken(exchange.getRequestHeaders().getFirst("Authorization"));
                if (call.user == null) {
                    reply(exchange, 403, error(403, "登录过期，请重新登录"));
                    return;
                }
            }
            Object data;
            synchronized (store) {
                data = (open != null ? open : auth).answer(call);
            }
            JsonObject ok = new JsonObject();
            ok.addProperty("code", 200);
            ok.addProperty("message", "成功");
            ok.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            reply(exchange, 200, ok);
        } catch (ApiError e) {
            reply(exchange, 200, error(e.code, e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, error(500, "服务器错误: " + e));
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JsonObject parse(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty() || !text.startsWith("{")) return new JsonObject();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Runs the stand-in on its own: java campus.server.CampusServer [port] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        CampusServer server = new CampusServer(port);
        System.out.println("campus server on 127.0.0.1:" + server.start());
    }
}
