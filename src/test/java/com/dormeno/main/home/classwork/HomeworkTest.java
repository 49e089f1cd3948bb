package com.dormeno.main.home.classwork;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormeno.AppTest;
import com.dormeno.main.R;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the homework tests share: the screen's entry, its list rows, popups and activity results. */
abstract class HomeworkTest extends AppTest {

    /** Opens the homework screen through the home grid. */
    static ActivityController<ClassWorkActivity> openClassWork(Activity main) {
        return openEntry(main, "班级作业");
    }

    /** The homework rows the list shows, day by day. */
    static List<View> rows(ClassWorkActivity activity) {
        RecyclerView days = activity.findViewById(R.id.recyclerview);
        layout(days);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            RecyclerView day = days.getChildAt(i).findViewById(R.id.classwork_list);
            for (int j = 0; day != null && j < day.getChildCount(); j++) {
                rows.add(day.getChildAt(j));
            }
        }
        return rows;
    }

    static List<String> titles(ClassWorkActivity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity)) {
            titles.add(text(row, R.id.work_title));
        }
        return titles;
    }

    /** Opens the homework of that title from the list. */
    static ClassWorkDetailActivity open(ClassWorkActivity activity, String title) {
        for (View row : rows(activity)) {
            if (title.equals(text(row, R.id.work_title))) {
                click(row);
                return next(activity);
            }
        }
        throw new AssertionError("no homework " + title + " in " + titles(activity));
    }

    /** Clicks a row of a list. */
    static void clickRow(RecyclerView list, int position) {
        layout(list);
        click(list.getChildAt(position));
    }

    /** The list of the popup shown last. */
    static RecyclerView popupList(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /** 王芳 teaches 语文 in both her classes; here she also teaches 数学 in 二年级1班. */
    static void teachesMathsInClass102() {
        server.store.list("teaching").add(JsonParser.parseString("{\"teacherId\": 20000002, \"classId\": 102, \"subjectId\": 2}"));
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
