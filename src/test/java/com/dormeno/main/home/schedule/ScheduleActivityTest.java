/*
 * Drives the class timetable screen through Robolectric as a teacher and as a parent, checking
 * which lessons each weekday shows for the chosen class, child or school. Each test logs in and
 * opens the screen through open, steps back to Monday with toMonday and reads rows with lessons,
 * while pick chooses an entry of the latest popup after a title-bar or school click. The tests
 * read and edit the timetable list in the shared server store: classesDiffer runs before each
 * test, and moveLessons edits are undone in a finally block.
 */
package com.dormeno.main.home.schedule;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dormeno.AppTest;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleActivityTest extends AppTest {

    /** The seed gives 一年级1班 and 二年级1班 the same week: here 二年级1班 has 语文 first on Monday. */
    @Before
    public void classesDiffer() {
        // Rewrites the matching lesson in place; running it again writes the same values, so
        // repeating it before every test changes nothing more.
        for (JsonElement e : server.store.list("timetable")) {
            JsonObject lesson = e.getAsJsonObject();
            if (lesson.get("classId").getAsInt() == 102 && lesson.get("dayOfWeek").getAsInt() == 1
                    && lesson.get("section").getAsInt() == 1) {
                lesson.addProperty("subjectId", 1);
                lesson.addProperty("teacherId", 20000002);
            }
        }
    }

    /** The screen opened from the home grid, after the log-in. */
    private static ScheduleActivity open(String phone) {
        MainActivity main = login(phone, "abc12345");
        // The cast holds only if the home entry labelled 班级课表 starts this screen.
        return (ScheduleActivity) openEntry(main, "班级课表").get();
    }

    /** Goes back from today to Monday (a weekend shows Monday already). */
    private static void toMonday(ScheduleActivity a) {
        // Each click moves one day back; the loop ends only because the previous arrow is hidden
        // on Monday, and from a weekend it does not run at all.
        while (a.findViewById(R.id.iv_previous).getVisibility() == View.VISIBLE) {
            click(a, R.id.iv_previous);
        }
        assertEquals("星期一", text(a.getWindow().getDecorView(), R.id.tv_year_mouth));
    }

    /** The lessons a list shows: the period, then the subject and teacher. */
    private static List<String> lessons(ScheduleActivity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        // A RecyclerView creates view holders only after it is measured and laid out, so it gets
        // an exact 1080×1920 size first; a row lying below that height would have no holder and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> lessons = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The period text and the course text are joined with one space, giving entries like
            // "第1节 08:00-08:40 英语(孙丽)".
            lessons.add(text(row, R.id.classroom_list) + " " + text(row, R.id.classroom_course));
        }
        return lessons;
    }

    /**
     * Lays the latest popup's content out at the same exact size so its rows have holders, then
     * clicks the row at position; this needs a popup to have been shown.
     */
    private static void pick(int listId, int position) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        click(((RecyclerView) content.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void teacherSeesTimetableByWeekdayOfEachClass() {
        ScheduleActivity a = open("13800000002");
        View screen = a.getWindow().getDecorView();
        // For a teacher the school bar is hidden, and the title starts at the first class.
        assertEquals(View.GONE, a.findViewById(R.id.schedule_school).getVisibility());
        assertEquals("< 一年级1班", text(screen, R.id.title_bar_left));
        toMonday(a);
        assertEquals(Arrays.asList("第1节 08:00-08:40 英语(孙丽)", "第2节 08:50-09:30 语文(王芳)",
                "第3节 10:00-10:40 数学(赵强)", "第4节 10:50-11:30 英语(孙丽)"), lessons(a, R.id.schedule_recyclerView1));
        assertEquals(Arrays.asList("第5节 14:00-14:40 语文(王芳)", "第6节 14:50-15:30 数学(赵强)"),
                lessons(a, R.id.schedule_recyclerView2));
        assertEquals(View.GONE, a.findViewById(R.id.night_ll).getVisibility());
        // the teacher's own lessons stand out
        RecyclerView am = a.findViewById(R.id.schedule_recyclerView1);
        // Row 1 is a lesson of the logged-in teacher, so its course text must carry the
        // teacher_color resource.
        assertEquals(a.getResources().getColor(R.color.teacher_color), ((TextView) am.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.classroom_course)).getCurrentTextColor());

        click(a, R.id.title_bar_right_btn);
        // Menu position 1 is the second class; its first Monday lesson is the one rewritten in
        // classesDiffer.
        pick(R.id.menu_recycler, 1);
        assertEquals("< 二年级1班", text(screen, R.id.title_bar_left));
        assertEquals("第1节 08:00-08:40 语文(王芳)", lessons(a, R.id.schedule_recyclerView1).get(0));

        // From Monday the next arrow moves one day forward.
        click(a, R.id.iv_next);
        assertEquals("星期二", text(screen, R.id.tv_year_mouth));
        assertEquals(Arrays.asList("第1节 08:00-08:40 语文(王芳)", "第2节 08:50-09:30 数学(赵强)",
                "第3节 10:00-10:40 英语(孙丽)", "第4节 10:50-11:30 语文(王芳)"), lessons(a, R.id.schedule_recyclerView1));
    }

    @Test
    public void parentSeesTimetableOfEachChildInEachSchool() {
        ScheduleActivity a = open("13800000001");
        View screen = a.getWindow().getDecorView();
        // A parent's title shows the child, and with a single school the school arrow stays
        // hidden.
        assertEquals("< 李小明", text(screen, R.id.title_bar_left));
        assertEquals("云谷实验小学", text(screen, R.id.schedule_school_name));
        assertEquals(View.GONE, a.findViewById(R.id.school_select_arrow).getVisibility());
        toMonday(a);
        assertEquals("第1节 08:00-08:40 英语(孙丽)", lessons(a, R.id.schedule_recyclerView1).get(0));

        click(a, R.id.title_bar_right_btn);
        pick(R.id.menu_recycler, 1);
        assertEquals("< 李小红", text(screen, R.id.title_bar_left));
        // The second child has more than one school, so the arrow shows and the school name opens
        // a bottom selector.
        assertEquals(View.VISIBLE, a.findViewById(R.id.school_select_arrow).getVisibility());
        assertEquals("第1节 08:00-08:40 语文(王芳)", lessons(a, R.id.schedule_recyclerView1).get(0));

        click(a, R.id.schedule_school_name);
        pick(R.id.bottom_recycleV, 1);
        assertEquals("云谷第二小学", text(screen, R.id.schedule_school_name));
        assertEquals(Arrays.asList("第1节 08:00-08:40 语文(孙丽)", "第2节 08:50-09:30 数学(孙丽)",
                "第3节 10:00-10:40 语文(孙丽)", "第4节 10:50-11:30 数学(孙丽)"), lessons(a, R.id.schedule_recyclerView1));
    }

    /** Moves a class's lessons in the timetable to another class id. */
    private static void moveLessons(int from, int to) {
        // Rewrites classId in place for every lesson of class from; calling it again with the ids
        // swapped undoes it, as long as class to had no lessons before.
        for (JsonElement e : server.store.list("timetable")) {
            if (e.getAsJsonObject().get("classId").getAsInt() == from) {
                e.getAsJsonObject().addProperty("classId", to);
            }
        }
    }

    @Test
    public void aClassWithoutTimetableShowsNoLessonsOfTheClassBefore() {
        moveLessons(102, 9102); // 二年级1班 has no timetable for a while
        try {
            ScheduleActivity a = open("13800000002");
            assertEquals(View.VISIBLE, a.findViewById(R.id.schedule_group).getVisibility());
            click(a, R.id.title_bar_right_btn);
            pick(R.id.menu_recycler, 1);
            // After switching to a class with no lessons the placeholder shows and the lesson
            // lists are hidden, so the first class's lessons do not stay on screen.
            assertEquals(View.VISIBLE, a.findViewById(R.id.def_lesson).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.schedule_group).getVisibility());
        } finally {
            // Runs even when an assertion fails, putting the lessons back under class 102.
            moveLessons(9102, 102);
        }
    }
}
