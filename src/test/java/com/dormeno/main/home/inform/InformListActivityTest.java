/*
 * Tests of the notice list: each test logs in, opens a notice type through the home grid and reads
 * the rows from the list's adapter after forcing a measure and layout, so that child views exist.
 * Drags on the refresh layout load the next page or refresh back to the first page. The header's
 * popup menu switches a teacher between received and published notices. Opening a notice marks it
 * read in the server's store, and a pause and resume shows that in the reloaded list.
 */
package com.dormeno.main.home.inform;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bean.NoticeRes;
import com.dormeno.AppTest;
import com.dormeno.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InformListActivityTest extends AppTest {

    /** Opens the notice list of a type through the home grid. */
    static ActivityController<InformListActivity> open(Activity main, int type) {
        // The type is 1-based: type 1 picks 班级通知 and 4 picks 安全通知; 0 or a type above 4 throws
        // ArrayIndexOutOfBoundsException.
        return openEntry(main, new String[]{"班级通知", "学校通知", "系统通知", "安全通知"}[type - 1]);
    }

    static RecyclerView list(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.inform_list_recycle);
        // Without a measure and layout at a fixed 480 by 800 size the RecyclerView has no child
        // views, so getChildAt would give null; it is laid out again on every call so rows added
        // since then appear.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    @SuppressWarnings("unchecked")
    static List<NoticeRes.NoticesBean> rows(Activity activity) {
        // The cast is unchecked: the adapter's data list is taken to hold notice beans.
        return ((InformListAdapter) list(activity).getAdapter()).getData();
    }

    /** Opens the header's menu (我发布的 / 我收到的) and picks an item. */
    static PopupWindow choose(TextView header, int item) {
        click(header);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(com.dormeno.common.R.id.menu_recycler);
        // AT_MOST lets the menu's list be only as tall as its items, up to 800 pixels.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 480, 800);
        click(items.getChildAt(item));
        return menu;
    }

    /**
     * A finger drag over the list's refresh layout by dy pixels, the list scrolled to its end first (up, dy < 0:
     * load more) or to its top (down: refresh).
     */
    static void drag(Activity activity, float dy) {
        RecyclerView rv = list(activity);
        // For dy = -200 the list is scrolled to its last row, so releasing 200 pixels above the
        // press pulls up to load more; for dy = 200 it sits at row 0, so the pull down refreshes.
        rv.scrollToPosition(dy < 0 ? rv.getAdapter().getItemCount() - 1 : 0);
        // Laid out again so the scroll takes effect before the touch arrives.
        list(activity);
        View layout = activity.findViewById(R.id.easylayout);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // Only a down and an up are sent, 100 ms apart, with no move event between them.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
        // Runs whatever the gesture posted to the main thread before the rows are read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void parentReadsEachTypePagedAndRefreshedAndOpensOne() {
        Activity main = login("13800000001", "abc12345");
        // school, service and safety notices of the children's schools and of every school
        String[] headers = {"学校通知", "系统通知", "安全通知"};
        // Expected row counts for types 2 to 4, indexed by type - 2 like the headers.
        int[] counts = {3, 2, 3};
        for (int type = 2; type <= 4; type++) {
            InformListActivity inform = open(main, type).get();
            assertEquals(headers[type - 2], ((TextView) inform.findViewById(R.id.teacher_send)).getText().toString());
            assertEquals(counts[type - 2], rows(inform).size());
        }

        ActivityController<InformListActivity> controller = open(main, InformListAdapter.CLASS_INFORM);
        InformListActivity inform = controller.get();
        assertEquals("班级通知", ((TextView) inform.findViewById(R.id.teacher_send)).getText().toString());
        // The first page holds 10 rows; the load-more drag adds 4 for 14, and the refresh drag
        // brings the list back to 10.
        assertEquals(10, rows(inform).size());
        View first = list(inform).getChildAt(0);
        assertEquals("语文朗诵比赛", text(first, R.id.informlist_title));
        assertEquals("王老师", text(first, R.id.inform_name));
        drag(inform, -200);
        assertEquals(14, rows(inform).size());
        assertEquals("开学第一课安排", rows(inform).get(13).getTitle());
        assertTrue(rows(inform).get(13).isReaded());
        drag(inform, 200);
        assertEquals(10, rows(inform).size());

        assertFalse(rows(inform).get(0).isReaded());
        click(list(inform).getChildAt(0));
        InformDetailActivity detail = next(inform);
        assertEquals("语文朗诵比赛", ((TextView) detail.findViewById(R.id.inform_detail_title)).getText().toString());
        assertEquals("一、二年级语文朗诵比赛下周举行，请准备参赛篇目。",
                ((TextView) detail.findViewById(R.id.inform_detail_content)).getText().toString().trim());
        // Opening the detail records the parent's user id in the notice's readBy array in the
        // store.
        assertTrue(server.store.find("notices", "id", 14).getAsJsonArray("readBy").toString().contains("20000001"));
        // Pause and resume reloads the list, so the first row now comes back as read.
        controller.pause().resume();
        assertTrue(rows(inform).get(0).isReaded());
    }

    @Test
    public void teacherSwitchesBetweenReceivedAndMyPublished() {
        Activity main = login("13800000002", "abc12345");
        InformListActivity inform = open(main, InformListAdapter.CLASS_INFORM).get();
        TextView header = inform.findViewById(R.id.teacher_send);
        assertEquals("我收到的", header.getText().toString());
        assertEquals(View.VISIBLE, inform.findViewById(R.id.send_inform_ll).getVisibility());
        assertEquals(1, rows(inform).size());
        assertEquals("二年级1班家长会", rows(inform).get(0).getTitle());

        // Item 0 of the header's menu is 我发布的 and item 1 is 我收到的; picking an item closes the menu.
        PopupWindow menu = choose(header, 0);
        assertFalse(menu.isShowing());
        assertEquals("我发布的", header.getText().toString());
        assertEquals(10, rows(inform).size());
        assertEquals("语文朗诵比赛", rows(inform).get(0).getTitle());
        drag(inform, -200);
        // The published list's second page adds 2 rows, 12 in all.
        assertEquals(12, rows(inform).size());

        choose(header, 1);
        assertEquals("我收到的", header.getText().toString());
        assertEquals(1, rows(inform).size());
    }

    @Test
    public void aReturnFromANoticeAfterALoadMoreStartsAgainAtTheFirstPage() {
        ActivityController<InformListActivity> controller = open(login("13800000001", "abc12345"), InformListAdapter.CLASS_INFORM);
        InformListActivity inform = controller.get();
        drag(inform, -200);
        assertEquals(14, rows(inform).size());
        click(list(inform).getChildAt(0));
        next(inform);
        // After a load more, resuming reloads only the first page, so 14 rows fall back to 10.
        controller.pause().resume();
        assertEquals(10, rows(inform).size());
        assertEquals("语文朗诵比赛", rows(inform).get(0).getTitle());
    }
}
