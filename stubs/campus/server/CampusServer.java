/*
 * Stand-in for the app's backend (www.campus.example and www.campus-service.example), which can't be had:
 * a small HTTP server on the JDK's com.sun.net.httpserver with the data in memory, loaded at start from seed.json.
 * The app's URLs stay as written; proxyThisJvm() points the JVM's proxy setting at it. An https URL reaches it
 * through a CONNECT tunnel to its HTTPS listener, whose certificate (campus.p12, for both hosts) the JVM is told to trust.
 * Its API is served over TLS only; plain HTTP serves the stored files.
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
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CampusServer {

    /** One endpoint: answers the data of a successful reply, or throws ApiError. */
    public interface Endpoint {
        Object answer(Call call) throws ApiError;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String CERTIFICATE = "campus.p12";
    private static final char[] CERTIFICATE_PASSWORD = "campusstand".toCharArray();

    public final Store store;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final Map<String, Endpoint> openEndpoints = new HashMap<>();
    private final Map<String, Endpoint> authEndpoints = new HashMap<>();

    public CampusServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::handle);
        https.setExecutor(http.getExecutor());
        tunnel = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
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
        https.start();
        Thread accept = new Thread(this::tunnel, "campus-tunnel");
        accept.setDaemon(true);
        accept.start();
        return http.getAddress().getPort();
    }

    /** Points this JVM's proxy setting at the stand-in and has it trust the stand-in's certificate. */
    public void proxyThisJvm() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", CampusServer.class.getResource(CERTIFICATE).getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(CERTIFICATE_PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = CampusServer.class.getResourceAsStream(CERTIFICATE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, CERTIFICATE_PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, CERTIFICATE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers each proxy CONNECT with a tunnel to the HTTPS listener, as a proxy does to the named host. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                new Thread(() -> connect(client), "campus-tunnel").start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void connect(Socket client) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int state = 0; state < 4; ) { // skips the CONNECT request up to its blank line
                int b = in.read();
                if (b == -1) return;
                state = (b == '\r' || b == '\n') ? state + 1 : 0;
            }
            // Whatever host the CONNECT line names, and even if the request is not a CONNECT at
            // all, this answers 200 and tunnels to the local HTTPS listener, whereas an HTTP proxy
            // connects to the host and port the request names.
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pipe(c, server));
            up.start();
            pipe(server, c);
            up.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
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
            if (!(exchange instanceof HttpsExchange)) { // the API is served over TLS only
                reply(exchange, 426, error(426, "请使用HTTPS"));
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
        System.out.println("campus server on 127.0.0.1:" + server.start() + ", https tunnel on 127.0.0.1:" + server.tunnel.getLocalPort());
    }
}
