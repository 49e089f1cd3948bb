/* Part of the backend stand-in: one request, its JSON body and the logged-in user. */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class Call {

    public final CampusServer server;
    public final Store store;
    public final HttpExchange exchange;
    public final byte[] raw;
    public final JsonObject body;
    /** The logged-in user, for an /api/auth/ call. */
    public JsonObject user;

    Call(CampusServer server, HttpExchange exchange, byte[] raw) {
        this.server = server;
        this.store = server.store;
        this.exchange = exchange;
        this.raw = raw;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        this.body = type != null && type.startsWith("multipart/") ? new JsonObject() : CampusServer.parse(raw);
    }

    public boolean has(String key) {
        return body.has(key) && !body.get(key).isJsonNull();
    }

    public String str(String key) {
        return has(key) ? body.get(key).getAsString() : null;
    }

    /** A text the call must carry. */
    public String required(String key, String message) throws ApiError {
        String value = str(key);
        if (value == null || value.trim().isEmpty()) throw new ApiError(message);
        return value.trim();
    }

    public long num(String key) {
        return has(key) ? body.get(key).getAsLong() : 0;
    }

    public int integer(String key) {
        return has(key) ? body.get(key).getAsInt() : 0;
    }

    public JsonArray array(String key) {
        return has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
    }

    /** The page the call asks for (pageNo from 1, pageSize) of the given items. */
    public JsonArray page(JsonArray items) {
        int pageNo = Math.max(1, has("pageNo") ? integer("pageNo") : 1);
        int pageSize = has("pageSize") && integer("pageSize") > 0 ? integer("pageSize") : items.size();
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < items.size() && i < pageNo * pageSize; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    public long userId() {
        return user.get("id").getAsLong();
    }
}
