/*
 * Exercises the growth chart screen a parent sees for each child: exam results per subject and
 * attendance totals, per school where a child has more than one. Each test logs in, opens the
 * screen from the home grid and drives it with exam, pick and loadMore from
 * ClassStatisticalActivityTest. Two tests rewrite the exam list in the shared server store and
 * swap it back in a finally block, and one keeps the ActivityController so it can pause and resume
 * the screen.
 */
package com.dormeno.main.home.statistics;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dormeno.AppTest;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.dormeno.main.home.statistics.student.StudentStatisticalActivity;
import com.dormeno.main.home.statistics.student.StudentStatisticalAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.dormeno.main.home.statistics.ClassStatisticalActivityTest.exam;
import static com.dormeno.main.home.statistics.ClassStatisticalActivityTest.loadMore;
import static com.dormeno.main.home.statistics.ClassStatisticalActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StudentStatisticalActivityTest extends AppTest {

    /** The screen opened from the home grid, after the parent's log-in. */
    private static StudentStatisticalActivity open(String phone) {
        MainActivity main = login(phone, "abc12345");
        return (StudentStatisticalActivity) openEntry(main, "成长图谱").get();
    }

    /** The total, then present, late, absent, leave. */
    private static String attendance(StudentStatisticalActivity a) {
        // Gives text like "5: 4 0 1 0", where the total before the colon equals the sum of the
        // four counts after it.
        View s = a.getWindow().getDecorView();
        return text(s, R.id.all_size) + ": " + text(s, R.id.Present_size) + " " + text(s, R.id.Late_size) + " "
                + text(s, R.id.Absent_size) + " " + text(s, R.id.Leave_size);
    }

    @Test
    public void parentSeesGrowthChartOfEachChildInEachSchool() {
        StudentStatisticalActivity a = open("13800000001");
        View screen = a.getWindow().getDecorView();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertEquals("< 李小明", text(screen, R.id.title_bar_left));
        assertEquals("云谷实验小学", text(screen, R.id.student_school_text));
        // With a single school the school arrow stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.school_select_arrow).getVisibility());
        assertEquals("语文", text(screen, R.id.student_subject_text));
        assertEquals("第九单元测验 2026-03-27 98.0", exam(list, 0));

        click(a, R.id.student_subject_rl);
        pick(R.id.bottom_recycleV, 1);
        assertEquals("数学", text(screen, R.id.student_subject_text));
        assertEquals(3, ((StudentStatisticalAdapter) list.getAdapter()).getData().size());
        // The value is scaled to a mark out of 100: 108 / 120 × 100 = 90.0.
        assertEquals("期中考试 2025-11-07 90.0", exam(list, 1)); // 108 of a full mark of 120

        click(a, R.id.student_checking);
        assertEquals(View.GONE, a.findViewById(R.id.exam_group).getVisibility());
        // The attendance view hides the exams; 4 + 0 + 1 + 0 = 5 in all.
        assertEquals("5: 4 0 1 0", attendance(a));

        // another child: her first school, then her second
        click(a, R.id.title_bar_right_btn);
        pick(R.id.menu_recycler, 1);
        assertEquals("< 李小红", text(screen, R.id.title_bar_left));
        assertEquals(View.VISIBLE, a.findViewById(R.id.school_select_arrow).getVisibility());
        assertEquals("云谷实验小学", text(screen, R.id.student_school_text));
        // Switching child starts at her first school and reloads its counts: 2 + 1 + 0 + 0 = 3.
        assertEquals("3: 2 1 0 0", attendance(a));

        click(a, R.id.student_school_text);
        pick(R.id.bottom_recycleV, 1);
        assertEquals("云谷第二小学", text(screen, R.id.student_school_text));
        // Picking school position 1 reloads the counts for the second school: a single absence.
        assertEquals("1: 0 0 1 0", attendance(a));

        click(a, R.id.student_grade);
        // Back on grades, the first subject in the second school has 2 exams.
        assertEquals(2, ((StudentStatisticalAdapter) list.getAdapter()).getData().size());
        assertEquals("期末考试 2026-01-16 94.0", exam(list, 0));
    }

    @Test
    public void anotherSubjectAfterALoadMoreStartsAtItsFirstPage() {
        StudentStatisticalActivity a = open("13800000001");
        RecyclerView list = a.findViewById(R.id.recyclerview);
        loadMore(a, list);
        assertEquals(12, ((StudentStatisticalAdapter) list.getAdapter()).getData().size());
        click(a, R.id.student_subject_rl);
        pick(R.id.bottom_recycleV, 1);
        // 3 rather than 12 + 3 shows the list was replaced from the new subject's first page.
        assertEquals(3, ((StudentStatisticalAdapter) list.getAdapter()).getData().size());
        assertEquals("期中考试 2025-11-07 90.0", exam(list, 1));
    }

    @Test
    public void parentWithoutChildSeesNoSubjects() {
        StudentStatisticalActivity a = open("13800000004");
        // A parent with no linked child gets 暂无科目 in place of a subject name and a toast that the
        // class does not exist.
        assertEquals("暂无科目", text(a.getWindow().getDecorView(), R.id.student_subject_text));
        assertEquals("班级不存在", toast());
        click(a, R.id.student_subject_rl);
        // With no subjects, a tap on the subject bar shows the same text as a toast instead of a
        // selector.
        assertEquals("暂无科目", toast());
    }

    /** Swaps the subjects of 李小明's class's 语文 (12 exams) and 数学 (3 exams) exams. */
    private static void swapChineseAndMaths() {
        for (JsonElement e : server.store.list("exams")) {
            JsonObject exam = e.getAsJsonObject();
            // For subject ids 1 and 2 the expression 3 - id swaps them, 1 to 2 and 2 to 1, so a
            // second call restores the store.
            if (exam.get("classId").getAsInt() == 101 && exam.get("subjectId").getAsInt() < 3) {
                exam.addProperty("subjectId", 3 - exam.get("subjectId").getAsInt());
            }
        }
    }

    @Test
    public void aLoadMoreStaysInTheChosenSubject() {
        swapChineseAndMaths();
        try {
            StudentStatisticalActivity a = open("13800000001");
            RecyclerView list = a.findViewById(R.id.recyclerview);
            click(a, R.id.student_subject_rl);
            pick(R.id.bottom_recycleV, 1);
            // After the swap the second subject has 12 exams, so its first page holds 10.
            assertEquals(10, ((StudentStatisticalAdapter) list.getAdapter()).getData().size());
            loadMore(a, list);
            assertEquals("数学", text(a.getWindow().getDecorView(), R.id.student_subject_text));
            // Only that subject's second page can bring the count to 12; the first subject now has
            // just 3 exams.
            assertEquals(12, ((StudentStatisticalAdapter) list.getAdapter()).getData().size());
        } finally {
            // Runs even when an assertion fails, so the exams go back to their subjects.
            swapChineseAndMaths();
        }
    }

    @Test
    public void aReturnToTheScreenStartsAtTheFirstPageOfTheChosenSchool() {
        ActivityController<StudentStatisticalActivity> controller = openEntry(login("13800000001", "abc12345"), "成长图谱");
        StudentStatisticalActivity a = controller.get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        loadMore(a, list);
        assertEquals(12, ((StudentStatisticalAdapter) list.getAdapter()).getData().size());
        // Pausing and resuming reloads from the first page: 12 rows drop back to 10.
        controller.pause().resume();
        assertEquals(10, ((StudentStatisticalAdapter) list.getAdapter()).getData().size());

        // 李小红 in her second school, whose class has two subjects
        click(a, R.id.title_bar_right_btn);
        pick(R.id.menu_recycler, 1);
        click(a, R.id.student_school_text);
        pick(R.id.bottom_recycleV, 1);
        // The resume keeps the chosen school instead of going back to the child's first school.
        controller.pause().resume();
        assertEquals("云谷第二小学", text(a.getWindow().getDecorView(), R.id.student_school_text));
        click(a, R.id.student_subject_rl);
        // The subject selector lists 2 entries, the subjects of the class in the second school.
        assertEquals(2, ((RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.bottom_recycleV)).getAdapter().getItemCount());
    }
}
