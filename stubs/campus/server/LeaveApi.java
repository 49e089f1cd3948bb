/*
 * Part of the backend stand-in: leave requests (the store's "leaves": a parent asks for one of its children,
 * a teacher of the child's class approves or refuses it once) and the children's school attendance records.
 */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class LeaveApi {

    static final int PENDING = -1;

    static void register(CampusServer server) {
        // a parent's requests for a child (yunNo), or a teacher's: those of its classes; newest first
        server.auth("/api/auth/leave/*/get", c -> {
            List<JsonObject> found = new ArrayList<>();
            if (c.has("yunNo")) {
                long studentId = parentsChild(c, c.num("yunNo"));
                for (JsonElement e : c.store.list("leaves")) {
                    if (e.getAsJsonObject().get("studentId").getAsLong() == studentId) found.add(e.getAsJsonObject());
                }
            } else {
                Set<Integer> classes = teachersClasses(c.store, c.userId());
                for (JsonElement e : c.store.list("leaves")) {
                    if (classes.contains(e.getAsJsonObject().get("classId").getAsInt())) found.add(e.getAsJsonObject());
                }
            }
            found.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            JsonArray leaves = new JsonArray();
            for (JsonObject leave : found) {
                leaves.add(view(c.store, leave));
            }
            JsonObject res = new JsonObject();
            res.addProperty("total", leaves.size());
            res.add("leaves", c.page(leaves));
            return res;
        });
        // the child's requests made in the month "yyyyM"
        server.auth("/api/auth/leave/*/count/monthly", c -> {
            long studentId = parentsChild(c, c.num("yunNo"));
            String yearMonth = c.required("yearMonth", "请选择月份");
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(Integer.parseInt(yearMonth.substring(0, 4)), Integer.parseInt(yearMonth.substring(4)) - 1, 1);
            long start = month.getTimeInMillis();
            month.add(Calendar.MONTH, 1);
            long end = month.getTimeInMillis();
            int count = 0;
            for (JsonElement e : c.store.list("leaves")) {
                JsonObject leave = e.getAsJsonObject();
                long created = leave.get("createTime").getAsLong();
                if (leave.get("studentId").getAsLong() == studentId && created >= start && created < end) count++;
            }
            JsonObject res = new JsonObject();
            res.addProperty("count", count);
            return res;
        });
        server.auth("/api/auth/leave/add", c -> {
            long studentId = parentsChild(c, c.num("yunNo"));
            int classId = c.integer("classId");
            if (classOf(c.store, studentId, classId) == null) throw new ApiError("该学生不在此班级");
            long begin = c.num("leaveDateStartOn");
            long end = c.num("leaveDateEndOn");
            if (begin <= 0 || end <= 0) throw new ApiError("请选择请假时间");
            if (end <= begin) throw new ApiError("结束时间需大于开始时间");
            JsonObject leave = new JsonObject();
            leave.addProperty("leaveId", c.store.nextId("leaves", "leaveId"));
            leave.addProperty("studentId", studentId);
            leave.addProperty("classId", classId);
            leave.addProperty("applicantId", c.userId());
            leave.addProperty("beginTime", begin);
            leave.addProperty("endTime", end);
            leave.addProperty("createTime", c.store.now());
            leave.addProperty("reason", c.required("reason", "请填写请假事由"));
            leave.addProperty("result", PENDING);
            leave.addProperty("approveTime", -1);
            leave.add("approverId", null);
            c.store.list("leaves").add(leave);
            return new JsonObject();
        });
        // 1 approve, 0 refuse: by a teacher of the leave's class, once
        server.auth("/api/auth/leave/teacher/check", c -> {
            JsonObject leave = c.store.get("leaves", "leaveId", c.integer("leaveId"), "请假不存在");
            if (!teachersClasses(c.store, c.userId()).contains(leave.get("classId").getAsInt())) {
                throw new ApiError("只有该班的老师可以审批");
            }
            if (leave.get("result").getAsInt() != PENDING) throw new ApiError("该请假已审批");
            int result = c.integer("result");
            if (result != 0 && result != 1) throw new ApiError("审批结果有误");
            leave.addProperty("result", result);
            leave.addProperty("approveTime", c.store.now());
            leave.addProperty("approverId", c.userId());
            return new JsonObject();
        });
        // the home tab's badge: pending requests of the teacher's classes
        server.auth("/api/auth/leave/*/count/uncheck/byTeacher", c -> {
            Set<Integer> classes = teachersClasses(c.store, c.userId());
            int count = 0;
            for (JsonElement e : c.store.list("leaves")) {
                JsonObject leave = e.getAsJsonObject();
                if (classes.contains(leave.get("classId").getAsInt()) && leave.get("result").getAsInt() == PENDING) count++;
            }
            JsonObject res = new JsonObject();
            res.addProperty("count", count);
            return res;
        });
        server.auth("/api/auth/attendance/parent/getStudentSchoolAttendanceRecords", c -> {
            long studentId = parentsChild(c, c.num("studentId"));
            long start = c.num("startTime");
            long end = c.num("endTime");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : c.store.list("schoolAttendance")) {
                JsonObject record = e.getAsJsonObject();
                if (record.get("studentId").getAsLong() != studentId) continue;
                JsonObject served = attendance(record);
                long day = served.get("baseDay").getAsLong();
                if (day >= start && day <= end) found.add(served);
            }
            found.sort((a, b) -> Long.compare(b.get("baseDay").getAsLong(), a.get("baseDay").getAsLong()));
            JsonArray results = new JsonArray();
            for (JsonObject record : found) {
                results.add(record);
            }
            JsonObject res = new JsonObject();
            res.addProperty("total", results.size());
            res.add("results", c.page(results));
            return res;
        });
    }

    /**
     * A seed attendance record as served. The seed gives no date but "daysAgo" (0-27) and the times of day
     * ("HH:mm", "" for none): the record's day is today minus daysAgo, counted on the system clock, so every
     * record falls in the current or the previous month (a month has at least 28 days).
     */
    static JsonObject attendance(JsonObject record) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -record.get("daysAgo").getAsInt());
        long baseDay = day.getTimeInMillis();
        JsonObject served = new JsonObject();
        served.addProperty("baseDay", baseDay);
        served.add("result", record.get("result"));
        served.addProperty("inSchoolTime", timeOfDay(baseDay, record.get("inTime").getAsString()));
        served.addProperty("leaveSchoolTime", timeOfDay(baseDay, record.get("outTime").getAsString()));
        return served;
    }

    private static long timeOfDay(long baseDay, String hhmm) {
        if (hhmm.isEmpty()) return 0;
        String[] parts = hhmm.split(":");
        return baseDay + (Integer.parseInt(parts[0]) * 60L + Integer.parseInt(parts[1])) * 60000L;
    }

    /** The leave as the screens read it (LeavesBean): with the student's and the approver's info. */
    static JsonObject view(Store store, JsonObject leave) {
        JsonObject view = new JsonObject();
        view.add("leaveId", leave.get("leaveId"));
        view.add("beginTime", leave.get("beginTime"));
        view.add("endTime", leave.get("endTime"));
        view.add("createTime", leave.get("createTime"));
        view.add("approveTime", leave.get("approveTime"));
        view.add("reason", leave.get("reason"));
        view.add("result", leave.get("result"));
        JsonObject student = store.find("students", "userId", leave.get("studentId").getAsLong());
        JsonObject clazz = store.find("classes", "id", leave.get("classId").getAsInt());
        JsonObject school = clazz == null ? null : store.find("schools", "schoolId", clazz.get("schoolId").getAsInt());
        JsonObject applicant = new JsonObject();
        applicant.add("username", student == null ? null : student.get("username"));
        applicant.add("photoUrl", student == null ? null : student.get("photoUrl"));
        applicant.add("schoolName", school == null ? null : school.get("schoolName"));
        applicant.add("gradeName", clazz == null ? null : clazz.get("gradeName"));
        applicant.add("className", clazz == null ? null : clazz.get("className"));
        view.add("applicantInfo", applicant);
        JsonElement approverId = leave.get("approverId");
        JsonObject approver = approverId == null || approverId.isJsonNull() ? null
                : store.find("users", "id", approverId.getAsLong());
        if (approver != null) {
            JsonObject info = new JsonObject();
            info.add("username", approver.get("username"));
            view.add("approverInfo", info);
        }
        return view;
    }

    /** The child's yun number, when the logged-in user is one of its parents. */
    static long parentsChild(Call c, long studentId) throws ApiError {
        for (JsonElement e : c.store.list("families")) {
            JsonObject family = e.getAsJsonObject();
            if (family.get("parentId").getAsLong() == c.userId() && family.get("studentId").getAsLong() == studentId) {
                return studentId;
            }
        }
        throw new ApiError("只能查看和办理自己孩子的请假与考勤");
    }

    /** The student's class entry for the class, or null when the student is not in it. */
    static JsonObject classOf(Store store, long studentId, int classId) {
        JsonObject student = store.find("students", "userId", studentId);
        if (student == null) return null;
        for (JsonElement e : student.getAsJsonArray("classes")) {
            if (e.getAsJsonObject().get("classId").getAsInt() == classId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The classes a teacher teaches or heads, in every school. */
    static Set<Integer> teachersClasses(Store store, long teacherId) {
        Set<Integer> classes = new HashSet<>();
        for (JsonElement e : store.list("teaching")) {
            JsonObject teaching = e.getAsJsonObject();
            if (teaching.get("teacherId").getAsLong() == teacherId) classes.add(teaching.get("classId").getAsInt());
        }
        for (JsonElement e : store.list("classes")) {
            JsonObject clazz = e.getAsJsonObject();
            if (clazz.get("adminId").getAsLong() == teacherId) classes.add(clazz.get("id").getAsInt());
        }
        return classes;
    }
}
