/* Part of the backend stand-in: log-in, a parent's children and a teacher's classes. */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountApi {

    static void register(CampusServer server) {
        server.open("/api/open/user/*/authenticate", AccountApi::authenticate);
        server.auth("/api/auth/user/parent/getMyChildren", c -> {
            JsonObject res = new JsonObject();
            res.add("students", children(c.store, c.userId()));
            return res;
        });
        server.auth("/api/auth/lesson/teacher/getMyLessons", c -> {
            JsonObject res = new JsonObject();
            res.add("classLessons", lessons(c.store, c.has("userId") ? c.num("userId") : c.userId(), c.integer("schoolId")));
            return res;
        });
    }

    /** Log-in by phone or yun number with the MD5 of the password: 302 unknown account, 301 wrong password. */
    static Object authenticate(Call c) throws ApiError {
        String loginName = c.required("loginName", "请输入手机号/云号");
        JsonObject user = c.store.find("users", "phone", loginName);
        if (user == null) user = c.store.find("users", "id", loginName);
        if (user == null) throw new ApiError(302, "账号不存在");
        if (!user.get("password").getAsString().equalsIgnoreCase(c.str("password"))) {
            throw new ApiError(301, "密码错误");
        }
        JsonObject res = new JsonObject();
        res.addProperty("authorization", c.store.newToken(user.get("id").getAsLong()));
        res.add("user", userView(user));
        return res;
    }

    /** The user as the app sees it: without the password. */
    static JsonObject userView(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        return view;
    }

    /** The parent's children, each with the parent's relation to it. */
    static JsonArray children(Store store, long parentId) {
        JsonArray students = new JsonArray();
        for (JsonElement e : store.list("families")) {
            JsonObject family = e.getAsJsonObject();
            if (family.get("parentId").getAsLong() != parentId) continue;
            JsonObject student = store.find("students", "userId", family.get("studentId").getAsLong());
            if (student == null) continue;
            JsonObject view = student.deepCopy();
            view.add("relation", family.get("relation"));
            students.add(view);
        }
        return students;
    }

    /** The classes a teacher teaches in a school (every school when schoolId is 0), each with its subjects. */
    static JsonArray lessons(Store store, long teacherId, int schoolId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : store.list("teaching")) {
            JsonObject teaching = e.getAsJsonObject();
            if (teaching.get("teacherId").getAsLong() != teacherId) continue;
            JsonObject clazz = store.find("classes", "id", teaching.get("classId").getAsInt());
            if (clazz == null || (schoolId != 0 && clazz.get("schoolId").getAsInt() != schoolId)) continue;
            JsonObject lesson = null;
            for (JsonElement l : result) {
                if (l.getAsJsonObject().get("id").getAsInt() == clazz.get("id").getAsInt()) lesson = l.getAsJsonObject();
            }
            if (lesson == null) {
                lesson = new JsonObject();
                lesson.add("id", clazz.get("id"));
                lesson.add("schoolId", clazz.get("schoolId"));
                lesson.add("gradeName", clazz.get("gradeName"));
                lesson.add("className", clazz.get("className"));
                boolean admin = clazz.get("adminId").getAsLong() == teacherId;
                lesson.addProperty("roleName", admin ? "ROLE_CLASS_ADMIN" : "ROLE_CLASS_TEACHER");
                lesson.add("lessons", new JsonArray());
                result.add(lesson);
            }
            JsonObject subject = store.find("subjects", "subjectId", teaching.get("subjectId").getAsInt());
            lesson.getAsJsonArray("lessons").add(subject.deepCopy());
        }
        return result;
    }
}
