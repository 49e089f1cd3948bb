package com.dormeno.main.home.attendance;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dormeno.main.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class ParentLeaveTest extends LeaveTestSupport {

    @Test
    public void parentSeesLeavesAndAttendanceByMonthAndSwitchingChildFollows() {
        BaseLeaveActivity hub = openHub("13800000001");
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
        int thisMonth = ((AttendancesAdapter) records.getAdapter()).getData().size();
        View today = row(records, 0);
        assertEquals(new SimpleDateFormat("dd").format(new Date()) + "日", text(today, R.id.attendance_mouth));
        assertEquals("07:52", text(today, R.id.attendance_starttime));
        assertEquals("16:35", text(today, R.id.attendance_endtime));
        click(attendance.findViewById(R.id.calendar_previous));
        assertEquals(9 - thisMonth, ((AttendancesAdapter) records.getAdapter()).getData().size());

        // the other child: both pages follow
        click(hub, R.id.base_leave_menu);
        pickInMenu(1);
        assertEquals(1, ((LeaveAdapter) leaves.getAdapter()).getData().size());
        assertEquals("李小红的请假", text(row(leaves, 0), R.id.leave_name));
        assertEquals("已拒绝", text(row(leaves, 0), R.id.leave_result));
        click(attendance.findViewById(R.id.calendar_next));
        View onLeave = row(records, 0).findViewById(R.id.leave_item);
        assertEquals(View.VISIBLE, onLeave.getVisibility());
        click(onLeave);
        assertEquals(0, ((ViewPager) hub.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void missingOrWrongInputShowsTheTipAndSendsNothing() {
        BaseLeaveActivity hub = openHub("13800000001");
        click(page(hub, LeaveActivity.class).findViewById(R.id.leave_next));
        BeLeaveActivity form = next(hub);
        int sent = server.store.list("leaves").size();
        assertEquals("云谷实验小学", text(form, R.id.be_leave_school));
        click(form, R.id.be_leave_next);
        assertEquals("请选择开始时间", toast());
        click(form, R.id.be_leave_endTime);
        assertEquals("请先选择开始时间", toast());

        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickDate(form, R.id.be_leave_startTime, year, 3, 3, 10, 0);
        pickDate(form, R.id.be_leave_endTime, year, 3, 2, 8, 0);
        assertEquals("结束时间需大于开始时间", toast());
        assertEquals("请选择(必填)", text(form, R.id.be_leave_endTime));
        click(form, R.id.be_leave_next);
        assertEquals("请选择结束时间", toast());

        pickDate(form, R.id.be_leave_endTime, year, 3, 3, 12, 0);
        assertEquals("2小时", text(form, R.id.be_leave_time));
        click(form, R.id.be_leave_next);
        assertEquals("请填写请假事由", toast());

        // the other child is in two schools: its school must be chosen
        type(form, R.id.be_leave_content, "发烧");
        click(form, R.id.title_bar_right_btn);
        pickInMenu(1);
        assertEquals("请选择(必填)", text(form, R.id.be_leave_school));
        click(form, R.id.be_leave_next);
        assertEquals("请选择学校", toast());
        assertEquals(sent, server.store.list("leaves").size());
    }
}
