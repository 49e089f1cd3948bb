/*
 * Robolectric tests of the homework list screen. Each test logs in through the app, opens the list
 * from the home grid and checks the visible titles against the fake server's store. The checks
 * cover switching month, child or class, and paging by dragging. A parent account sees no publish
 * bar and a teacher account does.
 */
package com.dormeno.main.home.classwork;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class ClassWorkActivityTest extends HomeworkTest {

    @Test
    public void parentSeesTheChildsClassHomeworkAndSwitchesMonthAndChild() {
        MainActivity main = login("13800000001", "abc12345");
        ClassWorkActivity work = openClassWork(main).get();
        assertEquals("< 李小明", text(work, R.id.title_bar_left));
        // The publish bar stays hidden for the parent account, so only a teacher can start new
        // homework from this screen.
        assertEquals(View.GONE, work.findViewById(R.id.publish_work_ll).getVisibility());
        assertEquals(Arrays.asList("背诵古诗《静夜思》", "口算练习"), titles(work));

        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        click(work, R.id.week_calendar); // the month picker
        RecyclerView months = popupList(R.id.timeform_recyclerview);
        // Rows are clicked by month number (0 for January), so when last month is December the
        // current month is January. In that case the picker's left button moves back a year before
        // row 11 is clicked.
        if (lastMonth.get(Calendar.MONTH) == Calendar.DECEMBER) {
            click(months.getRootView().findViewById(R.id.btn_left));
        }
        clickRow(months, lastMonth.get(Calendar.MONTH));
        click(months.getRootView().findViewById(R.id.timeform_ok));
        assertEquals(Collections.singletonList("看图写话"), titles(work));

        click(work, R.id.title_bar_right_btn);
        clickRow(popupList(R.id.menu_recycler), 1);
        assertEquals("< 李小红", text(work, R.id.title_bar_left));
        assertEquals(Arrays.asList("应用题", "生字抄写"), titles(work)); // this month again, both her classes
    }

    @Test
    public void pagesStartAgainAfterAFailedLoadMoreAReturnAndAClassSwitch() {
        // Ten copies of homework 2, with ids 100 to 109, give that class more entries this month
        // than the first page of ten holds.
        for (int i = 0; i < 10; i++) copy(2, 100 + i); // 一年级1班: twelve this month, two pages
        ActivityController<ClassWorkActivity> controller = openClassWork(login("13800000002", "abc12345"));
        ClassWorkActivity work = controller.get();
        assertEquals(10, titles(work).size());
        // While this entry is out of the subjects list, the load-more drag must leave the count at
        // ten. Once the entry is put back, the same drag must load the remaining two.
        JsonElement maths = server.store.list("subjects").remove(1); // the next page fails once
        drag(work, -800);
        server.store.list("subjects").add(maths);
        assertEquals(10, titles(work).size());
        drag(work, -800);
        assertEquals(12, titles(work).size());

        // Pausing and resuming reloads from the first page, so the count falls back to ten.
        controller.pause().resume(); // back from a homework's detail
        assertEquals(10, titles(work).size());
        // The second page started here must not carry over into the other class after the switch.
        drag(work, -800);
        click(work, R.id.title_bar_right_btn);
        clickRow(popupList(R.id.menu_recycler), 1);
        assertEquals(Collections.singletonList("生字抄写"), titles(work));
        // The ten copies are taken out again, so the store holds only its seed homework
        // afterwards.
        for (int i = 0; i < 10; i++) server.store.list("homework").remove(server.store.find("homework", "homeworkId", 100 + i));
    }

    @Test
    public void teacherSeesItsClassesHomeworkAndSwitchesClass() {
        MainActivity main = login("13800000002", "abc12345");
        ClassWorkActivity work = openClassWork(main).get();
        assertEquals("< 一年级1班", text(work, R.id.title_bar_left));
        assertEquals(View.VISIBLE, work.findViewById(R.id.publish_work_ll).getVisibility());
        assertEquals(Arrays.asList("背诵古诗《静夜思》", "口算练习"), titles(work));

        click(work, R.id.title_bar_right_btn);
        clickRow(popupList(R.id.menu_recycler), 1);
        assertEquals("< 二年级1班", text(work, R.id.title_bar_left));
        assertEquals(Collections.singletonList("生字抄写"), titles(work));
    }
}
