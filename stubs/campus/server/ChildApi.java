/*
 * Part of the backend stand-in: a parent links children ("families"), binds their GPS card ("gpsDevices") and
 * attendance wristband, and buys the GPS service ("orders"). An order is made unpaid; only the payment service's
 * notification (a form post to NOTIFY_URL, as Alipay notifies its merchant) marks it paid and starts or extends
 * the child's service (gpsStatus 2 until expiresTime).
 */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

class ChildApi {

    static final String NOTIFY_URL = "https://www.campus.example/api/open/order/alipay/notify";

    /** The payment service's public key (X.509): a notification counts only with its signature. */
    private static final String PAY_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC77Il49uDqwVOTFXcWFNRNgjVVdwT6QIQ7Ql79CaKVdlDdRNOs0MfxWKZ7"
            + "X6wA/cyObyMOUnSxSqHPhVvqgsciLFqoaVJubCKbhLUed27ya2YBc8llQUOL2l42uTE4PCRcceslX/nkztB4A/iGcJFrW09U"
            + "h4SKPo1ft0su1/hnwQIDAQAB";

    static void register(CampusServer server) {
        server.auth("/api/auth/user/parent/queryStudent", c -> {
            JsonObject student = c.store.find("students", "userId", c.required("yunNo", "请输入云号"));
            if (student == null) throw new ApiError("未找到该云号的学生");
            return student.deepCopy();
        });
        server.auth("/api/auth/user/parent/correlateStudent", c -> {
            JsonObject student = c.store.get("students", "userId", c.num("yunNo"), "未找到该学生");
            if (!student.get("username").getAsString().equals(c.str("studentName"))) {
                throw new ApiError("孩子姓名不正确，请重新输入");
            }
            if (family(c.store, c.userId(), c.num("yunNo")) != null) throw new ApiError("您已关联该孩子");
            JsonObject family = new JsonObject();
            family.addProperty("parentId", c.userId());
            family.add("studentId", student.get("userId"));
            family.addProperty("relation", "");
            c.store.list("families").add(family);
            return new JsonObject();
        });
        server.auth("/api/auth/user/parent/updateRelation", c -> {
            String relation = c.required("relation", "请输入您和孩子的关系");
            myChild(c, c.num("yunNo"));
            family(c.store, c.userId(), c.num("yunNo")).addProperty("relation", relation);
            return new JsonObject();
        });
        server.auth("/api/auth/user/parent/correlateGPS", ChildApi::correlateGps);
        server.auth("/api/auth/attendance/parent/saveAttendanceDevice", c -> {
            String deviceSn = c.required("deviceSn", "请输入考勤设备识别码");
            JsonObject student = myChild(c, c.num("studentId"));
            JsonObject other = c.store.find("students", "deviceSn", deviceSn);
            if (other != null && other != student) throw new ApiError("该手环已绑定其他孩子");
            student.addProperty("deviceSn", deviceSn);
            student.addProperty("boundAttnDevice", true);
            return new JsonObject();
        });
        server.auth("/api/auth/order/parent/pay", ChildApi::pay);
        server.open("/api/open/order/alipay/notify", ChildApi::paid);
        server.auth("/api/auth/order/parent/getByUser", c -> {
            JsonArray orders = new JsonArray();
            for (JsonElement e : c.store.list("orders")) {
                if (e.getAsJsonObject().get("userId").getAsLong() == c.userId()) orders.add(e);
            }
            JsonArray newest = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) newest.add(orders.get(i));
            JsonObject res = new JsonObject();
            res.addProperty("total", newest.size());
            res.add("orders", c.page(newest));
            return res;
        });
    }

    static JsonObject family(Store store, long parentId, long studentId) {
        for (JsonElement e : store.list("families")) {
            JsonObject family = e.getAsJsonObject();
            if (family.get("parentId").getAsLong() == parentId && family.get("studentId").getAsLong() == studentId) {
                return family;
            }
        }
        return null;
    }

    /** The caller's linked child, or a refusal. */
    private static JsonObject myChild(Call c, long studentId) throws ApiError {
        if (family(c.store, c.userId(), studentId) == null) throw new ApiError("您未关联该孩子");
        return c.store.get("students", "userId", studentId, "未找到该学生");
    }

    /** Binds a known, free GPS card; another card than the bound one ends the old card's service. */
    private static Object correlateGps(Call c) throws ApiError {
        String gpsCode = c.required("gpsCode", "请输入GPS设备识别码");
        JsonObject student = myChild(c, c.num("yunNo"));
        JsonObject device = c.store.get("gpsDevices", "gpsCode", gpsCode, "GPS设备识别码不存在");
        JsonObject other = c.store.find("students", "associatedId", gpsCode);
        if (other != null && other != student) throw new ApiError("该GPS设备已绑定其他孩子");
        if (other == null) {
            student.addProperty("associatedId", gpsCode);
            student.add("terId", device.get("terId"));
            student.addProperty("gpsStatus", 1);
            student.addProperty("expiresTime", -1);
        }
        return new JsonObject();
    }

    /** A new unpaid order of the GPS service for the child's card; answers the order info for the payment. */
    private static Object pay(Call c) throws ApiError {
        JsonObject student = myChild(c, c.num("bindingUserId"));
        String gpsCode = student.get("associatedId").getAsString();
        if (gpsCode.isEmpty() || !gpsCode.equals(c.str("associatedId"))) throw new ApiError("请先为孩子绑定GPS设备");
        int months;
        int price;
        switch (c.integer("goodsType")) {
            case 1:
                months = 6;
                price = 60;
                break;
            case 2:
                months = 12;
                price = 120;
                break;
            default:
                throw new ApiError("没有这种套餐");
        }
        int num = Math.max(1, c.integer("num"));
        long id = c.store.nextId("orders", "id");
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("orderNo", String.format("YG%tY%<tm%<td%06d", c.store.now(), id));
        order.addProperty("userId", c.userId());
        order.add("studentId", student.get("userId"));
        order.addProperty("associatedId", gpsCode);
        order.addProperty("months", months * num);
        order.addProperty("paraTime", months * num + "个月");
        order.addProperty("payType", c.integer("payType"));
        order.addProperty("payAmount", price * num + ".00");
        order.addProperty("payStatus", 1);
        order.addProperty("payTime", 0);
        long[] period = period(student, months * num, c.store.now());
        order.addProperty("serviceStartDt", period[0]);
        order.addProperty("serviceEndDt", period[1]);
        order.addProperty("createTime", c.store.now());
        c.store.list("orders").add(order);
        JsonObject res = new JsonObject();
        res.addProperty("orderInfo", "out_trade_no=" + order.get("orderNo").getAsString()
                + "&total_amount=" + order.get("payAmount").getAsString()
                + "&subject=" + encode("GPS定位服务" + order.get("paraTime").getAsString())
                + "&notify_url=" + encode(NOTIFY_URL));
        return res;
    }

    /** The payment service's notification: marks the order paid and extends the child's GPS service. */
    private static Object paid(Call c) throws ApiError {
        String body = new String(c.raw, StandardCharsets.UTF_8);
        Map<String, String> form = form(body);
        if (!signed(body.replaceFirst("&sign=.*$", ""), form.get("sign"))) throw new ApiError("签名错误");
        JsonObject order = c.store.get("orders", "orderNo", form.get("out_trade_no"), "订单不存在");
        if (!"TRADE_SUCCESS".equals(form.get("trade_status")) || order.get("payStatus").getAsInt() == 2) {
            return new JsonObject();
        }
        if (!order.get("payAmount").getAsString().equals(form.get("total_amount"))) throw new ApiError("金额不符");
        JsonObject student = c.store.get("students", "userId", order.get("studentId").getAsLong(), "未找到该学生");
        long[] period = period(student, order.get("months").getAsInt(), c.store.now());
        order.addProperty("payStatus", 2);
        order.addProperty("payTime", c.store.now());
        order.addProperty("serviceStartDt", period[0]);
        order.addProperty("serviceEndDt", period[1]);
        student.addProperty("gpsStatus", 2);
        student.addProperty("expiresTime", period[1]);
        return new JsonObject();
    }

    /** Whether the payment service signed the text (SHA256withRSA). */
    private static boolean signed(String text, String sign) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(PAY_PUBLIC_KEY))));
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return sign != null && signature.verify(Base64.getDecoder().decode(sign));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** The service a purchase gives: from now, or from the end of the running service, for the months. */
    private static long[] period(JsonObject student, int months, long now) {
        long start = student.get("gpsStatus").getAsInt() == 2 ? Math.max(now, student.get("expiresTime").getAsLong()) : now;
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start);
        end.add(Calendar.MONTH, months);
        return new long[]{start, end.getTimeInMillis()};
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return form;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
