/* Part of the backend stand-in: a parent registers with an SMS code; a forgotten password is reset by a reset token. */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class RegisterApi {

    static void register(CampusServer server) {
        server.open("/api/open/user/*/register", RegisterApi::registerParent);
        server.open("/api/open/user/*/resetPassword", c -> {
            String password = c.required("newPassword", "请输入密码");
            JsonObject reset = c.store.get("resetTokens", "token", c.str("resetToken"), "重置密码已失效，请重新获取验证码");
            c.store.list("resetTokens").remove(reset);
            JsonObject user = c.store.get("users", "id", reset.get("userId").getAsLong(), "账号不存在");
            user.addProperty("password", password.toLowerCase());
            return new JsonObject();
        });
    }

    /** A new parent: a yun number after the highest user id, the parent role, no schools. */
    static Object registerParent(Call c) throws ApiError {
        String name = c.required("realName", "请输入姓名");
        String password = c.required("password", "请输入密码");
        String phone = SmsApi.check(c, SmsApi.REGISTER);
        if (c.store.find("users", "phone", phone) != null) throw new ApiError("该手机号已注册");
        JsonObject role = new JsonObject();
        role.addProperty("id", 5);
        role.addProperty("roleName", "ROLE_PARENT");
        role.addProperty("cname", "家长");
        JsonArray roles = new JsonArray();
        roles.add(role);
        JsonObject user = new JsonObject();
        user.addProperty("id", c.store.nextId("users", "id"));
        user.addProperty("username", name);
        user.addProperty("nick", name);
        user.addProperty("sex", 0);
        user.addProperty("phone", phone);
        user.addProperty("password", password.toLowerCase());
        user.addProperty("photoUrl", "");
        user.addProperty("lastRoleApp", 5);
        user.add("roles", roles);
        user.add("userSchools", new JsonArray());
        c.store.list("users").add(user);
        return new JsonObject();
    }
}
