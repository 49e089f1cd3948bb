/*
 * Exercises the class statistics screen as a teacher: exam results per subject, paging of the exam
 * list and attendance counts per class. open logs in and starts the screen from the home grid; row
 * and exam lay a list out and join a row's texts; pick clicks an item of the latest popup;
 * loadMore scrolls to the end and drags the refresh layout up to fetch the next page. pick, exam
 * and loadMore are static and visible to the student statistics test, which reuses them. One test
 * adds a roll book to the shared server store and reopens the screen to see its effect.
 */
package com.dormeno.main.home.statistics;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dormeno.AppTest;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.dormeno.main.home.statistics.grade.ClassStatisticalActivity;
import com.dormeno.main.home.statistics.grade.StatisticalAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClassStatisticalActivityTest extends AppTest {

    /** The screen opened from the home grid, for teacher 王芳 (classes 一年级1班 and 二年级1班). */
    private static ClassStatisticalActivity open() {
        MainActivity main = login("13800000002", "abc12345");
        return (ClassStatisticalActivity) openEntry(main, "学情统计").get();
    }

    /** Lays the list out and answers the texts of a row. */
    static String row(RecyclerView list, int position, int... ids) {
        // Measuring and laying out at an exact size makes the RecyclerView create holders; without
        // it findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // Puts a single space between texts and none before the first, so three ids give "a b
            // c".
            texts.append(texts.length() == 0 ? "" : " ").append(text(row, id));
        }
        return texts.toString();
    }

    static String exam(RecyclerView list, int position) {
        // An exam row reads as title, date and value, each separated by one space.
        return row(list, position, R.id.statistical_title, R.id.statistical_date, R.id.statistical_value);
    }

    /** Picks an item of the popup shown last (a menu or a bottom selector). */
    static void pick(int listId, int position) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        click(((RecyclerView) content.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView);
    }

    /** Scrolled to the end of the list, a drag up loads the next page. */
    public static void loadMore(Activity a, RecyclerView list) {
        // Puts the last row on screen, then runs pending and delayed UI tasks so the scroll has
        // settled before the drag starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        View refresh = a.findViewById(R.id.easylayout);
        // A press at y 900 and a release at y 100, 50 ms later, make an 800-pixel upward drag,
        // which the tests expect to trigger the next page.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Yesterday's present, late, absent, leave; then the overall total and the same four. */
    private static String attendance(ClassStatisticalActivity a) {
        View s = a.getWindow().getDecorView();
        // The comma splits the yesterday part from the overall part; the roll book test compares
        // only the text before it.
        return "yesterday " + text(s, R.id.yesterday_Present) + " " + text(s, R.id.yesterday_Late) + " "
                + text(s, R.id.yesterday_Absent) + " " + text(s, R.id.yesterday_Leave) + ", all "
                + text(s, R.id.all_size) + ": " + text(s, R.id.Present_size) + " " + text(s, R.id.Late_size) + " "
                + text(s, R.id.Absent_size) + " " + text(s, R.id.Leave_size);
    }

    @Test
    public void teacherSeesExamsBySubjectAndAttendanceOfEachClass() {
        ClassStatisticalActivity a = open();
        View screen = a.getWindow().getDecorView();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertEquals("< 一年级1班", text(screen, R.id.title_bar_left));
        assertEquals("语文", text(screen, R.id.class_subject_text));
        assertEquals("第九单元测验 2026-03-27 95.5", exam(list, 0));

        click(a, R.id.class_subject_rl);
        // Bottom selector position 1 is the second subject.
        pick(R.id.bottom_recycleV, 1);
        assertEquals("数学", text(screen, R.id.class_subject_text));
        assertEquals(3, ((StatisticalAdapter) list.getAdapter()).getData().size());
        // The shown value is the average scaled to a mark out of 100: 102 / 120 × 100 = 85.0.
        assertEquals("期中考试 2025-11-07 85.0", exam(list, 1)); // average 102 of a full mark of 120

        click(a, R.id.class_checking);
        // The attendance view replaces the exam group.
        assertEquals(View.VISIBLE, a.findViewById(R.id.roll_call_info).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.exam_group).getVisibility());
        // The overall total is the sum of the four counts: 6 + 2 + 1 + 1 = 10.
        assertEquals("yesterday 3 1 0 0, all 10: 6 2 1 1", attendance(a));

        click(a, R.id.title_bar_right_btn);
        pick(R.id.menu_recycler, 1);
        assertEquals("< 二年级1班", text(screen, R.id.title_bar_left));
        // Switching class reloads attendance for it: 3 + 1 + 1 + 1 = 6 overall.
        assertEquals("yesterday 1 0 0 1, all 6: 3 1 1 1", attendance(a));

        click(a, R.id.class_grade);
        // Going back to grades after a class change starts again at the first subject.
        assertEquals("语文", text(screen, R.id.class_subject_text));
        assertEquals("期末考试 2026-01-16 85.0", exam(list, 0));
        assertEquals("期中考试 2025-11-07 81.5", exam(list, 1));
    }

    @Test
    public void examsLoadPageByPage() {
        ClassStatisticalActivity a = open();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        StatisticalAdapter adapter = (StatisticalAdapter) list.getAdapter();
        // The first page holds 10 exams, and the footer stays hidden while more may follow.
        assertEquals(10, adapter.getData().size());
        assertEquals(View.GONE, adapter.getFooterLayout().getVisibility());

        loadMore(a, list);
        // The second page adds the last 2 exams, 12 in all, and now the footer shows.
        assertEquals(12, adapter.getData().size());
        assertEquals(View.VISIBLE, adapter.getFooterLayout().getVisibility());
        // Position 11 is the last of the 12 rows.
        assertEquals("开学摸底考试 2025-09-03 88.5", exam(list, 11));
    }

    @Test
    public void anotherSubjectAfterALoadMoreStartsAtItsFirstPage() {
        ClassStatisticalActivity a = open();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        loadMore(a, list);
        assertEquals(12, ((StatisticalAdapter) list.getAdapter()).getData().size());
        click(a, R.id.class_subject_rl);
        pick(R.id.bottom_recycleV, 1);
        // 3 rather than 12 + 3 shows the list was replaced, starting from the new subject's first
        // page.
        assertEquals(3, ((StatisticalAdapter) list.getAdapter()).getData().size());
        assertEquals("期中考试 2025-11-07 85.0", exam(list, 1));
    }

    @Test
    public void rollBooksOfTodayCountOverallButNotYesterday() {
        ClassStatisticalActivity a = open();
        click(a, R.id.class_checking);
        String before = attendance(a);
        // Read before the roll book is added, as the base for the check below.
        int present = Integer.parseInt(text(a.getWindow().getDecorView(), R.id.Present_size));

        // a roll call held today, as the roll call feature keeps it
        JsonArray rollBook = new JsonArray();
        // Two students marked with status 4, which the test expects to count as present, so the
        // present total must rise by exactly 2.
        for (long studentId : new long[]{10000001, 10000004}) {
            JsonObject mark = new JsonObject();
            mark.addProperty("studentId", studentId);
            mark.addProperty("name", "");
            mark.addProperty("status", 4);
            rollBook.add(mark);
        }
        JsonObject book = new JsonObject();
        book.addProperty("id", "today-101");
        book.addProperty("lessonId", 10105);
        book.addProperty("classId", 101);
        book.addProperty("subjectId", 1);
        book.addProperty("teacherId", 20000002);
        // The roll call ran from 60000 ms (one minute) before the store's current time until that
        // time, so it falls on today.
        book.addProperty("startTime", server.store.now() - 60000);
        book.addProperty("endTime", server.store.now());
        book.add("rollBook", rollBook);
        server.store.list("rollBooks").add(book);

        // Logs in and opens a fresh screen so the counts are fetched again after the store change.
        a = open();
        click(a, R.id.class_checking);
        String after = attendance(a);
        // Only the yesterday part before the first comma must stay equal, since a roll book held
        // today must not count as yesterday.
        assertEquals(before.substring(0, before.indexOf(',')), after.substring(0, after.indexOf(',')));
        assertEquals(present + 2, Integer.parseInt(text(a.getWindow().getDecorView(), R.id.Present_size)));
    }
}
