/*
 * Tests of the guard screens, each starting from an active GPS service set up by the support
 * class. They cover the map showing the child card's last position and its info window, and
 * switching children. They also cover navigation through an installed map app, track replay
 * between two picked times, and listing, creating, editing and deleting fences. Positions and
 * fences are read from and written into the fake server's store. The replay runs on timers, so
 * several tests drain the main looper or wait in real time before asserting.
 */
package com.dormeno.main.home.guard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.TimeUtils;
import com.dormeno.main.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xw.repo.BubbleSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Behind an active GPS service (bought first through the real screens): map, navigation, track and fences. */
public class GuardTest extends GuardTestSupport {

    // 李小明's card's last position in the seed (ten minutes ago)
    private static final double LAT = 30.28521;
    /**
     * The marker, the map centre, the new fence's centre and the navigation link are all checked
     * against these two coordinates.
     */
    private static final double LNG = 120.16710;

    /**
     * Each map screen here holds its map in a TextureMapView with id bmapView.
     */
    private static BaiduMap map(Activity activity) {
        return ((TextureMapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * Overlays come back in the map's order, so index 0 is the first one of that type. The
     * unchecked cast holds because isInstance is checked before it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Overlay> List<T> overlays(BaiduMap map, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) found.add((T) overlay);
        }
        return found;
    }

    /**
     * A tolerance of 1e-9 degrees absorbs rounding in conversions while still telling apart every
     * pair of points the tests use.
     */
    private static void assertAt(double lat, double lng, LatLng point) {
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }

    /** The track screen opened from the guard, its time form shown. */
    private static ActivityController<GuardPathActivity> openPath() {
        // The track activity is built from the intent the guard screen started, then given window
        // focus before its time form popup is read.
        YGGuardActivity guard = activeGuard().get();
        click(guard, R.id.guard_path);
        return Robolectric.buildActivity(GuardPathActivity.class, shadowOf(guard).getNextStartedActivity())
                .setup().windowFocusChanged(true);
    }

    /** Picks the two times on the form shown and submits them. */
    private static void replay(Calendar start, Calendar end) {
        // The start time is picked before the end time because the form checks the end against the
        // start.
        View form = popup().getContentView();
        pickTime(form.findViewById(R.id.guard_path_start_time_rl), start);
        pickTime(form.findViewById(R.id.guard_path_end_time_rl), end);
        click(form.findViewById(R.id.path_submit));
    }

    /**
     * Every field down to the seconds is fixed. Milliseconds keep their current value.
     */
    private static Calendar at(int day, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.DECEMBER, day, hour, minute, 0);
        return time;
    }

    /** Adds a position of 李小明's card at 08:mm on the day of December 2026. */
    private static void position(int day, int minute, double lat, double lng) {
        // %s writes the doubles as written, for example 30.2305, and %02d pads day and minute to
        // two digits. runStatus is 1 and the address is empty.
        server.store.list("positions").add(JsonParser.parseString(String.format("{\"gpsCode\": \"GPS0001\", \"bLat\": %s,"
                + " \"bLng\": %s, \"comTime\": \"2026-12-%02d 08:%02d:00\", \"runStatus\": 1, \"addr\": \"\"}", lat, lng, day, minute)));
    }

    /** A track on the day whose first leg takes the replay over a second and a half. */
    private static void longTrack(int day) {
        // The first leg spans 0.03 degrees against 0.0005 for the second, so the replay spends its
        // longest stretch on the first leg.
        position(day, 0, 30.20, 120.10);
        position(day, 10, 30.23, 120.13);
        position(day, 20, 30.2305, 120.1305);
    }

    private static void settle() throws InterruptedException {
        // Half a second of real time lets the replay's timed steps come due, and idleMainLooper
        // then runs what they posted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mapShowsTheChildsPositionAndTheDrawerItsDetailsAndFollowsTheChild() {
        ActivityController<YGGuardActivity> controller = activeGuard();
        YGGuardActivity guard = controller.get();
        BaiduMap map = map(guard);
        // The first marker is the child's position. The map is centred on it and its info window
        // is open after loading.
        Marker marker = overlays(map, Marker.class).get(0);
        assertAt(LAT, LNG, marker.getPosition());
        assertAt(LAT, LNG, map.getMapStatus().target);
        View info = map.getInfoWindow().getView();
        assertEquals("GPS0001", text(info, R.id.lactation_info_coding));
        assertEquals("杭州市拱墅区城市少年宫", text(info, R.id.lactation_info_detail));
        // The same card code and state appear in the info window and in the drawer below the map.
        assertEquals("停止", text(info, R.id.call_type));
        assertEquals(View.VISIBLE, guard.findViewById(R.id.guard_menu).getVisibility());
        assertEquals("李小明", text(guard, R.id.guard_name));
        assertEquals("GPS0001", text(guard, R.id.lactation_info_coding));
        assertEquals("停止", text(guard, R.id.guard_device_type));

        // a tap on the marker closes its info window, the next opens it again
        map.clickMarker(marker);
        assertNull(map.getInfoWindow());
        map.clickMarker(marker);
        assertNotNull(map.getInfoWindow());

        // The second child has no card bound. After refocus the guard shows the binding tip, shows
        // no card code and hides the menu.
        pickChild(guard, 1);
        refocus(controller);
        assertEquals("GPS绑定提示", popupText(R.id.common_tip_title));
        assertEquals("未设置", text(guard, R.id.lactation_info_coding));
        assertEquals(View.GONE, guard.findViewById(R.id.guard_menu).getVisibility());
        // Dismissing the tip must leave the map without any marker.
        click(popup().getContentView().findViewById(R.id.newfence_cancle));
        assertTrue(overlays(map, Marker.class).isEmpty());

        // Switching back restores the card code and puts the marker at the seed position again.
        pickChild(guard, 0);
        refocus(controller);
        assertEquals("GPS0001", text(guard, R.id.lactation_info_coding));
        assertAt(LAT, LNG, overlays(map, Marker.class).get(0).getPosition());
    }

    @Test
    public void theFocusComingBackLeavesTheMapAsTheUserLeftIt() {
        ActivityController<YGGuardActivity> controller = activeGuard();
        BaiduMap map = map(controller.get());
        // After the user closes the info window, a later focus change must not reopen it.
        map.clickMarker(overlays(map, Marker.class).get(0)); // closes the info window
        refocus(controller); // as when the loading indicator closes
        assertNull(map.getInfoWindow());
    }

    @Test
    public void navigatesToTheChildWithAMapAppOrSaysToInstallOne() {
        YGGuardActivity guard = activeGuard().get();
        click(guard, R.id.guard_navigation);
        // With no map app installed, the tap only shows this toast.
        assertEquals("手机上未安装地图应用,请先安装地图应用", toast());

        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        // With only this package installed, the chooser shows its option and hides the other.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduMap);
        click(guard, R.id.guard_navigation);
        assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.baidu_map_group).getVisibility());
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.gaode_map_group).getVisibility());
        ((CheckBox) popup().getContentView().findViewById(R.id.baidu_map)).setChecked(true);
        click(popup().getContentView().findViewById(R.id.newfence_next));
        Intent intent = shadowOf(guard).getNextStartedActivity();
        // The URI carries latitude then longitude, joined from the doubles' default string forms.
        assertEquals("baidumap://map/geocoder?location=" + LAT + "," + LNG, intent.getDataString());
    }

    @Test
    public void replaysTheTrackBetweenTwoTimes() {
        YGGuardActivity guard = activeGuard().get();
        click(guard, R.id.guard_path);
        ActivityController<GuardPathActivity> controller = Robolectric.buildActivity(GuardPathActivity.class,
                shadowOf(guard).getNextStartedActivity()).setup().windowFocusChanged(true);
        GuardPathActivity path = controller.get();
        View form = popup().getContentView();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -2);
        Calendar end = Calendar.getInstance();
        // The current time as start and two hours ago as end is refused with a toast. The valid
        // pair is then picked in order.
        pickTime(form.findViewById(R.id.guard_path_start_time_rl), end);
        pickTime(form.findViewById(R.id.guard_path_end_time_rl), start);
        assertEquals("结束时间需大于开始时间", toast());
        pickTime(form.findViewById(R.id.guard_path_start_time_rl), start);
        pickTime(form.findViewById(R.id.guard_path_end_time_rl), end);
        click(form.findViewById(R.id.path_submit));

        // the day's five positions, from the school to the children's palace, start and end marked
        BaiduMap map = map(path);
        // road is final so the lambda below can read it. It holds the five positions in time
        // order, from the school point to the last position.
        final List<LatLng> road = overlays(map, Polyline.class).get(0).getPoints();
        assertEquals(5, road.size());
        assertAt(30.27788, 120.15902, road.get(0));
        assertAt(LAT, LNG, road.get(4));
        List<Marker> markers = overlays(map, Marker.class);
        // The first two markers are the start and end, placed on the road's two ends.
        assertAt(30.27788, 120.15902, markers.get(0).getPosition());
        assertAt(LAT, LNG, markers.get(1).getPosition());
        // the replay moves along it
        waitFor(() -> road.get(3).toString().equals(text(path, R.id.path_location)));

        // The title bar's right button opens the time form again.
        click(path, com.dormeno.common.R.id.title_bar_right);
        form = popup().getContentView();
        // The same two hours one year back hold no positions, so the track comes back empty and
        // the toast shows.
        start.add(Calendar.YEAR, -1);
        end.add(Calendar.YEAR, -1);
        pickTime(form.findViewById(R.id.guard_path_start_time_rl), start);
        pickTime(form.findViewById(R.id.guard_path_end_time_rl), end);
        click(form.findViewById(R.id.path_submit));
        assertEquals("暂无轨迹", toast());
    }

    @Test
    public void aRejectedEndTimeIsNotSubmitted() {
        openPath();
        // An end at 07:00 is refused when picked after a start at 08:00, so submitting finds no
        // end time and asks for one.
        replay(at(1, 8, 0), at(1, 7, 0));
        assertEquals("请选择结束时间", toast());
    }

    @Test
    public void aTrackOfOnePointShowsItsArrowThere() {
        GuardPathActivity path = openPath().get();
        // The window from 07:55 to 08:05 holds a single seed position, so the arrow (the third
        // marker) is placed on it.
        replay(at(1, 7, 55), at(1, 8, 5));
        List<Marker> markers = overlays(map(path), Marker.class);
        assertEquals(3, markers.size()); // start, end and the arrow
        assertAt(30.27788, 120.15902, markers.get(2).getPosition());
    }

    @Test
    public void theReplayGoesOnPastALegDueEast() {
        // The first leg keeps latitude 30.28 and only grows in longitude, heading due east. The
        // replay must still reach the second point.
        position(2, 0, 30.28, 120.16);
        position(2, 10, 30.28, 120.165);
        position(2, 20, 30.282, 120.166);
        GuardPathActivity path = openPath().get();
        replay(at(2, 7, 55), at(2, 8, 25));
        List<LatLng> road = overlays(map(path), Polyline.class).get(0).getPoints();
        waitFor(() -> road.get(1).toString().equals(text(path, R.id.path_location)));
    }

    @Test
    public void pausingAndPlayingAtOnceGoesOnWithOneReplay() throws InterruptedException {
        longTrack(3);
        GuardPathActivity path = openPath().get();
        replay(at(3, 7, 55), at(3, 8, 25));
        // Two clicks in a row pause and play again. The replay must go on as one run and not start
        // a second.
        click(path, R.id.guard_path_player);
        click(path, R.id.guard_path_player);
        List<LatLng> road = overlays(map(path), Polyline.class).get(0).getPoints();
        waitFor(() -> road.get(1).toString().equals(text(path, R.id.path_location)));
        settle();
        // A second replay would draw more leg lines, so three polylines mean the road plus exactly
        // its two replayed legs.
        assertEquals(3, overlays(map(path), Polyline.class).size()); // the road and its two legs replayed
    }

    @Test
    public void aNewTimeRangeDuringTheReplayShowsOnlyTheNewTrack() throws InterruptedException {
        position(4, 0, 30.20, 120.10);
        position(4, 10, 30.50, 120.40); // a leg of some seventeen seconds
        GuardPathActivity path = openPath().get();
        replay(at(4, 7, 55), at(4, 8, 25));
        // The range is changed while this long leg is still being replayed.
        click(path, com.dormeno.common.R.id.title_bar_right);
        replay(at(1, 7, 30), at(1, 8, 30)); // the seed's three positions
        BaiduMap map = map(path);
        // The location text reaching this point shows that the new range's replay is running.
        waitFor(() -> new LatLng(30.27602, 120.15731).toString().equals(text(path, R.id.path_location)));
        settle();
        // Both positions of the abandoned track lie below latitude 30.27, so every point above it
        // shows nothing of the old replay was drawn after the switch.
        for (Polyline line : overlays(map, Polyline.class)) {
            for (LatLng point : line.getPoints()) assertTrue(point.latitude > 30.27);
        }
        assertEquals(3, overlays(map, Polyline.class).size());
        assertEquals(3, overlays(map, Marker.class).size()); // start, end and the moving arrow
    }

    @Test
    public void closingTheScreenStopsTheReplay() throws InterruptedException {
        longTrack(5);
        ActivityController<GuardPathActivity> controller = openPath();
        replay(at(5, 7, 55), at(5, 8, 25));
        // The third marker is the moving arrow, added after the start and end markers.
        Marker arrow = overlays(map(controller.get()), Marker.class).get(2);
        // Destroying the screen must stop the replay: the arrow's position taken after destroy
        // must not change over half a second more.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        String stopped = arrow.getPosition().toString();
        settle();
        assertEquals(stopped, arrow.getPosition().toString());
    }

    @Test
    public void listsTheFencesAndDeletesOneFromTheList() {
        YGGuardActivity guard = activeGuard().get();
        click(guard, R.id.guard_fence_list);
        FenceListActivity list = next(guard);
        RecyclerView fences = list.findViewById(R.id.fence_list);
        int count = fences.getAdapter().getItemCount();
        assertEquals(fencesOfCard().size() + 1, count); // and the footer
        View home = row(fences, 1);
        assertEquals("家", text(home, R.id.fence_name));
        assertEquals("围栏半径/100m", text(home, R.id.fence_radius));
        assertEquals("报警类型/出围栏报警", text(home, R.id.alarm_type));
        // Each row joins a label and a value with a slash. The time is the stored milliseconds
        // formatted with TimeUtils' default pattern.
        assertEquals(TimeUtils.millis2String(1764633600000L), text(home, R.id.fence_time));

        // A long press opens a menu whose first child is the delete entry.
        home.performLongClick();
        ViewGroup menu = (ViewGroup) popup().getContentView();
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
        click(menu.getChildAt(0));
        assertEquals("删除成功", toast());
        // Fence 2, shown on row 1, is removed from the store and from the adapter.
        assertNull(server.store.find("fences", "fenceId", 2));
        assertEquals(count - 1, fences.getAdapter().getItemCount());
    }

    @Test
    public void createsAFenceAtTheMapsPoint() {
        YGGuardActivity guard = activeGuard().get();
        click(guard, R.id.guard_new_fence);
        NewFenceActivity newFence = next(guard);
        // Idling lets the map centre on the child's position before the test reads it.
        ShadowLooper.idleMainLooper();
        BaiduMap map = map(newFence);
        assertAt(LAT, LNG, map.getMapStatus().target);
        ((BubbleSeekBar) newFence.findViewById(R.id.seek_bar)).setProgress(500);
        // After the seek bar moves to 500, the radius label and the circle follow on the next
        // looper pass.
        ShadowLooper.idleMainLooper();
        assertEquals("当前半径: 500M", text(newFence, R.id.current_radius));
        Circle circle = overlays(map, Circle.class).get(0);
        assertAt(LAT, LNG, circle.getCenter());
        assertEquals(500, circle.getRadius());

        // Saving opens a form already filled with the radius. Its first submit is refused because
        // the name is missing.
        click(newFence, R.id.new_fence_save);
        View form = popup().getContentView();
        assertEquals("500", text(form, R.id.newfence_radius));
        click(form.findViewById(R.id.newfence_next));
        assertEquals("请输入围栏名称", toast());
        ((TextView) form.findViewById(R.id.newfence_name)).setText("少年宫");
        click(form.findViewById(R.id.newfence_warning_rl));
        // The first warning option is stored as alarmType 0.
        click(form.findViewById(R.id.newfence_warning_type1));
        assertEquals("进围栏报警", text(form, R.id.newfence_warning_type_tv));
        int before = fencesOfCard().size();
        click(form.findViewById(R.id.newfence_next));
        assertTrue(newFence.isFinishing());
        List<JsonObject> fences = fencesOfCard();
        assertEquals(before + 1, fences.size());
        JsonObject fence = fences.get(fences.size() - 1);
        assertEquals("少年宫", fence.get("fenceName").getAsString());
        // bRegion is "lat,lng;radius", built from the map centre and the chosen radius.
        assertEquals(LAT + "," + LNG + ";500", fence.get("bRegion").getAsString());
        assertEquals(0, fence.get("alarmType").getAsInt());
    }

    @Test
    public void editsAFence() {
        YGGuardActivity guard = activeGuard().get();
        click(guard, R.id.guard_fence_list);
        FenceListActivity list = next(guard);
        RecyclerView fences = list.findViewById(R.id.fence_list);
        // Row 0 is fence 1, which opens in the fence editor with its stored 200 m circle.
        click(row(fences, 0));
        NewFenceActivity edit = next(list);
        ShadowLooper.idleMainLooper();
        assertEquals("当前半径: 200M", text(edit, R.id.current_radius));
        Circle circle = overlays(map(edit), Circle.class).get(0);
        assertAt(30.27788, 120.15902, circle.getCenter());
        assertEquals(200, circle.getRadius());

        click(edit, R.id.new_fence_save);
        View form = popup().getContentView();
        assertEquals("学校", text(form, R.id.newfence_name));
        // The stored alarmType 2 is shown by this text and, left unchanged, is written back as 2.
        assertEquals("进出围栏报警", text(form, R.id.newfence_warning_type_tv));
        ((TextView) form.findViewById(R.id.newfence_name)).setText("学校东门");
        ((TextView) form.findViewById(R.id.newfence_radius)).setText("300");
        click(form.findViewById(R.id.newfence_next));
        // back() returns to the list, whose row 0 then shows the new name and radius.
        back(edit, list);
        assertEquals("学校东门", text(row(fences, 0), R.id.fence_name));
        assertEquals("围栏半径/300m", text(row(fences, 0), R.id.fence_radius));
        JsonObject fence = server.store.find("fences", "fenceId", 1);
        // The centre stays as stored and only the radius part changes to 300.
        assertEquals("30.27788,120.15902;300", fence.get("bRegion").getAsString());
        assertEquals(2, fence.get("alarmType").getAsInt());
    }

    @Test
    public void editingAFencesNameKeepsItsAlarmType() {
        // A copy of fence 1 with its own id, name and alarmType 1 shows whether an edit keeps a
        // non-default type.
        JsonObject grandma = server.store.find("fences", "fenceId", 1).deepCopy();
        grandma.addProperty("fenceId", 9);
        grandma.addProperty("fenceName", "外婆家");
        grandma.addProperty("alarmType", 1); // 出围栏报警
        server.store.list("fences").add(grandma);
        YGGuardActivity guard = activeGuard().get();
        click(guard, R.id.guard_fence_list);
        FenceListActivity list = next(guard);
        RecyclerView fences = list.findViewById(R.id.fence_list);
        int position = 0;
        while (!"外婆家".equals(text(row(fences, position), R.id.fence_name))) position++;
        // The copy's row position depends on list order, so the loop above finds it by name.
        click(row(fences, position));
        NewFenceActivity edit = next(list);
        ShadowLooper.idleMainLooper();
        click(edit, R.id.new_fence_save);
        View form = popup().getContentView();
        assertEquals("出围栏报警", text(form, R.id.newfence_warning_type_tv));
        ((TextView) form.findViewById(R.id.newfence_name)).setText("奶奶家");
        click(form.findViewById(R.id.newfence_next));
        // grandma is the store's own object, so these asserts read the new name and the unchanged
        // type 1 the edit wrote.
        assertEquals("奶奶家", grandma.get("fenceName").getAsString());
        assertEquals(1, grandma.get("alarmType").getAsInt());
    }

    /**
     * Collects the store's fences with terId 1 in store order, so a newly added fence is the last
     * one. The list screen's row count is compared against this.
     */
    private static List<JsonObject> fencesOfCard() {
        List<JsonObject> fences = new ArrayList<>();
        for (JsonElement e : server.store.list("fences")) {
            if (e.getAsJsonObject().get("terId").getAsInt() == 1) fences.add(e.getAsJsonObject());
        }
        return fences;
    }
}
