/*
 * Part of the backend stand-in: the GPS guard. What a child's card reports is the seed's "positions" (by gpsCode,
 * each at a "comTime" "yyyy-MM-dd HH:mm:ss", or, for the recent ones, "minutesAgo": their time is counted back
 * from the stand-in's clock when they are served, so they are always that old). A card's fences are "fences"
 * (by the card's terId; bRegion "lat,lng;radius"). Only a parent of the card's child sees or changes them, and only
 * while the child's GPS service is active (gpsStatus 2 until expiresTime: bought through ChildApi's payment).
 */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class GuardApi {

    static void register(CampusServer server) {
        server.auth("/api/auth/guard/parent/getLocation", c -> {
            String gpsCode = c.str("gpsCode");
            guarded(c, "associatedId", gpsCode);
            List<JsonObject> positions = positions(c.store, gpsCode, Long.MIN_VALUE, Long.MAX_VALUE);
            if (positions.isEmpty()) throw new ApiError("暂无定位信息");
            JsonObject last = positions.get(positions.size() - 1);
            JsonObject res = track(c.store, last);
            res.add("runStatus", last.get("runStatus"));
            JsonObject addr = new JsonObject();
            addr.add("detail", last.get("addr"));
            res.add("addr", addr);
            return res;
        });
        server.auth("/api/auth/guard/parent/getTrack", c -> {
            String gpsCode = c.str("gpsCode");
            guarded(c, "associatedId", gpsCode);
            JsonArray tracks = new JsonArray();
            for (JsonObject p : positions(c.store, gpsCode, c.num("startTime"), c.num("endTime"))) {
                tracks.add(track(c.store, p));
            }
            JsonObject res = new JsonObject();
            res.add("tracks", tracks);
            return res;
        });
        server.auth("/api/auth/fence/parent/get", c -> {
            int terId = guarded(c, "terId", c.integer("terId")).get("terId").getAsInt();
            JsonArray fences = new JsonArray();
            for (JsonElement e : c.store.list("fences")) {
                if (e.getAsJsonObject().get("terId").getAsInt() == terId) fences.add(e);
            }
            JsonObject res = new JsonObject();
            res.add("fences", fences);
            return res;
        });
        server.auth("/api/auth/fence/parent/add", c -> {
            JsonObject student = guarded(c, "terId", c.integer("terId"));
            JsonObject fence = new JsonObject();
            fence.addProperty("fenceId", c.store.nextId("fences", "fenceId"));
            fence.add("terId", student.get("terId"));
            fence.addProperty("createTime", c.store.now());
            write(c, fence);
            c.store.list("fences").add(fence);
            return new JsonObject();
        });
        server.auth("/api/auth/fence/parent/update", c -> {
            JsonObject fence = fence(c);
            if (fence.get("terId").getAsInt() != c.integer("terId")) throw new ApiError("围栏不存在");
            write(c, fence);
            return new JsonObject();
        });
        server.auth("/api/auth/fence/parent/delete", c -> {
            c.store.list("fences").remove(fence(c));
            return new JsonObject();
        });
    }

    /** The caller's child whose card has the key's value, with an active GPS service; or a refusal. */
    private static JsonObject guarded(Call c, String key, Object value) throws ApiError {
        JsonObject student = value == null || "".equals(value) || Integer.valueOf(0).equals(value)
                ? null : c.store.find("students", key, value);
        if (student == null) throw new ApiError("请先为孩子绑定GPS设备");
        if (ChildApi.family(c.store, c.userId(), student.get("userId").getAsLong()) == null) {
            throw new ApiError("您未关联该孩子");
        }
        if (student.get("gpsStatus").getAsInt() != 2 || student.get("expiresTime").getAsLong() < c.store.now()) {
            throw new ApiError("GPS服务未开通或已到期，请先购买");
        }
        return student;
    }

    /** The fence the call names, of a card the caller may guard. */
    private static JsonObject fence(Call c) throws ApiError {
        JsonObject fence = c.store.get("fences", "fenceId", c.integer("fenceId"), "围栏不存在");
        guarded(c, "terId", fence.get("terId").getAsInt());
        return fence;
    }

    /** Name, shape, region ("lat,lng;radius", 50 to 5050 metres) and alarm type from the call. */
    private static void write(Call c, JsonObject fence) throws ApiError {
        String name = c.required("fenceName", "请输入围栏名称");
        String region = c.required("bRegion", "请选择围栏区域");
        try {
            String[] parts = region.split(";");
            String[] center = parts[0].split(",");
            Double.parseDouble(center[0]);
            Double.parseDouble(center[1]);
            int radius = Integer.parseInt(parts[1]);
            if (radius < 50 || radius > 5050) throw new ApiError("围栏半径需在50-5050米之间");
        } catch (RuntimeException e) {
            throw new ApiError("围栏区域不正确");
        }
        fence.addProperty("fenceName", name);
        fence.addProperty("shape", c.integer("shape"));
        fence.addProperty("bRegion", region);
        fence.addProperty("alarmType", c.integer("alarmType"));
    }

    /** The card's positions from start to end (epoch ms), oldest first. */
    private static List<JsonObject> positions(final Store store, String gpsCode, long start, long end) {
        List<JsonObject> positions = new ArrayList<>();
        for (JsonElement e : store.list("positions")) {
            JsonObject p = e.getAsJsonObject();
            long time = time(store, p);
            if (p.get("gpsCode").getAsString().equals(gpsCode) && time >= start && time <= end) positions.add(p);
        }
        positions.sort(Comparator.comparingLong(p -> time(store, p)));
        return positions;
    }

    private static long time(Store store, JsonObject position) {
        if (position.has("minutesAgo")) return store.now() - position.get("minutesAgo").getAsLong() * 60000;
        try {
            return format().parse(position.get("comTime").getAsString()).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A position as the app reads it: bLat, bLng and comTime. */
    private static JsonObject track(Store store, JsonObject position) {
        JsonObject track = new JsonObject();
        track.add("bLat", position.get("bLat"));
        track.add("bLng", position.get("bLng"));
        track.addProperty("comTime", format().format(time(store, position)));
        return track;
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
