/*
 * Tests the teacher's approval list, opened from the home grid. Approving or refusing a pending
 * leave writes the result and the approver into the stored record. After the screen resumes, the
 * list and the details show the checked state, and the parent's own hub then shows the outcome.
 * The tests also check that a leave open twice can be decided only once. They check as well that a
 * teacher with no lessons gets a tip and the loading view stays hidden.
 */
package com.dormeno.main.home.attendance;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.dormeno.main.home.attendance.teacher.ApprovalLeaveActivity;
import com.dormeno.main.home.attendance.teacher.ApprovalLeaveAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ApprovalLeaveTest extends LeaveTestSupport {

    /** Logs the teacher in and opens the approval list through the home grid. */
    private static ActivityController<ApprovalLeaveActivity> openApproval() {
        MainActivity main = login("13800000002", "abc12345");
        return openEntry(main, "请假审批");
    }

    /**
     * Reads the leave with this leaveId from the test server's store, which the approve and refuse
     * clicks are checked against.
     */
    private static JsonObject leave(int id) {
        return server.store.find("leaves", "leaveId", id);
    }

    @Test
    public void teacherApprovesAndTheParentSeesTheResult() {
        ActivityController<ApprovalLeaveActivity> controller = openApproval();
        ApprovalLeaveActivity approval = controller.get();
        RecyclerView leaves = (RecyclerView) approval.findViewById(R.id.recyclerview);
        assertEquals(3, ((ApprovalLeaveAdapter) leaves.getAdapter()).getData().size()); // classes 101 and 102 only
        View newest = row(leaves, 0);
        // Row 0 is the newest pending leave, leave 4, labelled with the child and the class. Its
        // action reads "去审批" until the leave is decided.
        assertEquals("李小明(一年级1班)", text(newest, R.id.leave_name));
        assertEquals("去审批", text(newest, R.id.lookmore));
        click(newest);
        LeaveDetailActivity detail = next(approval);
        assertEquals("未审批", text(detail, R.id.examine_type_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_two_button).getVisibility());
        // Commit approves the leave: its result becomes 1 and its approver becomes the teacher's
        // id.
        click(detail, R.id.bottom_commit);
        assertEquals("成功", toast());
        assertTrue(detail.isFinishing());
        assertEquals(1, leave(4).get("result").getAsInt());
        assertEquals(20000002, leave(4).get("approverId").getAsLong());

        // Pausing and resuming the approval screen reloads the list, so row 0 now shows the
        // approved state and the view-details action.
        controller.pause().resume();
        assertEquals("同意请假", text(row(leaves, 0), R.id.leave_result));
        assertEquals("查看详情", text(row(leaves, 0), R.id.lookmore));

        // The parent account then sees the same leave as approved, with the approver's name in the
        // detail and no approve or refuse buttons.
        BaseLeaveActivity hub = openHub("13800000001");
        View mine = row(list(page(hub, LeaveActivity.class)), 0);
        assertEquals("同意请假", text(mine, R.id.leave_result));
        click(mine);
        LeaveDetailActivity seen = next(hub);
        assertEquals("同意请假", text(seen, R.id.examine_type_tv));
        assertEquals("王芳", text(seen, R.id.examine_body));
        assertEquals(View.GONE, seen.findViewById(R.id.bottom_two_button).getVisibility());
    }

    @Test
    public void teacherWithoutLessonsSeesTheTipAndNoLoading() {
        // Every teaching row is removed before the screen opens and restored right after. This way
        // the screen loads with no classes while later steps still see the full store. The deep
        // copy keeps the elements once the list is emptied.
        JsonArray teaching = server.store.list("teaching");
        JsonArray all = teaching.deepCopy();
        while (teaching.size() > 0) teaching.remove(0); // no teacher has lessons
        ApprovalLeaveActivity approval = openApproval().get();
        teaching.addAll(all);
        assertEquals("暂无班级信息", toast());
        // With no classes, the screen shows the tip toast and hides its loading view.
        assertEquals(View.GONE, approval.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void teacherRefusesAndALeaveIsCheckedOnce() {
        ActivityController<ApprovalLeaveActivity> controller = openApproval();
        ApprovalLeaveActivity approval = controller.get();
        RecyclerView leaves = (RecyclerView) approval.findViewById(R.id.recyclerview);
        View pending = row(leaves, 1);
        assertEquals("赵小刚(二年级1班)", text(pending, R.id.leave_name));
        click(pending);
        // Two detail screens for leave 2 are open before either one decides it. Refusing in the
        // first sets result 0. Committing in the second then gets the already-checked toast, and
        // the result stays 0.
        LeaveDetailActivity refusing = next(approval);
        click(pending);
        LeaveDetailActivity approving = next(approval); // the same request, open twice
        click(refusing, R.id.bottom_cancel);
        assertEquals(0, leave(2).get("result").getAsInt());
        click(approving, R.id.bottom_commit);
        assertEquals("该请假已审批", toast());
        assertEquals(0, leave(2).get("result").getAsInt());

        // After the reload, both the row and a fresh detail show the refused state, and the
        // buttons are gone.
        controller.pause().resume();
        assertEquals("已拒绝", text(row(leaves, 1), R.id.leave_result));
        click(row(leaves, 1));
        LeaveDetailActivity checked = next(approval);
        assertEquals("已拒绝", text(checked, R.id.examine_type_tv));
        assertEquals(View.GONE, checked.findViewById(R.id.bottom_two_button).getVisibility());
    }
}
