/*
 * Part of the backend stand-in: notices (class, school, service and safety), read marks, class notices that
 * teachers send, and the unread counts of the home tab. Collection "notices".
 */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class NoticeApi {

    static final int CLASS = 1;
    static final int SCHOOL = 2;
    static final int SERVICE = 3;
    static final int SAFETY = 4;

    static void register(CampusServer server) {
        server.auth("/api/auth/notice/*/getNotices", NoticeApi::getNotices);
        server.auth("/api/auth/notice/*/countUnread", NoticeApi::countUnread);
        server.auth("/api/auth/notice/*/readNotice", NoticeApi::readNotice);
        server.auth("/api/auth/notice/teacher/myPublished", NoticeApi::myPublished);
        server.auth("/api/auth/notice/teacher/sendClassNotice", NoticeApi::sendClassNotice);
    }

    /** The notices of one type for the given students, classes and schools (comma-separated), newest first, paged. */
    static Object getNotices(Call c) {
        Reach reach = new Reach(c, csv(c.str("yunNos")), csv(c.str("classIds")), csv(c.str("schoolIds")));
        int type = c.integer("nType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : c.store.list("notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (notice.get("type").getAsInt() == type && reach.sees(notice)) found.add(notice);
        }
        return page(c, found);
    }

    /** The unread notices of each type for the given students, classes and schools (lists). */
    static Object countUnread(Call c) {
        Reach reach = new Reach(c, longs(c.array("yunNos")), longs(c.array("classIds")), longs(c.array("schoolIds")));
        int[] counts = new int[5];
        for (JsonElement e : c.store.list("notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (reach.sees(notice) && !readBy(notice, c.userId())) counts[notice.get("type").getAsInt()]++;
        }
        JsonObject res = new JsonObject();
        res.addProperty("classNum", counts[CLASS]);
        res.addProperty("schoolNum", counts[SCHOOL]);
        res.addProperty("systemNum", counts[SERVICE]);
        res.addProperty("securityNum", counts[SAFETY]);
        return res;
    }

    static Object readNotice(Call c) throws ApiError {
        JsonObject notice = c.store.get("notices", "id", c.integer("noticeId"), "通知不存在");
        if (!readBy(notice, c.userId())) notice.getAsJsonArray("readBy").add(c.userId());
        return new JsonObject();
    }

    /** The notices of one type the teacher sent, newest first, paged. */
    static Object myPublished(Call c) {
        int type = c.integer("nType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : c.store.list("notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (notice.get("type").getAsInt() == type && notice.get("publisherId").getAsLong() == c.userId()) {
                found.add(notice);
            }
        }
        return page(c, found);
    }

    /** A class notice to classes the teacher teaches: their parents then see it. */
    static Object sendClassNotice(Call c) throws ApiError {
        JsonObject sent = c.has("notice") ? c.body.getAsJsonObject("notice") : new JsonObject();
        JsonArray classIds = c.array("classIds");
        if (classIds.size() == 0) throw new ApiError("请选择通知对象");
        String title = text(sent, "title");
        if (title.isEmpty()) throw new ApiError("请填写通知标题");
        String content = text(sent, "content");
        if (content.isEmpty()) throw new ApiError("请填写通知内容");
        Set<Long> taught = new HashSet<>();
        for (JsonElement e : c.store.list("teaching")) {
            JsonObject teaching = e.getAsJsonObject();
            if (teaching.get("teacherId").getAsLong() == c.userId()) taught.add(teaching.get("classId").getAsLong());
        }
        for (JsonElement id : classIds) {
            if (!taught.contains(id.getAsLong())) throw new ApiError("只能向自己任教的班级发送通知");
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("id", c.store.nextId("notices", "id"));
        notice.addProperty("type", CLASS);
        notice.addProperty("title", title);
        notice.addProperty("content", content);
        notice.addProperty("picUrl", text(sent, "picUrl"));
        notice.addProperty("publisherId", c.userId());
        String nick = text(c.user, "nick");
        notice.addProperty("publisherName", nick.isEmpty() ? text(c.user, "username") : nick);
        notice.addProperty("createTime", c.store.now());
        notice.add("classIds", classIds.deepCopy());
        notice.add("schoolIds", new JsonArray());
        notice.add("readBy", new JsonArray());
        c.store.list("notices").add(notice);
        return new JsonObject();
    }

    /**
     * The classes and schools a call may see notices of: those asked for that are the classes/schools of the
     * user's own children among the given students, or of the classes the user teaches.
     */
    static class Reach {
        final Set<Long> classes = new HashSet<>();
        final Set<Long> schools = new HashSet<>();
        final long userId;

        Reach(Call c, Set<Long> yunNos, Set<Long> askedClasses, Set<Long> askedSchools) {
            userId = c.userId();
            Set<Long> ownClasses = new HashSet<>();
            Set<Long> ownSchools = new HashSet<>();
            for (JsonElement e : AccountApi.children(c.store, userId)) {
                JsonObject student = e.getAsJsonObject();
                if (!yunNos.contains(student.get("userId").getAsLong())) continue;
                for (JsonElement k : student.getAsJsonArray("classes")) {
                    ownClasses.add(k.getAsJsonObject().get("classId").getAsLong());
                    ownSchools.add(k.getAsJsonObject().get("schoolId").getAsLong());
                }
            }
            for (JsonElement e : c.store.list("teaching")) {
                JsonObject teaching = e.getAsJsonObject();
                if (teaching.get("teacherId").getAsLong() != userId) continue;
                JsonObject clazz = c.store.find("classes", "id", teaching.get("classId").getAsLong());
                ownClasses.add(clazz.get("id").getAsLong());
                ownSchools.add(clazz.get("schoolId").getAsLong());
            }
            for (Long id : askedClasses) if (ownClasses.contains(id)) classes.add(id);
            for (Long id : askedSchools) if (ownSchools.contains(id)) schools.add(id);
        }

        /** Class notices of the classes (not the user's own: those are under "my published"); others of the schools or of every school. */
        boolean sees(JsonObject notice) {
            if (notice.get("type").getAsInt() == CLASS) {
                return notice.get("publisherId").getAsLong() != userId && meets(notice.getAsJsonArray("classIds"), classes);
            }
            JsonArray schoolIds = notice.getAsJsonArray("schoolIds");
            return schoolIds.size() == 0 || meets(schoolIds, schools);
        }

        private static boolean meets(JsonArray ids, Set<Long> set) {
            for (JsonElement id : ids) if (set.contains(id.getAsLong())) return true;
            return false;
        }
    }

    /** {total, notices} of the page asked for, newest first, each with whether this user has read it. */
    private static JsonObject page(Call c, List<JsonObject> found) {
        found.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonArray views = new JsonArray();
        for (JsonObject notice : found) {
            JsonObject view = new JsonObject();
            for (String key : new String[]{"id", "title", "content", "picUrl", "publisherName", "createTime"}) {
                view.add(key, notice.get(key));
            }
            view.addProperty("readed", readBy(notice, c.userId()));
            views.add(view);
        }
        JsonObject res = new JsonObject();
        res.addProperty("total", views.size());
        res.add("notices", c.page(views));
        return res;
    }

    private static boolean readBy(JsonObject notice, long userId) {
        for (JsonElement id : notice.getAsJsonArray("readBy")) if (id.getAsLong() == userId) return true;
        return false;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    /** "1,2,," -> {1, 2} */
    private static Set<Long> csv(String text) {
        Set<Long> set = new HashSet<>();
        if (text == null) return set;
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) set.add(Long.parseLong(part.trim()));
        }
        return set;
    }

    private static Set<Long> longs(JsonArray array) {
        Set<Long> set = new HashSet<>();
        for (JsonElement e : array) set.add(e.getAsLong());
        return set;
    }
}
