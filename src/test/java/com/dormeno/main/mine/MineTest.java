package com.dormeno.main.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormeno.AppTest;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the mine tab's tests: the tab, popups, results handed back, waits for background work. */
public abstract class MineTest extends AppTest {

    /** Logs in and opens the mine tab. */
    protected static MainActivity mineTab(String phone) {
        MainActivity main = login(phone, "abc12345");
        click(main, R.id.main_tab_mine);
        return main;
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a row of the bottom selector shown last. */
    protected static void choose(int position) {
        click(row((RecyclerView) popup().getContentView().findViewById(R.id.bottom_recycleV), position));
    }

    /** The started activity finishes: its result goes back to the one that started it, which resumes. */
    protected static void back(Activity child, Activity parent) {
        ShadowActivity shadow = shadowOf(child);
        // The result is delivered with the child's own intent, as the platform does when a started
        // activity finishes.
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        resume(parent);
    }

    /** The activity comes to the front again. */
    protected static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // Runs the work the resume posted, such as reloads, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for work off the main thread (payment, clearing the cache) to report back. */
    protected static void waitFor(BooleanSupplier done) {
        // At most 250 tries 20 ms apart, about 5 seconds; the main looper is drained after each
        // sleep so results posted back get handled.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
