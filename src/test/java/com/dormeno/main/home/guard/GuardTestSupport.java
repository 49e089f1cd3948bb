package com.dormeno.main.home.guard;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.dormeno.main.mine.MineTest;
import com.dormeno.main.mine.buy.BuyActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** What the guard's tests share: opening the guard, the window focus a device gives, popups and the time dialog. */
abstract class GuardTestSupport extends MineTest {

    /** Logs in as 李华 and opens the guard through the home grid; its window gets the focus, as on a device. */
    static ActivityController<YGGuardActivity> openGuard() {
        MainActivity main = login("13800000001", "abc12345");
        // The focus change stands in for a device giving the window focus, since the guard's tips
        // are driven by focus. Idling the main looper runs what that change posts, so a tip popup
        // is already showing when this returns.
        ActivityController<YGGuardActivity> guard = GuardTestSupport.<YGGuardActivity>openEntry(main, "云谷卫士").windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        return guard;
    }

    /**
     * The guard of 李小明 behind an active service: the first time, his never bought service is bought from the
     * guard's tip with a paid answer of the payment; a new log-in then loads him with it.
     */
    static ActivityController<YGGuardActivity> activeGuard() {
        // Any status other than 2 goes through the purchase. Once it is bought the store keeps the
        // status, so later calls only log in again.
        if (server.store.find("students", "userId", 10000001).get("gpsStatus").getAsInt() != 2) {
            YGGuardActivity guard = openGuard().get();
            click(popup().getContentView().findViewById(R.id.newfence_next));
            BuyActivity buy = next(guard);
            // Set before the click, since the payment starts from that click and takes this queued
            // answer.
            PayTask.answerNextPaid();
            click(buy, R.id.buy_btn);
            // The buy page closes after the paid answer is handled. Logging in before that could
            // load the student without the service.
            waitFor(buy::isFinishing);
        }
        return openGuard();
    }

    /** A popup takes the window's focus and gives it back when it closes. */
    static void refocus(ActivityController<?> activity) {
        // A popup opening (focus lost) and closing (focus back). Idling runs what the guard does
        // when focus returns.
        activity.windowFocusChanged(false).windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
    }

    static String popupText(int id) {
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    /** Picks a child in the title bar's menu. */
    static void pickChild(YGGuardActivity guard, int position) {
        click(guard, com.dormeno.common.R.id.title_bar_right_btn);
        // The menu opens as a popup, and position counts its rows from 0.
        click(row((RecyclerView) popup().getContentView().findViewById(R.id.menu_recycler), position));
    }

    /** Clicks the field that opens the time dialog, sets the time and confirms it. */
    static void pickTime(View field, Calendar time) {
        click(field);
        // The time dialog is the latest dialog shown. Its month picker counts from 1, while
        // Calendar.MONTH counts from 0 (March is 2 and is set as 3). The hour comes from
        // HOUR_OF_DAY, 0–23.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.date_picker_year)).setValue(time.get(Calendar.YEAR));
        ((NumberPicker) dialog.findViewById(R.id.date_picker_month)).setValue(time.get(Calendar.MONTH) + 1);
        ((NumberPicker) dialog.findViewById(R.id.date_picker_day)).setValue(time.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) dialog.findViewById(R.id.date_picker_hour)).setValue(time.get(Calendar.HOUR_OF_DAY));
        ((NumberPicker) dialog.findViewById(R.id.date_picker_minute)).setValue(time.get(Calendar.MINUTE));
        click(((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE));
    }
}
