/*
 * Walks a parent through buying the GPS service from the mine tab: the linked children list, GPS
 * settings, the buy screen, the order list and the child picker. Tests move between screens with
 * click and next, read rows with row and rowText, and check the results against the orders and
 * students lists in the shared server store. The first payment in the purchase test ends in 支付失败,
 * and PayTask.answerNextPaid makes the following one succeed, so one test sees both an unpaid and
 * a paid order.
 */
package com.dormeno.main.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bean.OrderInfoRes;
import com.blankj.utilcode.util.TimeUtils;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.dormeno.main.mine.buy.BuyActivity;
import com.dormeno.main.mine.buy.MyOrderActivity;
import com.dormeno.main.mine.buy.MyOrderAdapter;
import com.dormeno.main.mine.buy.SelectChildActivity;
import com.dormeno.main.mine.relevancechild.BindGpsActivity;
import com.dormeno.main.mine.relevancechild.GpsSettingActivity;
import com.dormeno.main.mine.relevancechild.QueryChildActivity;
import com.dormeno.main.mine.relevancechild.RelevanceChildActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyTest extends MineTest {

    private static JsonObject lastOrder() {
        // The newest order is taken as the last element; on an empty list JsonArray.get throws
        // IndexOutOfBoundsException.
        JsonArray orders = server.store.list("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void buysTheGpsServiceWhichStartsOnlyWhenPaid() {
        MainActivity main = mineTab("13800000001");
        click(main, R.id.mine_about_child);
        RelevanceChildActivity children = next(main);
        RecyclerView list = children.findViewById(R.id.recyclerview);
        // Row 0 is the first child, whose service has not been bought.
        assertEquals("未购买", rowText(list, 0, R.id.about_child_server));
        click(row(list, 0).findViewById(R.id.about_child_renew));
        GpsSettingActivity gps = next(children);
        click(gps, R.id.buy_server);
        BuyActivity buy = next(gps);
        assertEquals("GPS识别码:GPS0001", text(buy, R.id.gps_code));
        assertEquals("未购买", text(buy, R.id.gps_server_date));
        click(buy, R.id.g12_month);
        click(buy, R.id.wechat_group);
        // Counted before the click to prove a failed payment still stores one order.
        int before = server.store.list("orders").size();
        click(buy, R.id.buy_btn);
        waitFor(() -> "支付失败".equals(toast()));
        // A failed payment keeps the buy screen open for a retry.
        assertFalse(buy.isFinishing());
        assertEquals(before + 1, server.store.list("orders").size());
        JsonObject unpaid = lastOrder();
        assertEquals("120.00", unpaid.get("payAmount").getAsString());
        assertEquals("12个月", unpaid.get("paraTime").getAsString());
        assertEquals(1, unpaid.get("payType").getAsInt());
        // The order stays at pay status 1, and the child's gpsStatus stays 1 as well: the service
        // does not start on an unpaid order.
        assertEquals(1, unpaid.get("payStatus").getAsInt());
        JsonObject student = server.store.find("students", "userId", 10000001);
        assertEquals(1, student.get("gpsStatus").getAsInt());

        PayTask.answerNextPaid();
        click(buy, R.id.buy_btn);
        waitFor(buy::isFinishing);
        assertEquals("支付成功", toast());
        JsonObject paid = lastOrder();
        assertEquals(2, paid.get("payStatus").getAsInt());
        // The retry leaves the earlier order at status 1, so the paid order is a separate record.
        assertEquals(1, unpaid.get("payStatus").getAsInt());
        assertEquals(2, student.get("gpsStatus").getAsInt());
        long expires = student.get("expiresTime").getAsLong();
        // The child's expiry is copied from the paid order's service end.
        assertEquals(paid.get("serviceEndDt").getAsLong(), expires);
        // Resuming the children list reloads it, so its row shows the new end date.
        resume(children);
        // Formatted as yyyy-MM-dd in the default locale and time zone, followed by 到期.
        String date = TimeUtils.millis2String(expires, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        assertEquals(date + "到期", rowText(list, 0, R.id.about_child_server));
    }

    @Test
    public void childPickerShowsEachChildsOwnEndDate() {
        MainActivity main = mineTab("13800000001");
        click(main, R.id.mine_about_child);
        RelevanceChildActivity children = next(main);
        click(row((RecyclerView) children.findViewById(R.id.recyclerview), 1).findViewById(R.id.about_child_renew));
        GpsSettingActivity gps = next(children);
        click(gps, R.id.reset_gps_code);
        BindGpsActivity bind = next(gps);
        // Binds another GPS code to the second child before buying, so the paid service belongs to
        // that child.
        type(bind, R.id.bind_gps_et, "GPS0002");
        click(bind, R.id.bind_gps_commit);
        back(bind, gps);
        click(gps, R.id.buy_server);
        BuyActivity buy = next(gps);
        PayTask.answerNextPaid();
        click(buy, R.id.buy_btn);
        waitFor(buy::isFinishing);
        resume(children); // back on the list, which reloads the children

        click(main, R.id.mine_order);
        MyOrderActivity orders = next(main);
        // The title bar's right button on the order list opens a renewal purchase.
        click(orders, com.dormeno.common.R.id.title_bar_right);
        BuyActivity renew = next(orders);
        click(renew, R.id.selector_gps);
        SelectChildActivity picker = next(renew);
        // The second child's expiry is read from the store after the payment.
        long expires = server.store.find("students", "userId", 10000002).get("expiresTime").getAsLong();
        String date = TimeUtils.millis2String(expires, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        // Row 1 of the picker must show the second child's own date, not the first child's.
        assertEquals(date + "到期", rowText(picker.findViewById(R.id.recyclerview), 1, R.id.gps_time));
    }

    @Test
    public void orderHistoryPagesWithEachOrdersState() {
        MainActivity main = mineTab("13800000001");
        click(main, R.id.mine_order);
        MyOrderActivity orders = next(main);
        RecyclerView list = orders.findViewById(R.id.recyclerview);
        // The first page holds 10 orders.
        assertEquals(10, list.getAdapter().getItemCount());
        JsonObject newest = lastOrder();
        assertEquals(newest.get("orderNo").getAsString(), rowText(list, 0, R.id.query_child_concern));
        // Pay status 2 shows as 已支付 and any other status as 未支付.
        assertEquals(newest.get("payStatus").getAsInt() == 2 ? "已支付" : "未支付", rowText(list, 0, R.id.pay_type));
        assertEquals(newest.get("payAmount").getAsString() + "元", rowText(list, 0, R.id.pay_money));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280); // a phone's screen: the list scrolls to its end
        // A scroll far past the end reaches the last row; idling the main looper lets the next
        // page load and bind.
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        // Once the end is reached, every order in the store is listed.
        assertEquals(server.store.list("orders").size(), list.getAdapter().getItemCount());
        List<OrderInfoRes.OrdersBean> shown = ((MyOrderAdapter) list.getAdapter()).getData();
        assertEquals("YG20261101000001", shown.get(shown.size() - 1).getOrderNo()); // the oldest comes last
    }

    @Test
    public void parentWithoutChildIsAskedToLinkOneFirst() {
        MainActivity main = mineTab("13800000004");
        click(main, R.id.mine_order);
        // Without a linked child a tip popup opens instead of the order list.
        PopupWindow tip = popup();
        assertTrue(tip.isShowing());
        assertEquals("您还未关联孩子, 请先前往关联",
                ((TextView) tip.getContentView().findViewById(R.id.common_tip_content)).getText().toString());
        // Confirming closes the tip and starts the child search screen.
        click(tip.getContentView().findViewById(R.id.newfence_next));
        assertFalse(tip.isShowing());
        assertEquals(QueryChildActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
