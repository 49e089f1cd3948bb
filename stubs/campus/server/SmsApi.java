/*
 * Part of the backend stand-in: SMS codes. Its stand-in for the SMS gateway prints each code on the console
 * ("SMS to <phone>: <code>"); the codes are kept in the store's "smsCodes" (phone, purpose, code, sessionId).
 */
package campus.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.UUID;

class SmsApi {

    static final String REGISTER = "register";
    static final String RESET_PASSWORD = "resetPassword";

    static void register(CampusServer server) {
        server.open("/api/open/sms/*/sendSmsCodeForRegister", c -> send(c, REGISTER));
        server.open("/api/open/sms/*/sendSmsCodeForResetPassword", c -> {
            c.store.get("users", "phone", c.required("phone", "请输入手机号"), "该手机号未注册");
            return send(c, RESET_PASSWORD);
        });
        server.open("/api/open/sms/*/checkSmsCodeForResetPassword", c -> {
            String phone = check(c, RESET_PASSWORD);
            JsonObject reset = new JsonObject();
            reset.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            reset.add("userId", c.store.get("users", "phone", phone, "该手机号未注册").get("id"));
            c.store.list("resetTokens").add(reset);
            JsonObject res = new JsonObject();
            res.add("resetToken", reset.get("token"));
            return res;
        });
    }

    /** Makes a random 6-digit code for the phone, sends it through the gateway and answers the session id. */
    static Object send(Call c, String purpose) throws ApiError {
        String phone = c.required("phone", "请输入手机号");
        drop(c.store, phone, purpose);
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("purpose", purpose);
        sms.addProperty("code", String.format("%06d", c.store.random.nextInt(1000000)));
        sms.addProperty("sessionId", UUID.randomUUID().toString().replace("-", ""));
        c.store.list("smsCodes").add(sms);
        System.out.println("SMS to " + phone + ": " + sms.get("code").getAsString());
        JsonObject res = new JsonObject();
        res.add("sessionId", sms.get("sessionId"));
        return res;
    }

    /** Checks the call's phone, smsCode and sessionId against the code sent; a code serves once. Answers the phone. */
    static String check(Call c, String purpose) throws ApiError {
        String phone = c.required("phone", "请输入手机号");
        String code = c.required("smsCode", "请输入验证码");
        JsonObject sms = c.store.find("smsCodes", "sessionId", c.str("sessionId"));
        if (sms == null || !sms.get("phone").getAsString().equals(phone) || !sms.get("purpose").getAsString().equals(purpose)) {
            throw new ApiError("短信验证码失效，请重新获取");
        }
        if (!sms.get("code").getAsString().equals(code)) throw new ApiError("验证码错误");
        drop(c.store, phone, purpose);
        return phone;
    }

    private static void drop(Store store, String phone, String purpose) {
        for (Iterator<JsonElement> it = store.list("smsCodes").iterator(); it.hasNext(); ) {
            JsonObject sms = it.next().getAsJsonObject();
            if (sms.get("phone").getAsString().equals(phone) && sms.get("purpose").getAsString().equals(purpose)) it.remove();
        }
    }
}
