package com.dormeno;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormeno.account.LoginActivity;
import com.dormeno.account.R;
import com.dormeno.common.utils.NoDoubleClickUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import campus.server.CampusServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs in-process on a free port for each test class,
 * and the JVM proxy setting points the app's fixed URLs at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static CampusServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port. There is one server per test class, so data
        // changed by one test stays for the tests after it.
        server = new CampusServer(0);
        server.start();
        server.proxyThisJvm();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Clicks as a user would: the app ignores a second click within half a second. */
    protected static void click(View view) {
        NoDoubleClickUtils.initLastClickTime();
        view.performClick();
        // Runs the work the click posted to the main looper, so its effects are visible to the
        // assertions that follow.
        ShadowLooper.idleMainLooper();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Lays a view out as on a tall screen, so that every row of a list is there. */
    protected static void layout(View view) {
        // 20000px tall so a RecyclerView binds every row. Rows that are not laid out have no view
        // holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** The row of a list at the adapter position. */
    protected static View row(RecyclerView list, int position) {
        layout(list);
        // findViewHolderForAdapterPosition answers null for a position that has no bound row,
        // which throws NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view of the type in the view or below it, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself is checked first, then each child subtree in order.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The SMS code that the server stand-in's gateway last sent to the phone. */
    protected static String smsCode(String phone) {
        // Throws NullPointerException when no code was sent to the phone, since find answers null
        // then.
        return server.store.find("smsCodes", "phone", phone).get("code").getAsString();
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // Takes the intent off Robolectric's queue, so a second call yields the activity started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            // The cast is unchecked: a T that does not match the started class fails with
            // ClassCastException at the caller.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The home tab's entry with the title, laid out as on a screen. */
    protected static View entry(Activity main, String title) {
        RecyclerView grid = main.findViewById(com.dormeno.main.R.id.home_grid);
        layout(grid);
        // Only laid-out children are searched, which is why the grid is laid out tall first.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView entry = grid.getChildAt(i).findViewById(com.dormeno.main.R.id.entry_title);
            if (title.equals(entry.getText().toString())) return grid.getChildAt(i);
        }
        throw new AssertionError("no entry " + title);
    }

    /** The unread count the entry shows, 0 when it shows none. */
    protected static int entryCount(Activity main, String title) {
        TextView num = entry(main, title).findViewById(com.dormeno.main.R.id.entry_num);
        // A hidden or gone badge counts as 0. A visible badge whose text is not a number throws
        // NumberFormatException.
        return num.getVisibility() == View.VISIBLE ? Integer.parseInt(num.getText().toString()) : 0;
    }

    /** Back on the main screen from the screens opened over it. */
    protected static void backTo(Activity main) {
        // Pausing and resuming makes main run its onResume work again, as when a user comes back
        // to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the home tab's entry with the title, as a user does; answers the screen it opened. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> openEntry(Activity main, String title) {
        // Cleared first so the intent read below is the one this tap started. If the tap starts
        // nothing, the intent is null and this throws.
        shadowOf(main).clearNextStartedActivities();
        click(entry(main, title));
        Intent intent = shadowOf(main).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Answers the controller rather than the activity, so the caller can drive later
            // lifecycle steps.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in from the start screen; answers the activity the log-in opened. */
    protected static <T extends Activity> T login(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.login);
        return next(login);
    }
}
