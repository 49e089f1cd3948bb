/*
 * Part of the backend stand-in: roll call. A teacher's lessons come from the timetable and the periods, dated by
 * the stand-in's clock (store.now(), in the server's time zone); the roll book of a called lesson is kept in
 * "rollBooks", which the statistics read.
 *
 * A lesson is one timetable entry on one date. Its lessonId, which the app sends back to call the roll, is
 * epochDay * 10000 + classId * 10 + section (epochDay: the date's day number from 1970-01-01; classId below 1000),
 * e.g. 207941012 = section 2 of class 101 on 2026-12-07 (day 20794).
 */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class RollCallApi {

    /** The lesson list covers today and the 7 days before: always five school days. */
    static final int DAYS = 8;

    static void register(CampusServer server) {
        for (JsonElement e : server.store.list("rollBooks")) {
            JsonObject book = e.getAsJsonObject();
            if (book.has("daysAgo")) continue; // dated by StatisticsApi, relative to the clock
            fill(server.store, book, lesson(server.store, book.get("lessonId").getAsInt()));
        }
        server.auth("/api/auth/attendance/teacher/class/getPreClassAttendance", RollCallApi::preClass);
        server.auth("/api/auth/attendance/teacher/class/get", RollCallApi::lessons);
        server.auth("/api/auth/user/*/getStudents", RollCallApi::students);
        server.auth("/api/auth/attendance/teacher/class/callTheRoll", RollCallApi::callTheRoll);
        server.auth("/api/auth/attendance/teacher/class/update", RollCallApi::update);
    }

    /**
     * The lessons about to start: of the teacher's lessons today that are not over and not called yet, those that
     * start first (the current lesson, or else the next one; two when the timetable has two classes at once).
     */
    static Object preClass(Call c) {
        LocalDate today = today(c.store);
        JsonArray results = new JsonArray();
        for (JsonObject lesson : teacherLessons(c.store, c.userId(), today)) {
            if (lesson.get("endTime").getAsLong() <= c.store.now() || lesson.has("rollBook")) continue;
            if (results.size() > 0 && results.get(0).getAsJsonObject().get("startTime").getAsLong()
                    < lesson.get("startTime").getAsLong()) break;
            results.add(lesson);
        }
        JsonObject res = new JsonObject();
        res.add("results", results);
        return res;
    }

    /** The teacher's lessons of the last DAYS days that are over or called, newest first, paged. */
    static Object lessons(Call c) {
        List<JsonObject> lessons = new ArrayList<>();
        LocalDate today = today(c.store);
        for (int day = 0; day < DAYS; day++) {
            for (JsonObject lesson : teacherLessons(c.store, c.userId(), today.minusDays(day))) {
                if (lesson.get("endTime").getAsLong() <= c.store.now() || lesson.has("rollBook")) lessons.add(lesson);
            }
        }
        lessons.sort(Comparator.comparingLong((JsonObject l) -> -l.get("startTime").getAsLong())
                .thenComparingInt(l -> l.get("classId").getAsInt()));
        JsonArray all = new JsonArray();
        for (JsonObject lesson : lessons) all.add(lesson);
        JsonObject res = new JsonObject();
        res.addProperty("total", all.size());
        res.add("contents", c.page(all));
        return res;
    }

    /** A class's students, by yun number. */
    static Object students(Call c) throws ApiError {
        int classId = c.integer("classId");
        c.store.get("classes", "id", classId, "班级不存在");
        JsonArray students = new JsonArray();
        for (JsonElement e : c.store.list("students")) {
            JsonObject student = e.getAsJsonObject();
            if (!inClass(student, classId)) continue;
            JsonObject view = new JsonObject();
            view.add("userId", student.get("userId"));
            view.add("name", student.get("username"));
            view.addProperty("classId", classId);
            students.add(view);
        }
        JsonObject res = new JsonObject();
        res.add("students", students);
        return res;
    }

    /** Keeps the roll book of a lesson: only its teacher, once, and not for a later day. */
    static Object callTheRoll(Call c) throws ApiError {
        int lessonId = c.integer("lessonId");
        JsonObject entry = lesson(c.store, lessonId);
        if (entry == null) throw new ApiError("课程不存在");
        if (entry.get("teacherId").getAsLong() != c.userId()) throw new ApiError("只有任课老师可以点名");
        if (LocalDate.ofEpochDay(lessonId / 10000).isAfter(today(c.store))) throw new ApiError("课程还未开始，不能点名");
        if (c.store.find("rollBooks", "lessonId", lessonId) != null) throw new ApiError("这堂课已点名");
        JsonObject book = new JsonObject();
        book.addProperty("id", String.valueOf(c.store.nextId("rollBooks", "id")));
        book.addProperty("lessonId", lessonId);
        fill(c.store, book, entry);
        book.add("rollBook", rollBook(c, entry.get("classId").getAsInt()));
        c.store.list("rollBooks").add(book);
        return new JsonObject();
    }

    /** Changes the statuses of a roll book: only its teacher. */
    static Object update(Call c) throws ApiError {
        JsonObject book = c.store.get("rollBooks", "id", c.str("id"), "点名记录不存在");
        if (book.get("teacherId").getAsLong() != c.userId()) throw new ApiError("只有任课老师可以修改点名");
        book.add("rollBook", rollBook(c, book.get("classId").getAsInt()));
        return new JsonObject();
    }

    /** The call's roll book: each student of the class with a status 1 absent, 2 late, 3 leave or 4 present. */
    private static JsonArray rollBook(Call c, int classId) throws ApiError {
        JsonArray rollBook = new JsonArray();
        for (JsonElement e : c.array("rollBook")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject student = c.store.find("students", "userId", item.get("studentId").getAsLong());
            if (student == null || !inClass(student, classId)) throw new ApiError("学生不在这个班级");
            int status = item.get("status").getAsInt();
            if (status < 1 || status > 4) throw new ApiError("点名状态不正确");
            JsonObject row = new JsonObject();
            row.add("studentId", student.get("userId"));
            row.add("name", student.get("username"));
            row.addProperty("status", status);
            rollBook.add(row);
        }
        if (rollBook.size() == 0) throw new ApiError("没有学生的点名");
        return rollBook;
    }

    /** The teacher's lessons on a date, as the app's RollCallBean, each with its roll book if called; by section. */
    private static List<JsonObject> teacherLessons(Store store, long teacherId, LocalDate date) {
        List<JsonObject> lessons = new ArrayList<>();
        for (int section = 1; section <= store.list("periods").size(); section++) {
            for (JsonElement e : store.list("timetable")) {
                JsonObject entry = e.getAsJsonObject();
                if (entry.get("teacherId").getAsLong() != teacherId || entry.get("section").getAsInt() != section
                        || entry.get("dayOfWeek").getAsInt() != date.getDayOfWeek().getValue()) continue;
                lessons.add(view(store, entry, date));
            }
        }
        return lessons;
    }

    private static JsonObject view(Store store, JsonObject entry, LocalDate date) {
        int classId = entry.get("classId").getAsInt();
        int section = entry.get("section").getAsInt();
        int lessonId = (int) (date.toEpochDay() * 10000 + classId * 10 + section);
        JsonObject clazz = store.find("classes", "id", classId);
        JsonObject lesson = new JsonObject();
        JsonObject book = store.find("rollBooks", "lessonId", lessonId);
        if (book != null) lesson.add("id", book.get("id"));
        lesson.addProperty("lessonId", lessonId);
        lesson.addProperty("classId", classId);
        lesson.add("gradeName", clazz.get("gradeName"));
        lesson.add("className", clazz.get("className"));
        lesson.add("subjectName", store.find("subjects", "subjectId", entry.get("subjectId").getAsInt()).get("subjectName"));
        lesson.addProperty("lessonName", "第" + section + "节");
        lesson.addProperty("startTime", time(store, date, section, "start"));
        lesson.addProperty("endTime", time(store, date, section, "end"));
        if (book != null) lesson.add("rollBook", book.get("rollBook"));
        return lesson;
    }

    /** The timetable entry of a lessonId with its date's weekday, or null. */
    private static JsonObject lesson(Store store, int lessonId) {
        LocalDate date = LocalDate.ofEpochDay(lessonId / 10000);
        for (JsonElement e : store.list("timetable")) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("classId").getAsInt() == lessonId % 10000 / 10 && entry.get("section").getAsInt() == lessonId % 10
                    && entry.get("dayOfWeek").getAsInt() == date.getDayOfWeek().getValue()) return entry;
        }
        return null;
    }

    /** The keys of a roll book that come from its lesson. */
    private static void fill(Store store, JsonObject book, JsonObject entry) {
        LocalDate date = LocalDate.ofEpochDay(book.get("lessonId").getAsInt() / 10000);
        int section = entry.get("section").getAsInt();
        book.add("classId", entry.get("classId"));
        book.add("subjectId", entry.get("subjectId"));
        book.add("teacherId", entry.get("teacherId"));
        book.addProperty("startTime", time(store, date, section, "start"));
        book.addProperty("endTime", time(store, date, section, "end"));
    }

    private static long time(Store store, LocalDate date, int section, String key) {
        LocalTime time = LocalTime.parse(store.find("periods", "section", section).get(key).getAsString());
        return date.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static LocalDate today(Store store) {
        return Instant.ofEpochMilli(store.now()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean inClass(JsonObject student, int classId) {
        for (JsonElement e : student.getAsJsonArray("classes")) {
            if (e.getAsJsonObject().get("classId").getAsInt() == classId) return true;
        }
        return false;
    }
}
