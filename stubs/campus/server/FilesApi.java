/*
 * Part of the backend stand-in: uploads (multipart posts to www.campus-service.example) are stored in memory
 * and served back by URL.
 */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class FilesApi {

    static final String FILES = "/files/";
    static final String HOST = "http://www.campus-service.example";

    static void register(CampusServer server) {
        server.auth("/api/auth/system/*/fileUpload", c -> {
            List<String> urls = store(c);
            if (urls.isEmpty()) throw new ApiError("请先选择文件");
            JsonObject res = new JsonObject();
            res.addProperty("fileUrl", urls.get(0));
            return res;
        });
        server.auth("/api/auth/system/*/filesUpload", c -> {
            List<String> urls = store(c);
            if (urls.isEmpty()) throw new ApiError("请先选择文件");
            JsonObject res = new JsonObject();
            JsonArray array = new JsonArray();
            urls.forEach(array::add);
            res.add("fileUrls", array);
            return res;
        });
    }

    /** Stores each file part of the multipart body; answers their URLs. */
    private static List<String> store(Call c) {
        List<String> urls = new ArrayList<>();
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return urls;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = c.raw;
        int start = indexOf(raw, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(raw, boundary, headersStart);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(raw, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("filename=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
                String key = (c.store.files.size() + 1) + "-" + name;
                c.store.files.put(key, Arrays.copyOfRange(raw, headersEnd + 4, next - 2));
                urls.add(HOST + FILES + key);
            }
            start = next;
        }
        return urls;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** GET of an uploaded file. */
    static void serve(CampusServer server, HttpExchange exchange, String path) throws IOException {
        byte[] bytes;
        synchronized (server.store) {
            bytes = server.store.files.get(path.substring(FILES.length()));
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
