/*
 * Part of the backend stand-in: a class's subjects, exams and scores ("exams"), attendance counted from the roll
 * books ("rollBooks"), and the class timetable ("timetable" with "periods").
 */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class StatisticsApi {

    static void register(CampusServer server) {
        dateSeedRollBooks(server.store);
        server.auth("/api/auth/lesson/*/getSubjectsFromLesson", c -> {
            int classId = c.integer("classId");
            mayView(c, classId);
            JsonObject res = new JsonObject();
            res.add("subjects", subjects(c.store, classId));
            return res;
        });
        server.auth("/api/auth/exam/teacher/list", StatisticsApi::classExams);
        server.auth("/api/auth/exam/parent/getExamByStudentAndSubject", StatisticsApi::studentExams);
        server.auth("/api/auth/attendance/teacher/countClassClassAttendance", c -> {
            int classId = c.integer("classId");
            teacherOf(c, classId);
            JsonArray results = new JsonArray();
            results.add(count(c.store, classId, 0, 0, Long.MAX_VALUE));
            JsonObject res = new JsonObject();
            res.add("results", results);
            return res;
        });
        server.auth("/api/auth/attendance/teacher/countYesterdayClassAttendance", c -> {
            int classId = c.integer("classId");
            teacherOf(c, classId);
            long today = startOfDay(c.store.now(), 0);
            return count(c.store, classId, 0, today - dayMillis(today), today);
        });
        server.auth("/api/auth/attendance/parent/countSummaryClassAttendanceByStudent", c -> {
            long studentId = c.num("studentId");
            int classId = c.integer("classId");
            parentOf(c, studentId, classId);
            return count(c.store, classId, studentId, 0, Long.MAX_VALUE);
        });
        server.auth("/api/auth/lesson/*/get", StatisticsApi::timetable);
    }

    /**
     * The seed's roll books say how many days ago (daysAgo) and in which period (section) the lesson was held:
     * their startTime and endTime are set from the stand-in's clock when it loads, so "yesterday" has roll books.
     */
    private static void dateSeedRollBooks(Store store) {
        for (JsonElement e : store.list("rollBooks")) {
            JsonObject rollBook = e.getAsJsonObject();
            if (!rollBook.has("daysAgo") || rollBook.has("startTime")) continue;
            long day = startOfDay(store.now(), rollBook.get("daysAgo").getAsInt());
            JsonObject period = store.find("periods", "section", rollBook.get("section").getAsInt());
            rollBook.addProperty("startTime", day + minutes(period.get("start").getAsString()));
            rollBook.addProperty("endTime", day + minutes(period.get("end").getAsString()));
        }
    }

    /** Local midnight of the day that is daysAgo days before the time. */
    private static long startOfDay(long time, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return day.getTimeInMillis();
    }

    /** The length of the day before the given midnight (23 to 25 hours where clocks change). */
    private static long dayMillis(long midnight) {
        return midnight - startOfDay(midnight, 1);
    }

    private static long minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return (Integer.parseInt(parts[0]) * 60L + Integer.parseInt(parts[1])) * 60000L;
    }

    private static JsonObject clazz(Store store, int classId) throws ApiError {
        return store.get("classes", "id", classId, "班级不存在");
    }

    private static boolean teaches(Store store, long teacherId, int classId) throws ApiError {
        if (clazz(store, classId).get("adminId").getAsLong() == teacherId) return true;
        for (JsonElement e : store.list("teaching")) {
            JsonObject teaching = e.getAsJsonObject();
            if (teaching.get("teacherId").getAsLong() == teacherId && teaching.get("classId").getAsInt() == classId) {
                return true;
            }
        }
        return false;
    }

    private static boolean inClass(Store store, long studentId, int classId) {
        JsonObject student = store.find("students", "userId", studentId);
        if (student == null) return false;
        for (JsonElement e : student.getAsJsonArray("classes")) {
            if (e.getAsJsonObject().get("classId").getAsInt() == classId) return true;
        }
        return false;
    }

    private static boolean isParent(Store store, long parentId, long studentId) {
        for (JsonElement e : store.list("families")) {
            JsonObject family = e.getAsJsonObject();
            if (family.get("parentId").getAsLong() == parentId && family.get("studentId").getAsLong() == studentId) {
                return true;
            }
        }
        return false;
    }

    /** A teacher's class statistics: only for the classes they teach or head. */
    private static void teacherOf(Call c, int classId) throws ApiError {
        if (!teaches(c.store, c.userId(), classId)) throw new ApiError("您不是该班级的老师");
    }

    /** A child's statistics: only for the parent's own child, in one of the child's classes. */
    private static void parentOf(Call c, long studentId, int classId) throws ApiError {
        clazz(c.store, classId);
        if (!isParent(c.store, c.userId(), studentId)) throw new ApiError("只能查看自己孩子的信息");
        if (!inClass(c.store, studentId, classId)) throw new ApiError("孩子不在该班级");
    }

    /** A class's subjects and timetable: for its teachers and the parents of its students. */
    private static void mayView(Call c, int classId) throws ApiError {
        if (teaches(c.store, c.userId(), classId)) return;
        for (JsonElement e : AccountApi.children(c.store, c.userId())) {
            if (inClass(c.store, e.getAsJsonObject().get("userId").getAsLong(), classId)) return;
        }
        throw new ApiError("无权查看该班级");
    }

    /** The subjects on a class's timetable, by subject id. */
    private static JsonArray subjects(Store store, int classId) {
        JsonArray subjects = new JsonArray();
        for (JsonElement s : store.list("subjects")) {
            JsonObject subject = s.getAsJsonObject();
            for (JsonElement e : store.list("timetable")) {
                JsonObject lesson = e.getAsJsonObject();
                if (lesson.get("classId").getAsInt() == classId
                        && lesson.get("subjectId").getAsInt() == subject.get("subjectId").getAsInt()) {
                    subjects.add(subject.deepCopy());
                    break;
                }
            }
        }
        return subjects;
    }

    /** A class's exams in a subject, the newest first. */
    private static List<JsonObject> exams(Store store, int classId, int subjectId) {
        List<JsonObject> exams = new ArrayList<>();
        for (JsonElement e : store.list("exams")) {
            JsonObject exam = e.getAsJsonObject();
            if (exam.get("classId").getAsInt() == classId && exam.get("subjectId").getAsInt() == subjectId) {
                exams.add(exam);
            }
        }
        exams.sort((a, b) -> Long.compare(b.get("examDt").getAsLong(), a.get("examDt").getAsLong()));
        return exams;
    }

    /** A class's exams in a subject with the class average, paged: {examVMs: {total, examVMList}}. */
    private static Object classExams(Call c) throws ApiError {
        int classId = c.integer("schoolClassId");
        teacherOf(c, classId);
        JsonArray list = new JsonArray();
        for (JsonObject exam : exams(c.store, classId, c.integer("subjectId"))) {
            float sum = 0;
            JsonArray scores = exam.getAsJsonArray("scores");
            for (JsonElement s : scores) {
                sum += s.getAsJsonObject().get("score").getAsFloat();
            }
            JsonObject view = new JsonObject();
            view.add("examName", exam.get("examName"));
            view.add("examDt", exam.get("examDt"));
            view.addProperty("averageScore", scores.size() == 0 ? 0 : sum / scores.size());
            view.add("mark", exam.get("mark"));
            list.add(view);
        }
        JsonObject examVMs = new JsonObject();
        examVMs.addProperty("total", list.size());
        examVMs.add("examVMList", c.page(list));
        JsonObject res = new JsonObject();
        res.add("examVMs", examVMs);
        return res;
    }

    /** A child's scores in a class's exams of a subject, paged: {total, examResults}. */
    private static Object studentExams(Call c) throws ApiError {
        long studentId = c.num("studentId");
        int classId = c.integer("classId");
        parentOf(c, studentId, classId);
        JsonArray list = new JsonArray();
        for (JsonObject exam : exams(c.store, classId, c.integer("subjectId"))) {
            for (JsonElement s : exam.getAsJsonArray("scores")) {
                JsonObject score = s.getAsJsonObject();
                if (score.get("studentId").getAsLong() != studentId) continue;
                JsonObject view = new JsonObject();
                view.add("examName", exam.get("examName"));
                view.add("examDt", exam.get("examDt"));
                view.add("score", score.get("score"));
                view.add("mark", exam.get("mark"));
                list.add(view);
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("total", list.size());
        res.add("examResults", c.page(list));
        return res;
    }

    /**
     * Attendance counted from a class's roll books whose lesson started in [from, to): every student's mark,
     * or one student's (studentId not 0). Statuses: 1 absent, 2 late, 3 leave, 4 present.
     */
    private static JsonObject count(Store store, int classId, long studentId, long from, long to) {
        int[] totals = new int[5];
        for (JsonElement e : store.list("rollBooks")) {
            JsonObject rollBook = e.getAsJsonObject();
            if (rollBook.get("classId").getAsInt() != classId || !rollBook.has("startTime")) continue;
            long start = rollBook.get("startTime").getAsLong();
            if (start < from || start >= to || !rollBook.has("rollBook") || !rollBook.get("rollBook").isJsonArray()) {
                continue;
            }
            for (JsonElement r : rollBook.getAsJsonArray("rollBook")) {
                JsonObject mark = r.getAsJsonObject();
                int status = mark.get("status").getAsInt();
                if ((studentId == 0 || mark.get("studentId").getAsLong() == studentId) && status >= 1 && status <= 4) {
                    totals[status]++;
                }
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("totalAbsent", totals[1]);
        res.addProperty("totalLate", totals[2]);
        res.addProperty("totalLeave", totals[3]);
        res.addProperty("totalPresent", totals[4]);
        return res;
    }

    /**
     * A class's week timetable: {results: [{dayOfWeek, section: 1 morning | 2 afternoon | 3 evening,
     * name: the period, subjectName, teacherId, teacherName}]}.
     */
    private static Object timetable(Call c) throws ApiError {
        int classId = c.integer("classId");
        mayView(c, classId);
        JsonArray results = new JsonArray();
        for (JsonElement e : c.store.list("timetable")) {
            JsonObject lesson = e.getAsJsonObject();
            if (lesson.get("classId").getAsInt() != classId) continue;
            int section = lesson.get("section").getAsInt();
            JsonObject period = c.store.find("periods", "section", section);
            JsonObject subject = c.store.find("subjects", "subjectId", lesson.get("subjectId").getAsInt());
            JsonObject teacher = c.store.find("users", "id", lesson.get("teacherId").getAsLong());
            long start = minutes(period.get("start").getAsString());
            JsonObject view = new JsonObject();
            view.add("dayOfWeek", lesson.get("dayOfWeek"));
            view.addProperty("section", start < minutes("12:00") ? 1 : start < minutes("18:00") ? 2 : 3);
            view.addProperty("name", "第" + section + "节 " + period.get("start").getAsString() + "-"
                    + period.get("end").getAsString());
            view.add("subjectName", subject.get("subjectName"));
            view.add("teacherId", lesson.get("teacherId"));
            view.add("teacherName", teacher == null ? null : teacher.get("username"));
            results.add(view);
        }
        JsonObject res = new JsonObject();
        res.add("results", results);
        return res;
    }
}
