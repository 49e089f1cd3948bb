/*
 * Covers the parent's leave and attendance hub. The leave page lists the current child's leaves,
 * the attendance page shows records month by month, and switching the child from the title menu
 * reloads both pages. Other tests check that the pages still reload after the hub is recreated.
 * Returning to the hub must reload the leave list from its first page, with as many requests from
 * the form as from a detail. Attendance paging must recover from a failed page and follow month
 * changes and refreshes. The form must reject missing or wrong input without sending a leave.
 */
package com.dormeno.main.home.attendance;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dormeno.main.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ParentLeaveTest extends LeaveTestSupport {

    @Test
    public void parentSeesLeavesAndAttendanceByMonthAndSwitchingChildFollows() {
        BaseLeaveActivity hub = openHub("13800000001");
        // The child menu button is visible for this parent. The first child has two leaves: the
        // newest is pending and the older one is approved.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.base_leave_menu).getVisibility());
        RecyclerView leaves = list(page(hub, LeaveActivity.class));
        assertEquals(2, ((LeaveAdapter) leaves.getAdapter()).getData().size());
        View newest = row(leaves, 0);
        assertEquals("李小明的请假", text(newest, R.id.leave_name));
        assertEquals("牙疼去看牙医", text(newest, R.id.what_title));
        assertEquals("未审核", text(newest, R.id.leave_result));
        assertEquals("同意请假", text(row(leaves, 1), R.id.leave_result));

        // 考勤记录: this month's records (today's first), then the month before's
        click(((ViewGroup) ((ViewGroup) hub.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1));
        View attendance = page(hub, AttendanceActivity.class);
        RecyclerView records = list(attendance);
        // This month's size is kept because the previous month must then hold 9 minus it. This
        // child's records total nine across the two months.
        int thisMonth = ((AttendancesAdapter) records.getAdapter()).getData().size();
        View today = row(records, 0);
        // Today's row shows the day of the month with the "日" suffix, plus the stored in and out
        // times.
        assertEquals(new SimpleDateFormat("dd").format(new Date()) + "日", text(today, R.id.attendance_mouth));
        assertEquals("07:52", text(today, R.id.attendance_starttime));
        assertEquals("16:35", text(today, R.id.attendance_endtime));
        click(attendance.findViewById(R.id.calendar_previous));
        assertEquals(9 - thisMonth, ((AttendancesAdapter) records.getAdapter()).getData().size());

        // the other child: both pages follow
        click(hub, R.id.base_leave_menu);
        // Picking the second child reloads the leave page, which now holds that child's single
        // refused leave.
        pickInMenu(1);
        assertEquals(1, ((LeaveAdapter) leaves.getAdapter()).getData().size());
        assertEquals("李小红的请假", text(row(leaves, 0), R.id.leave_name));
        assertEquals("已拒绝", text(row(leaves, 0), R.id.leave_result));
        // calendar_next moves the attendance page from the previous month back to the current one
        // for the new child. Its first record carries a leave mark, and tapping the mark switches
        // the pager to page 0, the leave list.
        click(attendance.findViewById(R.id.calendar_next));
        View onLeave = row(records, 0).findViewById(R.id.leave_item);
        assertEquals(View.VISIBLE, onLeave.getVisibility());
        click(onLeave);
        assertEquals(0, ((ViewPager) hub.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void recreatedHubStillReloadsItsPages() {
        ActivityController<BaseLeaveActivity> controller = openEntry(login("13800000001", "abc12345"), "请假考勤");
        // recreate rebuilds the hub, and the child switch afterwards must still reload the leave
        // page of the new instance.
        BaseLeaveActivity hub = controller.recreate().get(); // after a rotation
        click(hub, R.id.base_leave_menu);
        pickInMenu(1);
        assertEquals("李小红的请假", text(row(list(page(hub, LeaveActivity.class)), 0), R.id.leave_name));
    }

    @Test
    public void leaveListReloadsFromItsFirstPageOnReturn() {
        // Ten copies of leave 2, with ids 100 to 109, give the third account eleven leaves: ten on
        // the first page and one more after an upward drag.
        for (int i = 0; i < 10; i++) { // 赵小刚: eleven leaves, two pages
            JsonObject leave = server.store.find("leaves", "leaveId", 2).deepCopy();
            leave.addProperty("leaveId", 100 + i);
            server.store.list("leaves").add(leave);
        }
        ActivityController<BaseLeaveActivity> controller = openEntry(login("13800000003", "abc12345"), "请假考勤");
        View page = page(controller.get(), LeaveActivity.class);
        drag(page, -800);
        LeaveAdapter leaves = (LeaveAdapter) list(page).getAdapter();
        assertEquals(11, leaves.getData().size());
        // Resuming reloads from the first page, so the list drops back from eleven to ten.
        controller.pause().resume(); // back from a leave's detail
        assertEquals(10, leaves.getData().size());

        click(page.findViewById(R.id.leave_next)); // back from the new-leave screen: as many requests as from a detail
        Intent applying = shadowOf(controller.get()).peekNextStartedActivity();
        BeLeaveActivity form = next(controller.get());
        // The idle callback counts how many times the OkGo client's dispatcher runs out of calls.
        // requests[0] is counted over a plain pause and resume, and requests[1] over one in which
        // the form's result is delivered. Equal counts show that the form's result adds no extra
        // loads.
        int[] requests = {0, 0};
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        calls.setIdleCallback(() -> requests[0]++);
        controller.pause().resume();
        calls.setIdleCallback(() -> requests[1]++);
        controller.pause();
        returnResult(controller.get(), applying, form);
        controller.resume();
        // The client is the OkGo singleton, so the callback is cleared to stop it counting calls
        // from later code.
        calls.setIdleCallback(null);
        assertEquals(requests[0], requests[1]);
    }

    @Test
    public void attendanceLoadsFollowAFailedPageMonthsAndRefreshes() {
        // Eleven records from today for the third account's child fill a first page of ten.
        for (int i = 0; i < 11; i++) attended(0); // 赵小刚: eleven records this month, two pages
        BaseLeaveActivity hub = openHub("13800000003");
        click(((ViewGroup) ((ViewGroup) hub.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1));
        View page = page(hub, AttendanceActivity.class);
        AttendancesAdapter records = (AttendancesAdapter) list(page).getAdapter();
        assertEquals(10, records.getData().size());

        // Removing element 2 of families makes the next page request fail once. The data stays at
        // ten, and once the element is restored, a second drag loads the eleventh record.
        JsonElement family = server.store.list("families").remove(2); // the next page fails once
        drag(page, -800);
        server.store.list("families").add(family);
        assertEquals(10, records.getData().size());
        drag(page, -800);
        assertEquals(11, records.getData().size());

        // Going back as many days as today's day of month lands on the last day of the previous
        // month. For example, on the 15th, 15 days back is that day, and the previous month then
        // shows exactly one record.
        int toLastMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH); // back to last month's last day
        attended(toLastMonth);
        click(page.findViewById(R.id.calendar_previous));
        assertEquals(1, records.getData().size());

        // The month before last starts empty, and the first refresh finds nothing. A record is
        // then added for that month's last day: if today is the 15th and last month had 30 days,
        // that is 45 days ago. The second refresh must show it.
        click(page.findViewById(R.id.calendar_previous)); // a month without records, refreshed twice
        drag(page, 800);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        attended(toLastMonth + lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        drag(page, 800);
        assertEquals(1, records.getData().size());
    }

    /**
     * Adds one attendance record for student 10000003, dated daysAgo days before today, with
     * result 1 and fixed in and out times.
     */
    private static void attended(int daysAgo) {
        server.store.list("schoolAttendance").add(JsonParser.parseString("{\"studentId\": 10000003, \"daysAgo\": "
                + daysAgo + ", \"result\": 1, \"inTime\": \"07:50\", \"outTime\": \"16:30\"}"));
    }

    @Test
    public void missingOrWrongInputShowsTheTipAndSendsNothing() {
        BaseLeaveActivity hub = openHub("13800000001");
        click(page(hub, LeaveActivity.class).findViewById(R.id.leave_next));
        BeLeaveActivity form = next(hub);
        int sent = server.store.list("leaves").size();
        // The first child has one school, so the school is preset. Submitting with nothing set
        // complains about the start time, and the end time cannot be picked before the start time.
        assertEquals("云谷实验小学", text(form, R.id.be_leave_school));
        click(form, R.id.be_leave_next);
        assertEquals("请选择开始时间", toast());
        click(form, R.id.be_leave_endTime);
        assertEquals("请先选择开始时间", toast());

        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // An end before the start is rejected with a toast, and the end field resets to its
        // placeholder, so submitting then asks for an end time.
        pickDate(form, R.id.be_leave_startTime, year, 3, 3, 10, 0);
        pickDate(form, R.id.be_leave_endTime, year, 3, 2, 8, 0);
        assertEquals("结束时间需大于开始时间", toast());
        assertEquals("请选择(必填)", text(form, R.id.be_leave_endTime));
        click(form, R.id.be_leave_next);
        assertEquals("请选择结束时间", toast());

        // From 10:00 to 12:00 on the same day gives "2小时", and the missing reason is the next
        // check.
        pickDate(form, R.id.be_leave_endTime, year, 3, 3, 12, 0);
        assertEquals("2小时", text(form, R.id.be_leave_time));
        click(form, R.id.be_leave_next);
        assertEquals("请填写请假事由", toast());

        // the other child is in two schools: its school must be chosen
        type(form, R.id.be_leave_content, "发烧");
        // Switching to the second child, who is in two schools, clears the school. Submitting then
        // asks for the school, and the store's leave count is still what it was at the start.
        click(form, R.id.title_bar_right_btn);
        pickInMenu(1);
        assertEquals("请选择(必填)", text(form, R.id.be_leave_school));
        click(form, R.id.be_leave_next);
        assertEquals("请选择学校", toast());
        assertEquals(sent, server.store.list("leaves").size());
    }
}
