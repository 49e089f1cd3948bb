/*
 * Part of the backend stand-in: the mine tab's account calls: profile, password, phone number, role switch,
 * log-out, feedback (kept in "feedbacks") and the update check (the "versions" seed).
 */
package campus.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MineApi {

    static final String BIND_MOBILE = "bindMobile";

    static void register(CampusServer server) {
        server.auth("/api/auth/user/*/updateProfile", c -> {
            c.user.addProperty("nick", c.str("nick"));
            c.user.addProperty("sex", c.integer("sex"));
            c.user.addProperty("photoUrl", c.str("photoUrl"));
            return new JsonObject();
        });
        server.auth("/api/auth/user/*/verifyPassword", c -> {
            checkPassword(c, c.str("password"));
            return new JsonObject();
        });
        server.open("/api/open/sms/*/sendSmsCodeForBindMobile", c -> {
            if (c.store.find("users", "phone", c.required("phone", "请输入手机号")) != null) {
                throw new ApiError("该手机号已被绑定");
            }
            return SmsApi.send(c, BIND_MOBILE);
        });
        server.auth("/api/auth/user/*/bindMobile", c -> {
            String phone = SmsApi.check(c, BIND_MOBILE);
            if (c.store.find("users", "phone", phone) != null) throw new ApiError("该手机号已被绑定");
            c.user.addProperty("phone", phone);
            return new JsonObject();
        });
        server.auth("/api/auth/user/*/changeSchoolRole", MineApi::changeRole);
        server.auth("/api/auth/user/*/logout", c -> {
            c.store.dropToken(c.exchange.getRequestHeaders().getFirst("Authorization"));
            return new JsonObject();
        });
        server.auth("/api/auth/user/*/updatePassword", c -> {
            String password = c.required("newPassword", "请输入新密码");
            if (!c.user.get("password").getAsString().equalsIgnoreCase(c.str("oldPassword"))) {
                throw new ApiError("原密码错误");
            }
            c.user.addProperty("password", password.toLowerCase());
            return new JsonObject();
        });
        server.auth("/api/auth/feedback/add", c -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", c.store.nextId("feedbacks", "id"));
            feedback.addProperty("userId", c.userId());
            feedback.addProperty("content", c.required("content", "请输入意见与反馈"));
            feedback.addProperty("contact", c.str("contact"));
            feedback.addProperty("createTime", c.store.now());
            c.store.list("feedbacks").add(feedback);
            return new JsonObject();
        });
        server.auth("/api/auth/system/*/check", MineApi::checkVersion);
    }

    private static void checkPassword(Call c, String md5) throws ApiError {
        if (!c.user.get("password").getAsString().equalsIgnoreCase(md5)) throw new ApiError("密码错误");
    }

    /** Keeps the role the user switches to (the parent role, or a teacher role in one of its schools). */
    private static Object changeRole(Call c) throws ApiError {
        int roleId = c.integer("roleId");
        int schoolId = c.integer("schoolId");
        boolean has = false;
        for (JsonElement role : c.user.getAsJsonArray("roles")) {
            has |= schoolId == 0 && role.getAsJsonObject().get("id").getAsInt() == roleId;
        }
        for (JsonElement school : c.user.getAsJsonArray("userSchools")) {
            if (school.getAsJsonObject().get("schoolId").getAsInt() != schoolId) continue;
            for (JsonElement role : school.getAsJsonObject().getAsJsonArray("roles")) {
                has |= role.getAsJsonObject().get("id").getAsInt() == roleId;
            }
        }
        if (!has) throw new ApiError("您没有该角色");
        c.user.addProperty("lastRoleApp", roleId);
        return new JsonObject();
    }

    /** The newest version of the app, when it is newer than the one sent; else no data. */
    private static Object checkVersion(Call c) {
        JsonObject newest = null;
        for (JsonElement e : c.store.list("versions")) {
            JsonObject version = e.getAsJsonObject();
            if (!version.get("appId").getAsString().equals(c.str("appId"))) continue;
            if (newest == null || compare(version.get("verNo").getAsString(), newest.get("verNo").getAsString()) > 0) {
                newest = version;
            }
        }
        if (newest == null || compare(newest.get("verNo").getAsString(), c.str("version")) <= 0) return null;
        return newest;
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
