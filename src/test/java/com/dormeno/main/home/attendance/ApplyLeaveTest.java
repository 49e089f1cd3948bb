/*
 * Walks a parent through applying for leave. From the hub, the test picks the second child and
 * opens the form. It then chooses a school on the select screen, sets the start and end dates,
 * types a reason and submits. Finally it checks the record the server stored and the row the leave
 * list shows once the form's result is handed back. A second test shows that the form fetches its
 * monthly count again when the child is switched on the form.
 */
package com.dormeno.main.home.attendance;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dormeno.common.view.select.CommonSelectActivity;
import com.dormeno.main.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApplyLeaveTest extends LeaveTestSupport {

    @Test
    public void parentAppliesForLeaveAndItShowsAsPending() {
        BaseLeaveActivity hub = openHub("13800000001");
        click(hub, R.id.base_leave_menu);
        pickInMenu(1); // 李小红, in two schools
        View leavePage = page(hub, LeaveActivity.class);
        click(leavePage.findViewById(R.id.leave_next));
        // The intent is peeked, not consumed, so next(hub) can still open the form, and
        // returnResult can later deliver the form's result against this same intent.
        Intent applying = shadowOf(hub).peekNextStartedActivity();
        BeLeaveActivity form = next(hub);
        assertEquals("这是本月第1次提交请假", text(form, R.id.be_leave_count));

        click(form, R.id.be_leave_school);
        Intent selecting = shadowOf(form).peekNextStartedActivity();
        CommonSelectActivity select = next(form);
        click(row((RecyclerView) select.findViewById(R.id.select_recycler), 1));
        returnResult(form, selecting, select);
        assertEquals("云谷第二小学", text(form, R.id.be_leave_school));

        // Next year keeps both dates in the future. From 08:00 on the 2nd to 10:30 on the 3rd is
        // 26 hours 30 minutes, shown as "1天3小时", so the extra half hour counts as a full hour.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickDate(form, R.id.be_leave_startTime, year, 3, 2, 8, 0);
        pickDate(form, R.id.be_leave_endTime, year, 3, 3, 10, 30);
        assertEquals("1天3小时", text(form, R.id.be_leave_time));
        type(form, R.id.be_leave_content, "参加市里的钢琴比赛");
        click(form, R.id.be_leave_next);
        assertEquals("成功", toast());
        assertTrue(form.isFinishing());

        JsonArray leaves = server.store.list("leaves");
        JsonObject sent = leaves.get(leaves.size() - 1).getAsJsonObject();
        // The stored leave carries the second child, class 201, the parent as applicant, and
        // result -1 for pending.
        assertEquals(10000002, sent.get("studentId").getAsLong());
        assertEquals(201, sent.get("classId").getAsInt());
        assertEquals(20000001, sent.get("applicantId").getAsLong());
        assertEquals(-1, sent.get("result").getAsInt());

        // Delivering the form's result makes the hub reload its list, so the new leave becomes row
        // 0 and is shown as unreviewed.
        returnResult(hub, applying, form);
        View newest = row(list(leavePage), 0);
        assertEquals("李小红的请假", text(newest, R.id.leave_name));
        assertEquals("参加市里的钢琴比赛", text(newest, R.id.what_title));
        assertEquals("总共时长: 1天3小时", text(newest, R.id.leave_info_all_time));
        assertEquals("未审核", text(newest, R.id.leave_result));

        // Opening the form again counts the leave just sent, making it the second this month.
        click(leavePage.findViewById(R.id.leave_next));
        assertEquals("这是本月第2次提交请假", text((BeLeaveActivity) next(hub), R.id.be_leave_count));
    }

    @Test
    public void monthsCountFollowsTheChildSwitch() {
        // A copy of leave 3 with a new id and the current time gives the second child another
        // leave this month. The copy stays in the store only until her form has loaded its count.
        JsonObject hers = server.store.find("leaves", "leaveId", 3).deepCopy(); // 李小红's, again this month
        hers.addProperty("leaveId", 99);
        hers.addProperty("createTime", System.currentTimeMillis());
        server.store.list("leaves").add(hers);
        BaseLeaveActivity hub = openHub("13800000001");
        click(hub, R.id.base_leave_menu);
        pickInMenu(1); // 李小红
        click(page(hub, LeaveActivity.class).findViewById(R.id.leave_next));
        BeLeaveActivity form = next(hub);
        // With the copy gone, the count shown after the switch must be the first child's own 1,
        // not one carried over from the second child's form.
        server.store.list("leaves").remove(hers);
        click(form, com.dormeno.common.R.id.title_bar_right_btn);
        pickInMenu(0); // 李小明, who has not
        assertEquals("这是本月第1次提交请假", text(form, R.id.be_leave_count));
    }
}
