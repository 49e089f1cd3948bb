/*
 * Tests of the tips the guard screen shows before anything else, each opened through the shared
 * helpers: every test reads the popup's title and text, follows one of its buttons and checks the
 * screen or activity it leads to. The buy tip shows for the parent's default child. Picking
 * another child in the title bar's menu and refocusing the window brings up the GPS binding tip
 * instead.
 */
package com.dormeno.main.home.guard;

import android.view.View;

import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.dormeno.main.mine.buy.BuyActivity;
import com.dormeno.main.mine.relevancechild.RelevanceChildActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The guard's tips before it shows anything: no GPS card, or a service never bought (the seed holds none paid). */
public class GuardTipTest extends GuardTestSupport {

    @Test
    public void childWhoseServiceWasNeverBoughtIsLedToBuying() {
        // The buy tip is already showing here because openGuard gives the window its focus and
        // idles the main looper.
        YGGuardActivity guard = openGuard().get();
        assertEquals("GPS购买提示", popupText(R.id.common_tip_title));
        assertEquals("使用云谷卫士需要每月支付10元服务费", popupText(R.id.common_tip_content));
        assertEquals(View.GONE, guard.findViewById(R.id.guard_menu).getVisibility());

        // The tip's next button leads to buying; next() returns the activity that click started,
        // whose GPS code and service date show the unbought state.
        click(popup().getContentView().findViewById(R.id.newfence_next));
        BuyActivity buy = next(guard);
        assertEquals("GPS识别码:GPS0001", text(buy, R.id.gps_code));
        assertEquals("未购买", text(buy, R.id.gps_server_date));
    }

    @Test
    public void parentWithoutChildHasNoMenuToTheScreensOfAChild() {
        MainActivity main = login("13800000004", "abc12345");
        // Opened directly rather than through openGuard, because that helper logs in the parent
        // who has a child.
        YGGuardActivity guard = GuardTestSupport.<YGGuardActivity>openEntry(main, "云谷卫士").windowFocusChanged(true).get();
        assertEquals(View.GONE, guard.findViewById(R.id.guard_menu).getVisibility()); // its fence screens need a child
    }

    @Test
    public void childWithoutGpsCardIsLedToLinkingOne() {
        ActivityController<YGGuardActivity> controller = openGuard();
        YGGuardActivity guard = controller.get();
        // The buy tip is closed with its cancel button first, so the popup read after refocusing
        // is the new binding tip.
        click(popup().getContentView().findViewById(R.id.newfence_cancle));
        assertFalse(popup().isShowing());

        pickChild(guard, 1);
        // The tip is read only after the window loses and regains its focus, as after the menu
        // popup closes.
        refocus(controller);
        assertEquals("< 李小红", text(guard, com.dormeno.common.R.id.title_bar_left));
        assertEquals("GPS绑定提示", popupText(R.id.common_tip_title));
        assertEquals("尚未绑定GPS设备卡，请去“我的”中关联", popupText(R.id.common_tip_content));
        // With no card linked, the GPS code field shows its unset text.
        assertEquals("未设置", text(guard, R.id.lactation_info_coding));

        click(popup().getContentView().findViewById(R.id.newfence_next));
        assertEquals(RelevanceChildActivity.class.getName(),
                shadowOf(guard).getNextStartedActivity().getComponent().getClassName());
    }
}
