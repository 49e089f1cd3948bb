/*
 * Checks the home grid of entries for each role. titles lays out the grid and reads the title of
 * each child, in child order. opensEachEntry opens every entry through the shared openEntry helper
 * and asserts its screen is not finishing. The count tests compare an entry's badge number before
 * and after one item behind it is handled.
 */
package com.dormeno.main.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dormeno.AppTest;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.dormeno.main.home.attendance.LeaveDetailActivity;
import com.dormeno.main.home.attendance.teacher.ApprovalLeaveActivity;
import com.dormeno.main.home.inform.InformDetailActivity;
import com.dormeno.main.home.inform.InformListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeGridTest extends AppTest {

    /**
     * Only children the RecyclerView has laid out are read, so the list is complete only if the
     * grid fits all of its entries after layout.
     */
    private static List<String> titles(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.home_grid);
        layout(grid);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.entry_title)).getText().toString());
        }
        return titles;
    }

    private static void opensEachEntry(MainActivity main) {
        for (String title : titles(main)) {
            // The title is the assertion message, so a failure names the entry whose screen
            // finished at once.
            assertTrue(title, !openEntry(main, title).get().isFinishing());
        }
    }

    @Test
    public void parentAndTeacherSeeTheEntriesOfTheirRoleAndEachOpensItsScreen() {
        MainActivity main = login("13800000001", "abc12345");
        assertEquals(Arrays.asList("班级作业", "班级通知", "学校通知", "系统通知", "安全通知", "请假考勤", "成长图谱", "班级课表", "云谷卫士"),
                titles(main));
        opensEachEntry(main);

        main = login("13800000002", "abc12345");
        assertEquals(Arrays.asList("班级作业", "班级通知", "学校通知", "系统通知", "安全通知", "请假审批", "课堂点名", "学情统计", "班级课表"),
                titles(main));
        opensEachEntry(main);
        // Clearing the queue first makes getNextStartedActivity return the intent from the
        // safety-notice click, not one left over from opensEachEntry.
        shadowOf(main).clearNextStartedActivities();
        click(entry(main, "安全通知"));
        Intent safety = shadowOf(main).getNextStartedActivity();
        assertEquals(InformListActivity.class.getName(), safety.getComponent().getClassName());
        // The safety entry passes INFORM_TYPE 4. The default of 0 is what a missing extra would
        // read as.
        assertEquals(4, safety.getIntExtra("INFORM_TYPE", 0));
    }

    @Test
    public void readingANoticeLowersItsCount() {
        MainActivity main = login("13800000001", "abc12345");
        // The count is read first. The test then opens the first class notice and returns to main,
        // and the count must fall by exactly one.
        int unread = entryCount(main, "班级通知");
        assertTrue(unread > 0);
        InformListActivity inform = (InformListActivity) openEntry(main, "班级通知").get();
        click(row((RecyclerView) inform.findViewById(R.id.inform_list_recycle), 0));
        InformDetailActivity detail = next(inform);
        detail.finish();
        inform.finish();
        backTo(main);
        assertEquals(unread - 1, entryCount(main, "班级通知"));
    }

    @Test
    public void checkingALeaveLowersTheTeachersCount() {
        MainActivity main = login("13800000002", "abc12345");
        int pending = entryCount(main, "请假审批");
        assertTrue(pending > 0);
        ApprovalLeaveActivity approval = (ApprovalLeaveActivity) openEntry(main, "请假审批").get();
        RecyclerView list = approval.findViewById(R.id.recyclerview);
        // Rows are opened in order until a detail shows the commit button, which marks a leave
        // still pending. That leave is approved and the loop stops. Details without the button are
        // finished and skipped. If no row is pending, nothing gets approved and the final count
        // check fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            click(row(list, i));
            LeaveDetailActivity detail = next(approval);
            if (detail.findViewById(R.id.bottom_commit).isShown()) {
                click(detail, R.id.bottom_commit);
                break;
            }
            detail.finish();
        }
        backTo(main);
        assertEquals(pending - 1, entryCount(main, "请假审批"));
    }
}
