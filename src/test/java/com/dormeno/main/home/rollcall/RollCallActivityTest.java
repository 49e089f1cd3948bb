/*
 * Tests of a teacher's roll call. Each test sets the store's clock and opens the lesson list for
 * the logged-in teacher, then checks the header's count of lessons to call, the rows, and the
 * screen a row opens: a name list for a lesson not yet called, or a detail list for one already
 * called. Statuses chosen in each student's popup are checked in the server's roll books, found by
 * lesson or book id, and in the list once a pause and resume reloads it. The controller field
 * keeps the list's activity controller for those reloads.
 */
package com.dormeno.main.home.rollcall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormeno.AppTest;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;
import java.time.ZoneId;

import static com.dormeno.main.home.statistics.ClassStatisticalActivityTest.loadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Roll call by teacher 王芳 (classes 101 and 102, 语文). The stand-in's clock is fixed on Tuesday 2026-12-08 10:45:
 * her lessons about to start are section 4 (10:50) of both classes; the list holds her lessons since Tuesday
 * 2026-12-01 that are over, newest first, among them Monday's section 2, whose rolls the seed has called (rows
 * 6: class 101, roll book "2"; 7: class 102, roll book "3").
 */
public class RollCallActivityTest extends AppTest {

    /**
     * Set by openList and used by the tests that pause and resume the list; null until openList
     * runs.
     */
    private ActivityController<RollCallActivity> controller;

    @Before
    public void tuesdayMorning() {
        // Runs before each test; a test that needs another moment sets the clock again before
        // opening the list.
        clock(2026, 12, 8, 10, 45);
    }

    @Test
    public void teacherSeesLessonsAndOpensRollCallOrDetail() {
        RollCallActivity list = openList();
        assertEquals("当前有2堂课需要点名", text(list.findViewById(R.id.do_roll_call)));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // 12 rows at first: the 2 lessons about to start and 10 that are over, while the load-more
        // test counts 24 = 2 + 22 in all.
        assertEquals(12, rows.getAdapter().getItemCount());
        View next = row(rows, 0);
        assertEquals("一年级1班", text(next, R.id.roll_call_class_name));
        assertEquals("2026-12-08 10:50至11:30 第4节", text(next, R.id.work_end_time));
        assertEquals("未完成点名", text(next, R.id.roll_call_type));
        View called = row(rows, 6);
        assertEquals("2026-12-07 08:50至09:30 第2节", text(called, R.id.work_end_time));
        assertEquals("已完成点名", text(called, R.id.roll_call_type));
        // The called row shows the counts of its roll book: 2 present, 1 late.
        assertEquals("2人", text(called, R.id.Present_size));
        assertEquals("1人", text(called, R.id.Late_size));

        click(next);
        RollCallNameActivity name = next(list);
        assertEquals("第4节10:50-11:30", text(name.findViewById(R.id.roll_call_name_classes)));
        RecyclerView students = name.findViewById(R.id.recyclerview);
        assertEquals("李小明", text(row(students, 0), R.id.roll_call_group));
        assertEquals("张小丽", text(row(students, 1), R.id.roll_call_group));

        click(called);
        RollCallDetailActivity detail = next(list);
        RecyclerView book = detail.findViewById(R.id.recyclerview);
        assertEquals(2, book.getAdapter().getItemCount());
        // status() reads the resource id that the status view's background was created from; row 1
        // shows as late.
        assertEquals(R.mipmap.roll_call_belate, status(row(book, 1)));
    }

    @Test
    public void teacherCallsTheRollAndTheLessonShowsItsRollBook() {
        RollCallActivity list = openList();
        View lesson = row((RecyclerView) list.findViewById(R.id.recyclerview), 2);
        assertEquals("2026-12-08 08:00至08:40 第1节", text(lesson, R.id.work_end_time));
        click(lesson);
        RollCallNameActivity name = next(list);
        RecyclerView students = name.findViewById(R.id.recyclerview);
        // Student 0 is set late and student 1 on leave; the stored statuses then read [2,3], so
        // late is stored as 2 and leave as 3.
        choose(row(students, 0), R.id.roll_call_belate);
        choose(row(students, 1), R.id.roll_call_leave);
        assertEquals(R.mipmap.roll_call_leave, status(row(students, 1)));
        click(name, R.id.leave_next);
        assertEquals("点名完成", toast());
        assertTrue(name.isFinishing());

        JsonObject book = rollBookOf(20795 * 10000 + 1011);
        assertEquals(20000002, book.get("teacherId").getAsLong());
        // The roll book's start is the lesson's start in the system time zone, as millis()
        // computes it.
        assertEquals(millis(2026, 12, 8, 8, 0), book.get("startTime").getAsLong());
        assertEquals("[2,3]", statuses(book));

        // Resuming reloads the list; the called lesson's row now links to its detail and counts 1
        // late and 1 on leave.
        controller.pause().resume();
        lesson = row((RecyclerView) list.findViewById(R.id.recyclerview), 2);
        assertEquals("查看详情", text(lesson, R.id.lock_more));
        assertEquals("1人", text(lesson, R.id.Late_size));
        assertEquals("1人", text(lesson, R.id.Leave_size));
    }

    @Test
    public void teacherCorrectsACalledRollAndTheServerKeepsIt() {
        RollCallActivity list = openList();
        click(row((RecyclerView) list.findViewById(R.id.recyclerview), 7));
        RollCallDetailActivity detail = next(list);
        RecyclerView book = detail.findViewById(R.id.recyclerview);
        assertEquals("赵小刚", text(row(book, 1), R.id.roll_call_group));
        assertEquals(R.mipmap.roll_call_truant, status(row(book, 1)));
        choose(row(book, 1), R.id.roll_call_normal);
        click(detail, R.id.leave_next);
        assertEquals("点名更新", toast());
        // Row 1 is changed from truant to normal, so both statuses are now 4; book "3" is the one
        // row 7 opens.
        assertEquals("[4,4]", statuses(server.store.find("rollBooks", "id", "3")));

        controller.pause().resume();
        // With the truant corrected, the row counts no absent student.
        assertEquals("0人", text(row((RecyclerView) list.findViewById(R.id.recyclerview), 7), R.id.Absent_size));
    }

    @Test
    public void aLessonCalledBeforeItBeginsLeavesTheLessonsAboutToStart() {
        // A later clock than the @Before one, set before openList so the list loads at that time.
        clock(2026, 12, 9, 14, 45);
        RollCallActivity list = openList();
        assertEquals("当前有2堂课需要点名", text(list.findViewById(R.id.do_roll_call)));
        click(row((RecyclerView) list.findViewById(R.id.recyclerview), 0));
        RollCallNameActivity name = next(list);
        click(name, R.id.leave_next);
        // No status was changed, so both students are stored with the default normal status, 4.
        assertEquals("[4,4]", statuses(rollBookOf(20796 * 10000 + 1016)));

        controller.pause().resume();
        // The called lesson leaves the header's count, which drops from 2 to 1, and sits below the
        // other class's lesson with its detail link.
        assertEquals("当前有1堂课需要点名", text(list.findViewById(R.id.do_roll_call)));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals("二年级1班", text(row(rows, 0), R.id.roll_call_class_name));
        assertEquals("一年级1班", text(row(rows, 1), R.id.roll_call_class_name));
        assertEquals("2026-12-09 14:50至15:30 第6节", text(row(rows, 1), R.id.work_end_time));
        assertEquals("查看详情", text(row(rows, 1), R.id.lock_more));
    }

    @Test
    public void onAWeekendNoLessonIsAboutToStartAndTheListHoldsThePastWeekdays() {
        clock(2026, 12, 12, 9, 0);
        RollCallActivity list = openList();
        // The header is hidden when no lesson is about to start.
        assertEquals(View.GONE, list.findViewById(R.id.do_roll_call).getVisibility());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // 10 rows, all of them lessons that are over, newest first.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("2026-12-11 10:50至11:30 第4节", text(row(rows, 0), R.id.work_end_time));
    }

    @Test
    public void aLessonCalledMeanwhileOnAnotherScreenIsRefusedAndKeepsTheFirstRoll() {
        RollCallActivity list = openList();
        // Row 3 is opened twice with the same intent: once by the click and once built directly,
        // as if from another screen.
        click(row((RecyclerView) list.findViewById(R.id.recyclerview), 3));
        Intent intent = shadowOf(list).peekNextStartedActivity();
        RollCallNameActivity first = next(list);
        // setup() takes the second screen through its lifecycle on the peeked intent.
        RollCallNameActivity second = Robolectric.buildActivity(RollCallNameActivity.class, intent).setup().get();
        choose(row((RecyclerView) first.findViewById(R.id.recyclerview), 1), R.id.roll_call_truant);
        click(first, R.id.leave_next);
        click(second, R.id.leave_next);
        // The second commit is refused with a toast and its screen stays open; the stored roll
        // keeps the first commit's statuses, normal (4) and truant (1).
        assertEquals("这堂课已点名", toast());
        assertFalse(second.isFinishing());
        assertEquals("[4,1]", statuses(rollBookOf(20795 * 10000 + 1021)));
    }

    @Test
    public void everyPageLoadsAfterAFailedOneAndAReturnStartsAgainAtTheFirst() {
        RollCallActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // a lesson of a class the server cannot find makes the lesson list fail for a while
        JsonObject broken = server.store.list("timetable").get(0).getAsJsonObject().deepCopy();
        broken.addProperty("classId", 999);
        broken.addProperty("teacherId", 20000002);
        server.store.list("timetable").add(broken);
        // The failed load more leaves the 12 rows in place; the broken lesson is taken out before
        // the next load.
        loadMore(list, rows);
        server.store.list("timetable").remove(broken);
        assertEquals(12, rows.getAdapter().getItemCount());
        loadMore(list, rows);
        // Two more loads bring in the remaining lessons despite the earlier failure.
        loadMore(list, rows);
        // the 2 lessons about to start, then all 22 that are over
        assertEquals(24, rows.getAdapter().getItemCount());
        controller.pause().resume();
        // Resuming reloads only the first page, back to 12 rows.
        assertEquals(12, rows.getAdapter().getItemCount());
    }

    @Test
    public void eachStudentShowsHisOwnStatusAsTheListScrolls() {
        JsonArray students = server.store.list("students");
        // Ten copies of the first student, each with its own user id, make the name list hold 12
        // students.
        for (int i = 1; i <= 10; i++) {
            JsonObject student = students.get(0).getAsJsonObject().deepCopy(); // in 一年级1班
            student.addProperty("userId", 10000100 + i);
            students.add(student);
        }
        RollCallActivity list = openList();
        click(row((RecyclerView) list.findViewById(R.id.recyclerview), 0));
        RollCallNameActivity name = next(list);
        for (int i = 1; i <= 10; i++) {
            // The copies are removed once the name list has loaded its 12 students.
            students.remove(students.size() - 1);
        }
        RecyclerView rows = name.findViewById(R.id.recyclerview);
        assertEquals(12, rows.getAdapter().getItemCount());
        choose(row(rows, 0), R.id.roll_call_belate);
        // A list 120 pixels tall shows only a few rows, so scrolling makes the RecyclerView reuse
        // row views for other students.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 120);
        for (int step = 0; step < 12; step++) {
            // Six steps of 100 pixels down, then six back up.
            rows.scrollBy(0, step < 6 ? 100 : -100);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View student = rows.getChildAt(i);
                // Each visible row must show late only for student 0 and normal for every other,
                // so a reused view may not keep another student's status.
                assertEquals(rows.getChildAdapterPosition(student) == 0 ? R.mipmap.roll_call_belate
                        : R.mipmap.roll_call_normal, status(student));
            }
        }
    }

    /**
     * Logs in the teacher and builds the roll call list straight from an Intent, keeping its
     * controller in the field for later pause and resume.
     */
    private RollCallActivity openList() {
        MainActivity main = login("13800000002", "abc12345");
        controller = Robolectric.buildActivity(RollCallActivity.class, new Intent(main, RollCallActivity.class));
        return controller.setup().get();
    }

    private static void clock(int year, int month, int day, int hour, int minute) {
        // The store's clock field, in epoch milliseconds, sets the time the server works from.
        server.store.clock = millis(year, month, day, hour, minute);
    }

    private static long millis(int year, int month, int day, int hour, int minute) {
        // A local date and time in the JVM's default zone, converted to epoch milliseconds.
        return LocalDateTime.of(year, month, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Opens a student's status popup and picks a status in it. */
    private static void choose(View student, int statusId) {
        click(student.findViewById(R.id.work_lock_more));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(statusId));
        // Picking a status must close the popup.
        assertFalse(popup.isShowing());
    }

    private static int status(View student) {
        // Compares resource ids, so the check does not depend on the drawable's pixels.
        return shadowOf(student.findViewById(R.id.roll_call_type).getBackground()).getCreatedFromResId();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static JsonObject rollBookOf(int lessonId) {
        return server.store.find("rollBooks", "lessonId", lessonId);
    }

    private static String statuses(JsonObject book) {
        StringBuilder s = new StringBuilder();
        for (JsonElement e : book.getAsJsonArray("rollBook")) {
            // Builds "[" and then the statuses joined by commas, closed with "]"; an empty
            // rollBook array yields just "]", because the opening bracket is added only before the
            // first element.
            s.append(s.length() == 0 ? "[" : ",").append(e.getAsJsonObject().get("status").getAsInt());
        }
        return s.append("]").toString();
    }
}
