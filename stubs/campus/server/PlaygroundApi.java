/*
 * Part of the backend stand-in: the playground, a school's posts ("posts": writingId, schoolId, authorId, roleId,
 * studentId of a parent's post, content, photos, likeList of user ids, createTime). Lists are newest first and
 * paged; a user likes a post once; only the author updates or deletes a post.
 */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class PlaygroundApi {

    static final String SHARE_URL = "http://www.campus.example/share/playground/";

    static void register(CampusServer server) {
        server.auth("/api/auth/playground/*/get", c -> {
            int schoolId = c.integer("schoolId");
            if (!schoolsOf(c.store, c.userId()).contains(schoolId)) throw new ApiError("学校信息错误");
            return list(c, p -> p.get("schoolId").getAsInt() == schoolId);
        });
        server.auth("/api/auth/playground/*/my", c -> list(c, p -> p.get("authorId").getAsLong() == c.userId()));
        server.auth("/api/auth/playground/*/myLike", c -> list(c, p -> likes(p).contains(new JsonPrimitive(c.userId()))));
        server.auth("/api/auth/playground/*/like", c -> {
            JsonObject post = post(c);
            if (likes(post).contains(new JsonPrimitive(c.userId()))) throw new ApiError("已经赞过了");
            likes(post).add(c.userId());
            return new JsonObject();
        });
        server.auth("/api/auth/playground/*/dislike", c -> {
            JsonObject post = post(c);
            if (!likes(post).remove(new JsonPrimitive(c.userId()))) throw new ApiError("还没有赞过");
            return new JsonObject();
        });
        server.auth("/api/auth/playground/*/share", c -> {
            JsonObject res = new JsonObject();
            res.addProperty("url", SHARE_URL + post(c).get("writingId").getAsString());
            return res;
        });
        server.auth("/api/auth/playground/*/add", PlaygroundApi::add);
        server.auth("/api/auth/playground/*/update", c -> {
            JsonObject post = own(c, "只能修改自己的帖子");
            post.addProperty("content", c.required("content", "请输入内容"));
            if (c.has("photos")) post.add("photos", c.array("photos"));
            return new JsonObject();
        });
        server.auth("/api/auth/playground/*/delete", c -> {
            c.store.list("posts").remove(own(c, "只能删除自己的帖子"));
            return new JsonObject();
        });
    }

    /** A parent posts for one of the children (roleId 5), a teacher for a school the teacher works in. */
    static Object add(Call c) throws ApiError {
        String content = c.required("content", "请输入内容");
        int schoolId = c.integer("schoolId");
        JsonObject post = new JsonObject();
        if (c.has("studentId")) {
            long studentId = c.num("studentId");
            if (relation(c.store, c.userId(), studentId) == null) throw new ApiError("请先绑定孩子才可以发表");
            if (!schoolsOfStudent(c.store, studentId).contains(schoolId)) throw new ApiError("学校信息错误，请返回重试");
            post.addProperty("roleId", 5);
            post.addProperty("studentId", studentId);
        } else {
            JsonObject school = null;
            for (JsonElement e : c.user.getAsJsonArray("userSchools")) {
                if (e.getAsJsonObject().get("schoolId").getAsInt() == schoolId) school = e.getAsJsonObject();
            }
            if (school == null) throw new ApiError("学校信息错误，请返回重试");
            post.add("roleId", school.getAsJsonArray("roles").get(0).getAsJsonObject().get("id"));
        }
        post.addProperty("writingId", String.valueOf(c.store.nextId("posts", "writingId")));
        post.addProperty("schoolId", schoolId);
        post.addProperty("authorId", c.userId());
        post.addProperty("content", content);
        post.add("photos", c.array("photos"));
        post.add("likeList", new JsonArray());
        post.addProperty("createTime", c.store.now());
        c.store.list("posts").add(post);
        return new JsonObject();
    }

    /** The page of the posts that match, newest first, each as the user sees it; total counts them all. */
    private static JsonObject list(Call c, Predicate<JsonObject> match) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : c.store.list("posts")) {
            if (match.test(e.getAsJsonObject())) posts.add(e.getAsJsonObject());
        }
        posts.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonArray views = new JsonArray();
        for (JsonObject post : posts) views.add(view(c, post));
        JsonObject res = new JsonObject();
        res.addProperty("total", posts.size());
        res.add("contents", c.page(views));
        return res;
    }

    private static JsonObject view(Call c, JsonObject post) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"writingId", "content", "createTime", "roleId", "photos", "likeList"}) {
            view.add(key, post.get(key));
        }
        long authorId = post.get("authorId").getAsLong();
        view.addProperty("self", authorId == c.userId());
        view.addProperty("selfLike", likes(post).contains(new JsonPrimitive(c.userId())));
        JsonObject author = c.store.find("users", "id", authorId);
        JsonObject authorInfo = new JsonObject();
        authorInfo.add("username", author.get("username"));
        authorInfo.add("photoUrl", author.get("photoUrl"));
        view.add("authorInfo", authorInfo);
        if (post.has("studentId")) {
            long studentId = post.get("studentId").getAsLong();
            JsonObject studentInfo = new JsonObject();
            studentInfo.add("username", c.store.find("students", "userId", studentId).get("username"));
            JsonElement relation = relation(c.store, authorId, studentId);
            studentInfo.add("relation", relation == null ? JsonNull.INSTANCE : relation);
            view.add("studentInfo", studentInfo);
        }
        return view;
    }

    private static JsonArray likes(JsonObject post) {
        return post.getAsJsonArray("likeList");
    }

    private static JsonObject post(Call c) throws ApiError {
        return c.store.get("posts", "writingId", c.str("writingId"), "帖子不存在");
    }

    private static JsonObject own(Call c, String message) throws ApiError {
        JsonObject post = post(c);
        if (post.get("authorId").getAsLong() != c.userId()) throw new ApiError(message);
        return post;
    }

    /** The parent's relation to the student, or null when the student is not the parent's child. */
    private static JsonElement relation(Store store, long parentId, long studentId) {
        for (JsonElement e : store.list("families")) {
            JsonObject family = e.getAsJsonObject();
            if (family.get("parentId").getAsLong() == parentId && family.get("studentId").getAsLong() == studentId) {
                return family.get("relation");
            }
        }
        return null;
    }

    private static List<Integer> schoolsOfStudent(Store store, long studentId) {
        List<Integer> schools = new ArrayList<>();
        JsonObject student = store.find("students", "userId", studentId);
        if (student == null) return schools;
        for (JsonElement e : student.getAsJsonArray("classes")) {
            schools.add(e.getAsJsonObject().get("schoolId").getAsInt());
        }
        return schools;
    }

    /** The schools a user sees: those the user works in and those of the user's children. */
    private static List<Integer> schoolsOf(Store store, long userId) {
        List<Integer> schools = new ArrayList<>();
        for (JsonElement e : store.find("users", "id", userId).getAsJsonArray("userSchools")) {
            schools.add(e.getAsJsonObject().get("schoolId").getAsInt());
        }
        for (JsonElement e : store.list("families")) {
            JsonObject family = e.getAsJsonObject();
            if (family.get("parentId").getAsLong() == userId) {
                schools.addAll(schoolsOfStudent(store, family.get("studentId").getAsLong()));
            }
        }
        return schools;
    }
}
