/*
 * Replays a student's recorded track on a map. A time range picked in the popup is sent to the
 * server, and the returned points are drawn as a full route with start and end markers. A
 * background thread then moves an arrow marker along the route one segment at a time, posting each
 * marker move to the main looper and drawing each passed segment as its own overlay. The play
 * button, the popup and that thread share isPlaying, canBreak and the resume index startIndex, so
 * pausing keeps the place and playing again continues from it. stopMoving must run before a new
 * thread starts or the map is destroyed.
 */
package com.dormeno.main.home.guard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bean.GetTrackRes;
import com.bean.User;
import com.blankj.utilcode.util.StringUtils;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.GlideUtils;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;

import java.util.ArrayList;
import java.util.List;

public class GuardPathActivity extends BaseActivity {

    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private View guardPathPlayer;
    private PopUpPath popUpPath;
    /**
     * Read and written by both the UI thread and the mover thread, hence volatile; true while the
     * button shows the pause icon.
     */
    private volatile boolean isPlaying = false;
    /**
     * Set by the pause click; the mover thread checks it only at the start of each segment, so the
     * arrow finishes its current segment before stopping.
     */
    private volatile boolean canBreak = false;
    /**
     * Index of the segment playback resumes from; the mover thread stores the segment it stopped
     * at here and resets it to 0 once it reaches the last segment.
     */
    private int startIndex = 0;
    //移动轨迹的覆盖物
    private Polyline mVirtureRoad;
    private Marker mMoveMarker;
    /**
     * Step length in degrees along a segment; getXMoveDistance turns it into the latitude step for
     * each animation tick.
     */
    private static final double DISTANCE = 0.001;
    /**
     * Milliseconds the mover thread sleeps between marker steps.
     */
    private static final int TIME_INTERVAL = 40;
    /**
     * Bound to the main looper in initMap, so marker updates from the mover thread run on the UI
     * thread.
     */
    private Handler mHandler;
    private TextView pathLocation;
    private TextView pathGpsid;
    private TextView pathComtime;
    /**
     * Overlays for segments already passed; cleared only when playback starts from segment 0, so
     * resuming keeps the part already drawn.
     */
    private List<Overlay> overlays = new ArrayList<>();
    //起点和终点的覆盖物
    private List<Overlay> endMarkers = new ArrayList<>();
    //回放轨迹的线程
    private Thread mover;
    private GetTrackRes getTrackRes;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_guard_path;
    }

    @Override
    protected void initView() {
        initMap();
        getTitleBar().setTitle("轨迹回放");
        getTitleBar().setRightText("选择时间");
        guardPathPlayer = findViewById(R.id.guard_path_player);
        pathLocation = findViewById(R.id.path_location);
        pathGpsid = findViewById(R.id.path_gpsid);
        pathComtime = findViewById(R.id.path_comtime);
        setBodyInfo();
    }

    public void setBodyInfo() {
        if (User.hasStudents()) {
            GlideUtils.showHead(this, User.getStudent().getPhotoUrl(), (ImageView) findViewById(R.id.new_fence_head));
            ((TextView) findViewById(R.id.new_fence_name)).setText(User.getStudent().getUsername());
            pathGpsid.setText(User.getStudent().getAssociatedId());
        }
    }

    private void initMap() {
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
        mMapView.showZoomControls(false);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
        getTitleBar().setOnClickRightListener(new CommonTitleBar.OnTitleBarClickRightListener() {
            @Override
            public void onClickRightBtn() {
                showPathPopup();
            }
        });
        guardPathPlayer.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no track loaded, the state is reset so the next load starts from the first
                // segment.
                if(getTrackRes==null||getTrackRes.getTracks().size()<1){
                    showErrorTip("暂无轨迹");
                    isPlaying = false;
                    canBreak=false;
                    startIndex = 0;
                    guardPathPlayer.setBackgroundResource(R.mipmap.guard_path_play);
                }else {
                    if (isPlaying) {
                	    // Pausing only raises canBreak; the thread ends at the next segment
                	    // boundary and records where it stopped.
                	    canBreak=true;
                        guardPathPlayer.setBackgroundResource(R.mipmap.guard_path_play);
                    } else {
                        guardPathPlayer.setBackgroundResource(R.mipmap.guard_path_puse);
                        canBreak=false;
                        moveLooper(getTrackRes);
                    }
                    // Flips after either branch, so the flag matches the icon just set.
                    isPlaying = !isPlaying;
                }
            }
        }));
    }

    @Override
    protected void initLocalData() {

    }

    /**
     * The loading indicator is hidden in each of the three callbacks.
     */
    private void loadPath(long start, long over) {
        showLoading();
        if (User.hasStudents()) {
            Action action = new Action();
            action.getTrack(User.getStudent().getAssociatedId(), start, over, this, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel serverModel) {
                    hideLoading();
                    getTrackRes = (GetTrackRes) serverModel.getData();
                    // A null body or an empty list shows the no-track tip and leaves the map
                    // empty; otherwise drawing and playback start at once.
                    if (getTrackRes == null||getTrackRes.getTracks().size()<1) {
                        showErrorTip("暂无轨迹");
                    } else {
                        initRoadData(getTrackRes);
                    }
                }

                @Override
                public void onError(ServerModel serverModel) {
                    hideLoading();
                    // Code 403 is treated as an expired login: the user is sent to the login
                    // screen and this screen closes.
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(GuardPathActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        showErrorTip(serverModel.getMessage());
                    }
                }

                @Override
                public void onFail() {
                    hideLoading();
                    showNoResponse();
                }
            });
        }
    }

    /**
     * Expects at least one point. It centres the map on the first point, marks the first and last
     * points, draws the whole route, places the arrow on the first point turned toward the second,
     * and starts playback.
     */
    private void initRoadData(GetTrackRes trackRes) {
        List<GetTrackRes.Track> tracks = trackRes.getTracks();
        GetTrackRes.Track start = tracks.get(0);
        GetTrackRes.Track over = tracks.get(tracks.size() - 1);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(start.getBLat(), start.getBLng())));
        drawMarker(new LatLng(start.getBLat(), start.getBLng()), R.mipmap.guard_path_start);
        drawMarker(new LatLng(over.getBLat(), over.getBLng()), R.mipmap.guard_path_over);
        List<LatLng> polylines = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            polylines.add(new LatLng(tracks.get(i).getBLat(), tracks.get(i).getBLng()));
        }
        OverlayOptions mOverlayOptions = new PolylineOptions()
                .points(polylines)
                .width(15)
                .color(getResources().getColor(R.color.button_e_text));
        // Kept because its point list is the source of every segment the mover thread walks.
        mVirtureRoad = (Polyline) mBaiduMap.addOverlay(mOverlayOptions);

        //添加在地图上移动的marker
        OverlayOptions markerOptions = new MarkerOptions().flat(true)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.guardpath_arrow))
                .position(polylines.get(0))
                .rotate(polylines.size() > 1 ? (float) getAngle(0) : 0)
                .perspective(false);
        mMoveMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
        moveLooper(trackRes);
    }

    /**
     * Throws when the index is the last point, since there is no following point to aim at.
     */
    private double getAngle(int startIndex) {
        if ((startIndex + 1) >= mVirtureRoad.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
        LatLng endPoint = mVirtureRoad.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    /**
     * Returns the arrow rotation in degrees: 0 for due north and 180 for due south on a vertical
     * line. For example, from (0,0) to (1,1) the slope is 1, the latitude change times the slope
     * is positive so nothing is added, and atan gives 45, so the result is 45 - 90 = -45.
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint ) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        // Adds 180 when the latitude change and the slope have opposite signs, which happens when
        // the segment heads west, a case atan alone can't tell apart from east.
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        return 180 * (radio / Math.PI) + deltAngle - 90;
    }

    /**
     * Intercept b of the line latitude = slope × longitude + b through the point; the mover uses
     * it to find the longitude for each stepped latitude.
     */
    private double getInterception(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    private double getSlope(int startIndex) {
        if ((startIndex + 1) >= mVirtureRoad.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
        LatLng endPoint = mVirtureRoad.getPoints().get(startIndex + 1);
        return getSlope(startPoint, endPoint);
    }

    /**
     * Latitude change per longitude change; Double.MAX_VALUE marks a vertical segment with equal
     * longitudes.
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude);

    }

    /**
     * Latitude step that keeps each move along the segment about DISTANCE long: DISTANCE × |slope|
     * / √(1 + slope²). With slope 1 it is 0.001 / √2 ≈ 0.000707; a vertical segment steps the full
     * DISTANCE.
     */
    private double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * Stops any running mover first, so only one thread drives the marker at a time, then starts a
     * new one from startIndex.
     */
    public void moveLooper(GetTrackRes trackRes) {
        stopMoving();
        // Removes the passed-segment overlays only on a fresh start and keeps them when resuming.
        if (startIndex == 0) {
            if (overlays.size() > 0) {
                for (Overlay o : overlays) {
                    if (o != null)
                        o.remove();
                }
                overlays.clear();
            }
        }
        mover = new Thread() {
            String comTime;

            public void run() {
                // Walks segment i to i+1 of the drawn route, starting where the last run stopped.
                for (int i = startIndex; i < mVirtureRoad.getPoints().size() - 1; i++) {
                    // Records the segment it stopped at so the next play resumes there.
                    if (canBreak || isInterrupted()) {
                        startIndex = i;
                        break;
                    } else if (i == mVirtureRoad.getPoints().size() - 2) {
                        startIndex = 0;
                        canBreak = false;
                        isPlaying = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                guardPathPlayer.setBackgroundResource(R.mipmap.guard_path_play);
                            }
                        });
                    }
                    final LatLng startPoint = mVirtureRoad.getPoints().get(i);
                    final LatLng endPoint = mVirtureRoad.getPoints().get(i + 1);
                    if (i == mVirtureRoad.getPoints().size() - 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (trackRes.getTracks().size() == mVirtureRoad.getPoints().size()) {
                                    String comTime = trackRes.getTracks().get(mVirtureRoad.getPoints().size() - 1).getComTime();
                                    //定位到最后点的名字
                                    pathLocation.setText(mVirtureRoad.getPoints().get(mVirtureRoad.getPoints().size() - 1).toString());
                                    pathComtime.setText(StringUtils.isEmpty(comTime) ? "暂无信息" : comTime);
                                }
                            }
                        });
                    } else {
                        // Times are read by index only when the server list and the polyline have
                        // the same length; otherwise comTime keeps its earlier value, null at
                        // first, which shows the no-info text.
                        if (trackRes.getTracks().size() == mVirtureRoad.getPoints().size()) {
                            comTime = trackRes.getTracks().get(i).getComTime();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the raw coordinates of the segment start as the location
                                // text.
                                pathLocation.setText(startPoint.toString());
                                pathComtime.setText(StringUtils.isEmpty(comTime) ? "暂无信息" : comTime);
                            }
                        });
                    }
                    // Each passed segment becomes its own two-point overlay, drawn over the full
                    // route.
                    ArrayList<LatLng> datas = new ArrayList<>();
                    datas.add(startPoint);
                    datas.add(endPoint);
                    OverlayOptions ooPolyLines = new PolylineOptions()
                            .points(datas)
                            .width(15)
                            .color(getResources().getColor(R.color.error_text));
                    Overlay overlay = mBaiduMap.addOverlay(ooPolyLines);
                    overlays.add(overlay);
                    //设置marker的位置为动画的起始点
                    mMoveMarker.setPosition(startPoint);
                    //marker的旋转角度根据轨迹节点的下一个节点确定
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMapView != null) {
                                mMoveMarker.setRotate((float) getAngle(startPoint, endPoint));
                            }
                        }
                    });

                    // isReverse means the segment heads south, so latitude falls by xMoveDistance
                    // each step; otherwise the step is negated and latitude rises.
                    double slope = getSlope(startPoint, endPoint);
                    boolean isReverse = (startPoint.latitude > endPoint.latitude);
                    double intercept = getInterception(slope, startPoint);
                    double xMoveDistance = isReverse ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);
                    // Steps latitude from the start until it passes the end latitude. A slope of 0
                    // (same latitude) skips the loop, so the arrow jumps to the next segment. For
                    // example, slope 1 and a latitude rise of 0.01 give about 15 steps of
                    // 0.000707, roughly 0.6 s at 40 ms each.
                    for (double j = startPoint.latitude; slope != 0 && j > endPoint.latitude == isReverse; j = j - xMoveDistance) {
                        LatLng latLng;
                        if (slope != Double.MAX_VALUE) {
                            // Longitude comes from the line equation: (latitude - intercept) /
                            // slope.
                            latLng = new LatLng(j, (j - intercept) / slope);
                        } else {
                            latLng = new LatLng(j, startPoint.longitude);
                        }
                        final LatLng finalLatLng = latLng;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mMapView != null) {
                                    mMoveMarker.setPosition(finalLatLng);
                                }
                            }
                        });
                        // An interrupt from stopMoving during sleep clears the flag, so it is set
                        // again before leaving the inner loop; the outer loop then sees it and
                        // records startIndex.
                        try {
                            Thread.sleep(TIME_INTERVAL);
                        } catch (InterruptedException e) {
                            interrupt();
                            break;
                        }
                    }
                }
            }
        };
        mover.start();
    }

    /** Stops the replay still moving, at the point it has come to. */
    private void stopMoving() {
        if (mover != null) {
            mover.interrupt();
            try {
                // Waits for the thread to finish, so callers can reset state or destroy the map
                // without it still running.
                mover.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Start and end markers are kept in endMarkers so onConfirm can remove them before a new track
     * is drawn.
     */
    private void drawMarker(LatLng latLng, int drawable) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(drawable));
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.perspective(false);
        endMarkers.add(mBaiduMap.addOverlay(markerOptions));
    }

    /**
     * Toggles the time popup: a new one is built when none is open, otherwise the open one is
     * closed.
     */
    private void showPathPopup() {
        if (popUpPath == null || !popUpPath.isShowing()) {
            popUpPath = new PopUpPath(this, new PopUpPath.PathPlaybackListener() {
                @Override
                public void onConfirm(long start, long over, boolean isLBS) {
                    // Clears the previous replay completely, then sets the pause icon and
                    // isPlaying because a successful load starts playback by itself; the
                    // passed-segment overlays go in moveLooper, since startIndex is 0.
                    stopMoving();
                    if (mMoveMarker != null) {
                        mMoveMarker.remove();
                    }
                    if (mVirtureRoad != null) {
                        mVirtureRoad.remove();
                    }
                    for (Overlay o : endMarkers) {
                        o.remove();
                    }
                    endMarkers.clear();
                    startIndex = 0;
                    isPlaying = true;
                    canBreak=false;
                    guardPathPlayer.setBackgroundResource(R.mipmap.guard_path_puse);
                    loadPath(start, over);
                    popUpPath.dismiss();
                }
            });
            popUpPath.showPopupWindow();
        } else {
            popUpPath.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Opens the time picker by itself the first time the window gains focus, since popUpPath
        // is null only until the first popup is built.
        if (hasFocus) {
            if (popUpPath == null) {
                showPathPopup();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The mover thread is stopped before the map view is destroyed, since it works on the
        // map's overlays and marker.
        stopMoving();
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view gets the activity's lifecycle calls here and in onPause,
        // onSaveInstanceState and onDestroy.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
