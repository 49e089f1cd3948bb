package com.dormeno.main.home.attendance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormeno.AppTest;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** What the leave tests share: opening the hub through the home grid, list rows, the child menu, the date dialog. */
abstract class LeaveTestSupport extends AppTest {

    /** Logs in and opens the leave/attendance hub through the home grid. */
    static BaseLeaveActivity openHub(String phone) {
        // Every fixture account shares this password.
        MainActivity main = login(phone, "abc12345");
        return (BaseLeaveActivity) openEntry(main, "请假考勤").get();
    }

    /** The view of the hub's page (LeaveActivity or AttendanceActivity). */
    static View page(FragmentActivity hub, Class<? extends Fragment> type) {
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type. Its view is null until the fragment has
            // created it.
            if (type.isInstance(f)) return f.getView();
        }
        // Throws instead of returning null, so a missing page fails here and not at a later
        // lookup.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.recyclerview);
    }

    /** Picks the item of the popup menu shown last (e.g. the child menu). */
    static void pickInMenu(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(row((RecyclerView) popup.getContentView().findViewById(R.id.menu_recycler), position));
    }

    /** Clicks the field that opens the date dialog, sets the time and confirms it. */
    static void pickDate(Activity activity, int field, int year, int month, int day, int hour, int minute) {
        click(activity, field);
        // The latest dialog is the one the click just opened. Values are set on the pickers as the
        // dialog shows them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.date_picker_year)).setValue(year);
        ((NumberPicker) dialog.findViewById(R.id.date_picker_month)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.date_picker_day)).setValue(day);
        ((NumberPicker) dialog.findViewById(R.id.date_picker_hour)).setValue(hour);
        ((NumberPicker) dialog.findViewById(R.id.date_picker_minute)).setValue(minute);
        // This cast holds only if the dialog is an AppCompat AlertDialog.
        click(((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE));
        // Runs the work posted by the confirm before the caller reads the form.
        ShadowLooper.idleMainLooper();
    }

    /** A finger drag over the page's list, all its rows in view: down (dy > 0) refreshes, up loads more. */
    static void drag(View page, float dy) {
        // Lays the list out first, so its rows are in view when the drag starts.
        layout(list(page));
        View refresh = page.findViewById(R.id.easylayout);
        // Down at 0 ms and up at 50 ms, with no moves, dy pixels away from y = 1000.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 1000 + dy, 0));
        // Lets the load started by the drag finish before the caller checks the list.
        ShadowLooper.idleMainLooper();
    }

    /** Hands the result of a finished screen back to the one that started it, as the system does. */
    static void returnResult(Activity from, Intent started, Activity finished) {
        // Delivers the finished screen's result code and intent, as set by that screen.
        shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
