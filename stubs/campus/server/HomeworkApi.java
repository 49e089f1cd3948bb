/*
 * Part of the backend stand-in: homework. Parents read the homework of their children's classes (and are marked as
 * having read it), teachers list their classes' homework and publish it; only the publisher edits or deletes it.
 */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class HomeworkApi {

    static final long DAY = 24L * 60 * 60 * 1000;

    static void register(CampusServer server) {
        placeSeed(server.store);
        server.auth("/api/auth/homework/parent/get", c -> list(c, childrenClasses(c.store, c.userId())));
        server.auth("/api/auth/homework/teacher/get", c -> list(c, teachingClasses(c.store, c.userId())));
        server.auth("/api/auth/homework/parent/read", c -> {
            JsonObject homework = c.store.get("homework", "homeworkId", c.num("homeworkId"), "作业不存在");
            // only a parent of a child in the class is recorded as a reader
            JsonArray readBy = homework.getAsJsonArray("readBy");
            if (childrenClasses(c.store, c.userId()).contains(homework.get("classId").getAsInt())
                    && !readBy.contains(new JsonPrimitive(c.userId()))) {
                readBy.add(c.userId());
            }
            return new JsonObject();
        });
        server.auth("/api/auth/homework/parent/count/unread", c -> {
            Set<Integer> mine = childrenClasses(c.store, c.userId());
            int count = 0;
            for (JsonElement e : c.store.list("homework")) {
                JsonObject homework = e.getAsJsonObject();
                int classId = homework.get("classId").getAsInt();
                if (mine.contains(classId) && asked(c, classId)
                        && !homework.getAsJsonArray("readBy").contains(new JsonPrimitive(c.userId()))) {
                    count++;
                }
            }
            JsonObject res = new JsonObject();
            res.addProperty("count", count);
            return res;
        });
        server.auth("/api/auth/homework/teacher/add", c -> {
            checkFields(c);
            if (c.num("deadline") <= c.store.now()) throw new ApiError("截止时间必须在当前时间之后");
            JsonObject homework = new JsonObject();
            homework.addProperty("homeworkId", c.store.nextId("homework", "homeworkId"));
            fill(c, homework);
            homework.addProperty("createTime", c.store.now());
            homework.addProperty("publisherId", c.userId());
            homework.add("readBy", new JsonArray());
            c.store.list("homework").add(homework);
            return view(c.store, homework);
        });
        server.auth("/api/auth/homework/teacher/update", c -> {
            JsonObject homework = own(c, "只能修改自己发布的作业");
            checkFields(c);
            fill(c, homework);
            JsonObject res = new JsonObject();
            res.add("homework", view(c.store, homework));
            return res;
        });
        server.auth("/api/auth/homework/teacher/delete", c -> {
            c.store.list("homework").remove(own(c, "只能删除自己发布的作业"));
            return new JsonObject();
        });
    }

    /**
     * Seed items can't carry fixed times that fall in the current month: an item's "daysAgo" becomes its
     * createTime, that many days before now but not before this month's first day; "daysBeforeMonth" puts it
     * that many days before this month began (last month). "deadlineDays" becomes its deadline after createTime.
     */
    static void placeSeed(Store store) {
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(store.now());
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        long monthStart = month.getTimeInMillis();
        for (JsonElement e : store.list("homework")) {
            JsonObject homework = e.getAsJsonObject();
            long createTime;
            if (homework.has("daysBeforeMonth")) {
                createTime = monthStart - homework.remove("daysBeforeMonth").getAsLong() * DAY;
            } else {
                createTime = Math.max(monthStart, store.now() - homework.remove("daysAgo").getAsLong() * DAY);
            }
            homework.addProperty("createTime", createTime);
            homework.addProperty("deadline", createTime + homework.remove("deadlineDays").getAsLong() * DAY);
        }
        // the seed's photos and voice note are files served like uploads: plain pictures and a second of silence
        store.files.put("seed-homework-1.png", picture(Color.ORANGE));
        store.files.put("seed-homework-2.png", picture(Color.CYAN));
        byte[] mp3 = new byte[42 * 96]; // MPEG-1 layer III frames of 96 bytes (32 kbps, 48 kHz, mono), 24 ms each, all zero
        for (int i = 0; i < mp3.length; i += 96) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = 0x14;
            mp3[i + 3] = (byte) 0xC0;
        }
        store.files.put("seed-homework-voice.mp3", mp3);
    }

    private static byte[] picture(Color color) {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 320, 240);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The homework of the asked classes among the allowed ones, in the asked month ("yyyyM"), newest first, paged. */
    private static Object list(Call c, Set<Integer> allowed) throws ApiError {
        String yearMonth = c.required("yearMonth", "请选择月份");
        int year = Integer.parseInt(yearMonth.substring(0, 4));
        int month = Integer.parseInt(yearMonth.substring(4));
        List<JsonObject> found = new ArrayList<>();
        Calendar time = Calendar.getInstance();
        for (JsonElement e : c.store.list("homework")) {
            JsonObject homework = e.getAsJsonObject();
            int classId = homework.get("classId").getAsInt();
            time.setTimeInMillis(homework.get("createTime").getAsLong());
            if (allowed.contains(classId) && asked(c, classId)
                    && time.get(Calendar.YEAR) == year && time.get(Calendar.MONTH) + 1 == month) {
                found.add(homework);
            }
        }
        found.sort((a, b) -> {
            int byTime = Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
            return byTime != 0 ? byTime : Integer.compare(b.get("homeworkId").getAsInt(), a.get("homeworkId").getAsInt());
        });
        JsonArray all = new JsonArray();
        for (JsonObject homework : found) {
            all.add(view(c.store, homework));
        }
        JsonArray page = c.page(all);
        JsonObject res = new JsonObject();
        res.addProperty("total", all.size());
        res.addProperty("count", page.size());
        res.add("homework", page);
        return res;
    }

    private static boolean asked(Call c, int classId) {
        return c.array("classIds").contains(new JsonPrimitive(classId));
    }

    /** The homework as the app reads it (HomeworkBean); status 1 before its deadline, 2 once it has passed. */
    static JsonObject view(Store store, JsonObject homework) {
        JsonObject view = homework.deepCopy();
        view.remove("readBy");
        JsonObject clazz = store.find("classes", "id", homework.get("classId").getAsInt());
        view.add("gradeName", clazz.get("gradeName"));
        view.add("className", clazz.get("className"));
        view.add("schoolName", store.find("schools", "schoolId", clazz.get("schoolId").getAsInt()).get("schoolName"));
        view.add("subjectName", store.find("subjects", "subjectId", homework.get("subjectId").getAsInt()).get("subjectName"));
        view.add("publisherName", store.find("users", "id", homework.get("publisherId").getAsLong()).get("username"));
        view.addProperty("status", homework.get("deadline").getAsLong() > store.now() ? 1 : 2);
        return view;
    }

    /** Class, subject (one the teacher teaches there), title and content. */
    private static void checkFields(Call c) throws ApiError {
        boolean teaches = false;
        for (JsonElement e : c.store.list("teaching")) {
            JsonObject teaching = e.getAsJsonObject();
            teaches |= teaching.get("teacherId").getAsLong() == c.userId()
                    && teaching.get("classId").getAsInt() == c.integer("classId")
                    && teaching.get("subjectId").getAsInt() == c.integer("subjectId");
        }
        if (!teaches) throw new ApiError("只能给自己任教的班级和学科布置作业");
        c.required("title", "请填写作业标题");
        c.required("content", "请填写作业内容");
    }

    private static void fill(Call c, JsonObject homework) {
        homework.addProperty("classId", c.integer("classId"));
        homework.addProperty("subjectId", c.integer("subjectId"));
        homework.addProperty("title", c.str("title").trim());
        homework.addProperty("content", c.str("content").trim());
        homework.addProperty("pictureUrls", c.has("pictureUrls") ? c.str("pictureUrls") : "");
        homework.addProperty("voiceUrls", c.has("voiceUrls") ? c.str("voiceUrls") : "");
        homework.addProperty("deadline", c.num("deadline"));
    }

    /** The homework of the call, if the caller published it. */
    private static JsonObject own(Call c, String message) throws ApiError {
        JsonObject homework = c.store.get("homework", "homeworkId", c.num("homeworkId"), "作业不存在");
        if (homework.get("publisherId").getAsLong() != c.userId()) throw new ApiError(message);
        return homework;
    }

    /** The classes of a parent's children. */
    static Set<Integer> childrenClasses(Store store, long parentId) {
        Set<Integer> classes = new HashSet<>();
        for (JsonElement child : AccountApi.children(store, parentId)) {
            for (JsonElement clazz : child.getAsJsonObject().getAsJsonArray("classes")) {
                classes.add(clazz.getAsJsonObject().get("classId").getAsInt());
            }
        }
        return classes;
    }

    /** The classes a teacher teaches. */
    static Set<Integer> teachingClasses(Store store, long teacherId) {
        Set<Integer> classes = new HashSet<>();
        for (JsonElement e : store.list("teaching")) {
            JsonObject teaching = e.getAsJsonObject();
            if (teaching.get("teacherId").getAsLong() == teacherId) classes.add(teaching.get("classId").getAsInt());
        }
        return classes;
    }
}
