/*
 * Lets the user place a circular fence on a Baidu map, or edit one passed in, and sends it to the
 * server. The fence is always drawn at the map's current center, with the seek bar giving its
 * radius in meters. initLocalData reads an optional fence from the intent, and bingData moves the
 * map, seek bar and label to it. It also fetches the student's location and drops a marker there.
 * Save opens PopUpNewFence, whose confirm callback calls addFence. centerLatlng, seekBarRadius and
 * fenceOverlay are shared by the map listener, the seek-bar handlers and the save path, so each
 * redraw uses the latest center and radius.
 */
package com.dormeno.main.home.guard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bean.GetFenceRes;
import com.bean.GetLoctionRes;
import com.bean.User;
import com.xw.repo.BubbleSeekBar;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.GlideUtils;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;

public class NewFenceActivity extends BaseActivity {

    /**
     * The map view must receive the activity's pause, resume, destroy and save-state calls, which
     * the lifecycle overrides at the end forward to it.
     */
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Kept so drawMarker can remove the previous marker before adding a new one, leaving at most
     * one on the map.
     */
    private Overlay markerOverlay;
    /**
     * The single fence circle; drawFence replaces it, and the map listener removes it while a
     * gesture is in progress.
     */
    private Overlay fenceOverlay;
    private BubbleSeekBar seekBar;

    /**
     * Held in a field so the confirm callback, created inside the constructor call, can dismiss
     * the same popup.
     */
    private PopUpNewFence popUpNewFence;

    //选中的圆形围栏半径
    private int seekBarRadius = 50;
    /**
     * Label showing seekBarRadius; every handler that changes the radius rewrites it in the same
     * format.
     */
    private TextView currentRadius;

    //返回的当前选中围栏的对象
    private GetFenceRes.FencesBean fencesBean;

    //孩子坐标
    private double latitude = 39.98871;
    /**
     * These defaults are replaced by the location from getLocation; they are only used to place
     * the marker.
     */
    private double longitude = 116.43234;

    //当前地图中心点坐标
    private LatLng centerLatlng;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_new_fence;
    }

    @Override
    protected void initView() {
        // initMap runs before the seek bar and label are looked up, and draws the first fence
        // using the default radius of 50.
        initMap();
        getTitleBar().setTitle("增加围栏");
        seekBar = findViewById(R.id.seek_bar);
        currentRadius = findViewById(R.id.current_radius);

        // Starts the label at the default of 50 so it matches the first circle.
        currentRadius.setText("当前半径: " + seekBarRadius + "M");

        setBodyInfo();
    }

    private void initMap() {
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        //去除本地地图缩放控件
        mMapView.showZoomControls(false);
        //设置地图缩放展示的数值大小
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));

        //设置地图手势状态
        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        //禁止旋转(重力感应也会旋转)
        mUiSettings.setRotateGesturesEnabled(false);
        //不显示指南针
        mUiSettings.setCompassEnabled(false);
        //禁止俯视
        mUiSettings.setOverlookingGesturesEnabled(false);
        //允许滑动
        mUiSettings.setScrollGesturesEnabled(true);
        //允许缩放
        mUiSettings.setZoomGesturesEnabled(true);

        // After zoomTo(18), the map's current target becomes the fence center, so the first circle
        // is 50 m around wherever the map opens.
        centerLatlng = mBaiduMap.getMapStatus().target;
        drawFence(centerLatlng, seekBarRadius);
    }

    public void setBodyInfo() {
        // Name and photo are filled in only when a student exists; otherwise the layout's defaults
        // stay.
        if (User.hasStudents()) {
            ImageView head = findViewById(R.id.new_fence_head);
            GlideUtils.showHead(NewFenceActivity.this, User.getStudent().getPhotoUrl(), head);
            ((TextView) findViewById(R.id.new_fence_name)).setText(User.getStudent().getUsername());
        }
    }

    @Override
    protected void initListener() {

        // Keeps the fence centered on the map: it is hidden when a move starts and redrawn at the
        // new target when the move ends.
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);

        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });

        seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Progress is used directly as the radius in meters.
                seekBarRadius = progress;

                currentRadius.setText("当前半径: " + seekBarRadius + "M");

                // Zooms out as the radius grows so the circle stays in view. For example, 750
                // gives 17, 2000 gives 15, 4000 gives 13, and anything under 500 returns to 18.
                if (seekBarRadius >= 500 && seekBarRadius < 1000) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
                } else if (seekBarRadius >= 1000 && seekBarRadius < 3000) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
                } else if (seekBarRadius >= 3000) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13));
                } else {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
                }

                drawFence(centerLatlng, progress);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        findViewById(R.id.seek_bar_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down by one meter but never below 50; from 51 it goes to 50 and then
                // stops.
                if (seekBar.getProgress() > 50) {
                    seekBarRadius = seekBar.getProgress() - 1;
                    seekBar.setProgress(seekBar.getProgress() - 1);
                    currentRadius.setText("当前半径: " + seekBarRadius + "M");
                }
            }
        });

        findViewById(R.id.seek_bar_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps up by one meter while the current progress is under 5050.
                if (seekBar.getProgress() < 5050) {
                    seekBarRadius = seekBar.getProgress() + 1;
                    seekBar.setProgress(seekBar.getProgress() + 1);
                    currentRadius.setText("当前半径: " + seekBarRadius + "M");
                }
            }
        });

        findViewById(R.id.seekbar_rl).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }));

        findViewById(R.id.new_fence_save).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fencesBean is null for a new fence, which tells the popup and addFence to create
                // rather than update. The popup starts from the current radius.
                popUpNewFence = new PopUpNewFence(NewFenceActivity.this, fencesBean, seekBarRadius,
                        new PopUpNewFence.CreatFenceListener() {
                            @Override
                            public void onConfirm(String tittle, String fenceShape, int radiu, int alarmType) {
                                // The circle is redrawn with the radius chosen in the popup, which
                                // may differ from the seek bar's value.
                                drawFence(centerLatlng, radiu);
                                popUpNewFence.dismiss();

                                //下发指令
                                addFence(tittle, radiu, alarmType);
                            }
                        });
                popUpNewFence.showPopupWindow();
            }
        }));

        // Reset returns the radius to 50 and redraws at the current center; the map is not moved.
        findViewById(R.id.new_fence_reset).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBarRadius = 50;
                seekBar.setProgress(50);
                currentRadius.setText("当前半径: " + seekBarRadius + "M");
                drawFence(centerLatlng, seekBarRadius);
            }
        }));
    }

    /**
     * Encodes the fence as "lat,lng;radius" from the current map center. For example, center
     * 39.98871,116.43234 with radius 200 becomes "39.98871,116.43234;200", the same form that
     * bingData parses.
     */
    private void addFence(String name, int radius, int alarmType) {
        StringBuilder region = new StringBuilder();
        region.append(centerLatlng.latitude);
        region.append(",");
        region.append(centerLatlng.longitude);
        region.append(";");
        region.append(radius);

        showLoading();
        // A fence passed in means edit mode, so the existing id is updated; otherwise a new fence
        // is added for the student's terminal.
        if (fencesBean != null) {
            new Action().upDateFence(fencesBean.getFenceId(), User.getStudent().getTerId(), name, alarmType, region.toString(), this, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel serverModel) {
                    hideLoading();
                    showErrorTip(serverModel.getMessage());

                    // Only the update path sets RESULT_OK before closing; the add path just
                    // finishes.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(ServerModel serverModel) {
                    hideLoading();
                    // Code 403 is treated as an expired login: a tip is shown, LoginActivity is
                    // opened and this screen closes. Any other error shows the server's message.
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(NewFenceActivity.this, LoginActivity.class));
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
        } else {
            // With no student, nothing is sent and the loading indicator is only cleared.
            if (User.hasStudents()) {
                new Action().addFence(User.getStudent().getTerId(), name, alarmType, region.toString(), this, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel serverModel) {
                        hideLoading();
                        showErrorTip(serverModel.getMessage());
                        finish();
                    }

                    @Override
                    public void onError(ServerModel serverModel) {
                        hideLoading();
                        if (serverModel.getCode() == 403) {
                            showErrorTip("登录过期");
                            startActivity(new Intent(NewFenceActivity.this, LoginActivity.class));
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
            } else {
                hideLoading();
            }
        }
    }

    @Override
    protected void initLocalData() {
        //获取传过来的序列化对象
        fencesBean = (GetFenceRes.FencesBean) getIntent().getSerializableExtra("EDIT_FENCE");
        //绑定对象
        bingData(fencesBean);

        showLoading();
        new Action().getLocation(User.getStudent().getAssociatedId(), this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                GetLoctionRes getLoctionRes = (GetLoctionRes) serverModel.getData();
                // A null payload leaves the default coordinates in place and draws no marker.
                if (getLoctionRes != null) {
                    latitude = getLoctionRes.getBLat();
                    longitude = getLoctionRes.getBLng();
                    drawMarker(new LatLng(latitude, longitude));
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(NewFenceActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                // A transport failure only clears loading here, with no tip, unlike addFence which
                // calls showNoResponse.
                hideLoading();
            }
        });
    }

    private BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {
            // The circle is removed at the start of a move so a stale one is not shown;
            // onMapStatusChangeFinish draws the replacement.
            if (fenceOverlay != null) {
                fenceOverlay.remove();
            }
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus arg0) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // The new target becomes the fence center used by later redraws and by addFence.
            centerLatlng = mapStatus.target;
            //移动或者缩放结束后在新的中心点绘制围栏
            drawFence(centerLatlng, seekBarRadius);
        }
    };

    /**
     * Parses a region such as "39.9,116.4;300" into center 39.9,116.4 and radius 300, then applies
     * them to the seek bar, label and map. A region without ";" is ignored. A number that fails to
     * parse is caught and logged, and steps before the failure, such as a new centerLatlng, stay
     * in effect.
     */
    private void bingData(GetFenceRes.FencesBean fencesBean) {
        if (fencesBean != null) {
            String region = fencesBean.getBRegion();
            try {
                if (region.contains(";")) {
                    //半径
                    String radiusText = region.substring(region.indexOf(";") + 1);
                    //截取中心点
                    String center = region.substring(0, region.indexOf(";"));
                    if (region.contains(",")) {
                        String[] split = center.split(",");
                        //围栏圆心
                        centerLatlng = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
                    }

                    seekBarRadius = Integer.parseInt(radiusText);

                    seekBar.setProgress(seekBarRadius);

                    currentRadius.setText("当前半径: " + seekBarRadius + "M");

                    // Moving the map makes the edited fence the map center. If the move triggers
                    // the map listener, it redraws at that same center.
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(centerLatlng));

                    drawFence(centerLatlng, seekBarRadius);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void drawMarker(LatLng latLng) {
        // Only one marker is kept; the old one is removed before the new one is added.
        if (markerOverlay != null) {
            markerOverlay.remove();
        }

        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        //图标
        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_markx));
        //是否可拖动
        options.draggable(true);
        // Anchors at the bottom center so the tip of the icon sits on the location.
        options.anchor(0.5f, 1f);
        //动画
        options.animateType(MarkerOptions.MarkerAnimateType.grow);
        //不平贴地图
        options.flat(false);
        options.zIndex(9);
        markerOverlay = mBaiduMap.addOverlay(options);

        // Only when creating a new fence does the map center on the child's position. When
        // editing, the map stays on the fence center so the saved region is not shifted.
        if (fencesBean == null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * 以给定中心点和半径绘制圆形围栏，每次变动时重绘。
     */
    private void drawFence(LatLng pt1, int radius) {
        // Removing the old circle first keeps exactly one fence overlay, which the map listener
        // can then hide on its own.
        if (fenceOverlay != null) {
            fenceOverlay.remove();
        }

        OverlayOptions polygonOption = new CircleOptions()
                .center(pt1)
                .radius(radius)
                .stroke(new Stroke(2, 0xAAFEBF0D))
                .fillColor(0x88F4CA55);
        fenceOverlay = mBaiduMap.addOverlay(polygonOption);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each lifecycle override first calls super, then passes the same event to the map view.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

}
