package com.dormeno.main.home.classwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormeno.AppTest;
import com.dormeno.common.view.select.SelectActivity;
import com.dormeno.main.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
        // Each item of the outer list is a day holding its own inner list of homework.
        RecyclerView days = activity.findViewById(R.id.recyclerview);
        // The views exist only after a layout; without it the count could be 0. Only laid-out
        // children are read, so rows out of view are not counted.
        layout(days);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            RecyclerView day = days.getChildAt(i).findViewById(R.id.classwork_list);
            // A day item without the inner list adds no rows.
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
        // Names the titles actually shown, so a failure says what the list held.
        throw new AssertionError("no homework " + title + " in " + titles(activity));
    }

    /** Clicks a row of a list. */
    static void clickRow(RecyclerView list, int position) {
        layout(list);
        // The position is a child index of the laid-out list. It matches the adapter position only
        // while the list is not scrolled.
        click(list.getChildAt(position));
    }

    /** The list of the popup shown last. */
    static RecyclerView popupList(int id) {
        // Only the newest popup is searched; with two popups open this returns the later one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /** 王芳 teaches 语文 in both her classes; here she also teaches 数学 in 二年级1班. */
    static void teachesMathsInClass102() {
        server.store.list("teaching").add(JsonParser.parseString("{\"teacherId\": 20000002, \"classId\": 102, \"subjectId\": 2}"));
    }

    /** Adds a copy of the homework under a new id; answers the stored copy. */
    static JsonObject copy(int homeworkId, int newId) {
        // A deep copy, so changing the new homework leaves the original as seeded. The stored
        // object is returned, so later edits to it land in the store.
        JsonObject homework = server.store.find("homework", "homeworkId", homeworkId).deepCopy();
        homework.addProperty("homeworkId", newId);
        server.store.list("homework").add(homework);
        return homework;
    }

    /** A finger drag over the list, all its rows in view: down (dy > 0) refreshes, up loads more. */
    static void drag(Activity activity, float dy) {
        layout(activity.findViewById(R.id.recyclerview));
        View refresh = activity.findViewById(R.id.easylayout);
        // Down at y 1000 and up at 1000 + dy 50 ms later, with no move events in between. For
        // example, dy -800 lifts at y 200, an upward drag.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 1000 + dy, 0));
        // Runs the loading the drag started before the caller reads the list.
        ShadowLooper.idleMainLooper();
    }

    /** Writes a picture into the device's gallery (the Pictures folder). */
    static File picture(String name) throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder may already exist; the result of mkdirs is not checked.
        pictures.mkdirs();
        File picture = new File(pictures, name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 400 by 300 bitmap written as PNG; PNG is lossless, so the quality of 100 has no
            // effect.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Attaches the gallery's newest picture to the homework form, as a user does. */
    static void attachNewestPicture(Activity form) {
        click(form, R.id.be_leave_select_imgae);
        clickRow(popupList(com.dormeno.common.R.id.bottom_recycleV), 0); // 从手机相册选择
        ImageGridActivity gallery = next(form);
        // These steps go into the picker's own view tree by position, so a change in its layout
        // moves these indices.
        ViewGroup grid = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        grid = (ViewGroup) grid.getChildAt(0);
        click(grid.getChildAt(1)); // the picture
        click(grid.getChildAt(0)); // 完成
        returnResult(form, gallery);
    }

    /** Waits while the form shows its loading: pictures are compressed off the main thread. */
    static void whileLoading(Activity form) throws InterruptedException {
        View loading = form.findViewById(com.dormeno.common.R.id.base_loading);
        // At most 100 waits of 50 ms, about five seconds; the loop ends early once loading hides.
        // A timeout does not fail here; the caller's assertions do.
        for (int i = 0; i < 100 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens the form's class or subject list (its field) and picks a row there, as a user does. */
    static void choose(Activity form, int field, int row) {
        click(form, field);
        SelectActivity select = next(form);
        clickRow(select.findViewById(com.dormeno.common.R.id.select_recycler), row);
        returnResult(form, select);
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void returnResult(Activity parent, Activity child) {
        // The child's result is handed back by hand, with the intent that started it, and the
        // looper is run so the parent's handling runs before the next step.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
