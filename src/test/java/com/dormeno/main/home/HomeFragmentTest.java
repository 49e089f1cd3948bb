/*
 * Robolectric tests of the home tab on the main screen. Each test logs in through the shared login
 * helper, finds the home fragment by its "tab0" tag or finds views by id, and drives them with
 * clicks, scrolls and synthetic drags. The assertions read both the rendered rows and the test
 * server's store. This lets the article test check that reading an article is counted on the
 * server and then shown after a pull refresh.
 */
package com.dormeno.main.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bean.GetInfoRes;
import com.dormeno.AppTest;
import com.dormeno.common.base.BaseMain;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {

    /**
     * The fragment is found by the "tab0" tag, so this returns null when that tab was never added,
     * and a caller's isVisible call then throws a NullPointerException.
     */
    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    /** A finger drag over the view, down (dy > 0) or up. */
    private static void drag(View view, float dy) {
        // Both events share one down time, and there is no ACTION_MOVE between them. The view sees
        // a down at y 1000 and, 300 ms later, an up at 1000 + dy, so drag(refresh, -500) ends 500
        // pixels higher.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 1000 + dy, 0));
    }

    @Test
    public void parentAndTeacherLandOnTheHomeTab() {
        // The first account lands on index 0. The second login replaces main, and its list holds
        // 10 articles, the size of one page, as the paging test below also shows.
        MainActivity main = login("13800000001", "abc12345");
        assertEquals(0, BaseMain.getInstance().getMainIndex());
        assertTrue(home(main).isVisible());
        assertEquals("首页", ((TextView) main.findViewById(com.dormeno.common.R.id.title_bar_title)).getText().toString());

        main = login("13800000002", "abc12345");
        assertTrue(home(main).isVisible());
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.home_info)).getAdapter().getItemCount());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() {
        MainActivity main = login("13800000001", "abc12345");
        // A second controller is built from the logged-in intent and set up, so the tab click and
        // the recreate act on a fresh instance rather than on main.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        click(controller.get(), R.id.main_tab_mine);
        int shown = 0;
        // A fragment counts only if it is visible and its tag starts with "tab". String.valueOf
        // turns a null tag into "null", so untagged fragments neither throw nor match. Exactly one
        // tab must be shown after the recreate.
        for (Fragment tab : controller.recreate().get().getSupportFragmentManager().getFragments()) {
            if (String.valueOf(tab.getTag()).startsWith("tab") && tab.isVisible()) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void askForThePermissionsOnStartUnlessGranted() {
        MainActivity main = login("13800000001", "abc12345");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The start-up request asks for five permissions, with audio recording last. Denying only
        // the first one is enough to show the tip toast.
        assertEquals(5, request.requestedPermissions.length);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[4]);

        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0, 0});
        assertEquals("因为功能需要，需要使用相关权限，拒绝可能导致不可用", toast());

        // Once the application holds all five permissions, a fresh login requests none, so the
        // last requested permission is null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        main = login("13800000001", "abc12345");
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void bannersShowTheServersBanners() {
        MainActivity main = login("13800000003", "abc12345");
        RecyclerView banners = main.findViewById(R.id.home_banner);
        // The third account's home shows two banners, and the first one carries the asserted
        // title.
        assertEquals(2, banners.getAdapter().getItemCount());
        assertEquals("冬季运动会", text(row(banners, 0), R.id.banner_title));
    }

    @Test
    public void articlesPageNewestFirstAndPullRefreshes() {
        MainActivity main = login("13800000001", "abc12345");
        RecyclerView list = main.findViewById(R.id.home_info);
        View first = row(list, 0);
        assertEquals("新年体育锻炼计划", text(first, R.id.res_title));
        assertEquals("24", text(first, R.id.res_reads));
        assertEquals(View.VISIBLE, first.findViewById(R.id.res_new).getVisibility());

        View refresh = main.findViewById(R.id.home_refresh);
        // Scrolling to position 9 and fetching that row lays out the end of the list before the
        // upward drag. The drag appends the next page, taking 10 rows to 12. A second drag adds
        // nothing, because that short page was the last one.
        list.scrollToPosition(9);
        row(list, 9);
        drag(refresh, -500);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("冬季流感预防小贴士", ((HomeAdapter) list.getAdapter()).getData().get(11).getTitle());
        drag(refresh, -500);
        assertEquals(12, list.getAdapter().getItemCount());

        // Back at the top, a downward drag refreshes the list, and it drops back to the first
        // page's 10 rows.
        list.scrollToPosition(0);
        row(list, 0);
        drag(refresh, 500);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void openAnArticleCountsTheReadAndSharesItsLink() {
        MainActivity main = login("13800000002", "abc12345");
        RecyclerView list = main.findViewById(R.id.home_info);
        // Row 1 is the article with id 11. Its detail shows 21 reads while the store's readNo
        // becomes 22, so the detail shows the count from before this read was recorded.
        click(row(list, 1));
        InfoDetailActivity detail = next(main);
        assertEquals("防范电信诈骗", ((TextView) detail.findViewById(R.id.res_title)).getText().toString());
        assertEquals("21", ((TextView) detail.findViewById(R.id.res_reads)).getText().toString());
        assertEquals("防范电信诈骗。", ((TextView) detail.findViewById(R.id.richText)).getText().toString().trim());
        assertEquals(22, server.store.find("articles", "id", 11).get("readNo").getAsInt());

        // The title bar's right button opens a share popup whose URL ends in the article id, 11.
        click(detail, com.dormeno.common.R.id.title_bar_right);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("http://www.campus.example/share/article/11",
                ((TextView) popup.getContentView().findViewById(com.dormeno.common.R.id.share_url)).getText().toString());

        // After the detail finishes, a pull refresh reloads the list. Row 1 now shows the stored
        // 22 and hides its new mark, while row 0, never opened, still reports isNew.
        detail.finish();
        list.scrollToPosition(0);
        row(list, 0);
        drag(main.findViewById(R.id.home_refresh), 500);
        View read = row(list, 1);
        assertEquals("22", text(read, R.id.res_reads));
        assertFalse(read.findViewById(R.id.res_new).getVisibility() == View.VISIBLE);
        GetInfoRes.ListsBean other = ((HomeAdapter) list.getAdapter()).getData().get(0);
        assertTrue(other.isNew());
    }
}
