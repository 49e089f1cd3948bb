/*
 * Shows where the current student's GPS device is on a Baidu map and offers a right-side drawer
 * with path, fence and navigation actions. initView sets up the map and views, and initListener
 * wires the title bar, marker and drawer items. The data flow starts each time the window gains
 * focus while isShow is false: setStudent either prompts the user to link or pay for a device, or
 * fills in the student header and calls loadData. loadData fetches the location, stores it in
 * getLoctionRes, latitude and longitude, then places a single marker through queryLocation and
 * opens its info window through showInfoWindow. The map view's lifecycle callbacks are forwarded
 * from the activity's own.
 */
package com.dormeno.main.home.guard;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bean.GetLoctionRes;
import com.bean.Students;
import com.bean.User;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.AppUtils;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.GlideUtils;
import com.dormeno.common.utils.StringUtli;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.PopUp.PopUpMenu;
import com.dormeno.main.R;
import com.dormeno.main.mine.buy.BuyActivity;
import com.dormeno.main.mine.relevancechild.RelevanceChildActivity;

public class YGGuardActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    private TextView guardDeviceType;
    private View guardMenu;
    /**
     * Tracks whether the location info window is currently open, so marker clicks and opening the
     * drawer can toggle it or hide it.
     */
    private boolean isShowInfo = false;
    /**
     * Starting coordinates that the navigation intents use until a successful loadData overwrites
     * them with the device's position.
     */
    private double latitude = 39.98871;
    private double longitude = 116.43234;
    /**
     * Guards setStudent: while true, regaining window focus does not re-run the student check, so
     * prompts and location loads are not repeated on every focus change.
     */
    private boolean isShow = false;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_ygguard;
    }

    private BaiduMap mBaiduMap;
    private View inflate;
    private Overlay overlay;
    private TextureMapView mMapView;
    private GetLoctionRes getLoctionRes;
    private NotificationManager notificationManager;

    /**
     * Held in a field so the navigation choice callback can dismiss the same popup it was created
     * with.
     */
    private PopUpNavigation popUpNavigation;

    @Override
    protected void initView() {
        getTitleBar().setTitle("云谷卫士");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs before the listeners are wired, because initListener registers the marker click
        // listener on mBaiduMap, which is only assigned here.
        initMap();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.toolbar);
        guardDeviceType = (TextView) findViewById(R.id.guard_device_type);
        guardMenu = findViewById(R.id.guard_menu);
        ((TextView) findViewById(R.id.drawer_time)).setText(TimeUtils.getNowString());
    }

    private void initMap() {
        //获取地图控件引用
        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        // Starts at zoom level 18; scroll and zoom gestures stay enabled below, while rotation,
        // overlook and the compass are turned off to keep the map flat and north-up.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
    }

    /**
     * Chooses one of three states for the currently selected student: no associated device id, a
     * GPS status other than 2, or a usable device. With no students at all, it only locks the
     * drawer and hides the menu, and it leaves isShow false, so this branch runs again on every
     * focus gain.
     */
    public void setStudent() {
        if (User.hasStudents()) {
            Students students = User.getStudent();
            // An empty associated id takes priority: the payment check below is reached only when
            // an id is set.
            if (StringUtils.isEmpty(User.getStudent().getAssociatedId())) {
                guardMenu.setVisibility(View.GONE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                ((TextView) findViewById(R.id.lactation_info_coding)).setText("未设置");
                // Set before the prompt is shown so the prompt's own focus changes do not trigger
                // setStudent again.
                isShow = true;
                CommonTip commonTip = new CommonTip(this, new CommonTip.NoGpsListener() {
                    @Override
                    public void onConfirm() {
                        // Cleared only on confirm, so after returning from the linking screen the
                        // next focus gain re-checks the student. Cancel leaves isShow true, so the
                        // prompt is not shown again.
                        isShow = false;
                        if (overlay != null) {
                            overlay.remove();
                        }
                        startActivity(new Intent(YGGuardActivity.this, RelevanceChildActivity.class));
                    }

                    @Override
                    public void onCancel() {
                        if (overlay != null) {
                            overlay.remove();
                        }
                    }
                });
                commonTip.setTitle("GPS绑定提示");
                String content = "尚未绑定GPS设备卡，请去“我的”中关联";
                // Colours the character range 13 to 17 of the message with the highlight colour;
                // changing the message text means these indices must be updated.
                commonTip.setContent(StringUtli.setTextColor(content, 13, 17, getResources().getColor(R.color.button_e_text)));
                commonTip.showPopupWindow();
            } else if (User.getStudent().getGpsStatus() != 2) {
                guardMenu.setVisibility(View.GONE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                isShow = true;
                CommonTip commonTip = new CommonTip(this, new CommonTip.NoGpsListener() {
                    @Override
                    public void onConfirm() {
                        // As in the linking prompt, only confirm re-arms the check, so the student
                        // is re-evaluated after coming back from the purchase screen.
                        isShow = false;
                        if (overlay != null) {
                            overlay.remove();
                        }
                        startActivity(new Intent(YGGuardActivity.this, BuyActivity.class));
                    }

                    @Override
                    public void onCancel() {
                        if (overlay != null) {
                            overlay.remove();
                        }
                    }
                });
                commonTip.setTitle("GPS购买提示");
                String content = "使用云谷卫士需要每月支付10元服务费";
                // Highlights characters 12 to 14 of this message; the range is tied to this exact
                // string.
                commonTip.setContent(StringUtli.setTextColor(content, 12, 14, getResources().getColor(R.color.button_e_text)));
                commonTip.showPopupWindow();
            } else {
                // Usable-device branch: unlocks the drawer, shows the student's photo, name and
                // device id, then starts the location request.
                GlideUtils.showHead(this, students.getPhotoUrl(), (ImageView) findViewById(R.id.guard_head));
                ((TextView) findViewById(R.id.guard_name)).setText(students.getUsername());
                guardMenu.setVisibility(View.VISIBLE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                ((TextView) findViewById(R.id.lactation_info_coding)).setText(students.getAssociatedId());
                isShow = true;
                loadData();
            }
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            guardMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus-driven rather than onResume-driven, so the check runs after the window is visible
        // and again after returning from other screens, dialogs or popups, but only while isShow
        // is false.
        if (hasFocus && !isShow) {
            setStudent();
        }
    }

    @Override
    protected void initListener() {
        if (User.hasStudents()) {
            // The student switcher button is shown only when more than one student is available.
            if (User.getStudents().size() > 1) {
                getTitleBar().setRightShow();
            }
            getTitleBar().setLeftText(User.getStudent().getUsername());
        }
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
        getTitleBar().setOnClickRightBtnListener(new CommonTitleBar.OnTitleBarClickRightBtnListener() {
            @Override
            public void onClickRightBtn() {
                PopUpMenu popUpMenu = new PopUpMenu(YGGuardActivity.this, User.getStudents(), User.getCurrentStudents(), new PopUpMenu.PopUpMenuClickListener() {
                    @Override
                    public void onClick(int s) {
                        // After the selection changes, isShow is reset so the next window focus
                        // gain runs setStudent and loads the newly selected student's location.
                        User.setCurrentStudents(s);
                        isShow = false;
                        getTitleBar().setLeftText(User.getStudent().getUsername());
                    }
                });
                popUpMenu.showPopupWindow(getTitleBar());
            }
        });
        mBaiduMap.setOnMarkerClickListener(markerClickListener);
        // A click anywhere on the title bar closes the activity, the same as the left back button.
        getTitleBar().setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }));
        guardMenu.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                // Closes an open info window so it does not stay on the map behind the drawer.
                if (isShowInfo) {
                    mBaiduMap.hideInfoWindow();
                    isShowInfo = !isShowInfo;
                }
            }
        }));
        findViewById(R.id.guard_path).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                startActivity(new Intent(YGGuardActivity.this, GuardPathActivity.class));
            }
        }));
        findViewById(R.id.guard_fence_list).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                startActivity(new Intent(YGGuardActivity.this, FenceListActivity.class));
            }
        }));
        findViewById(R.id.guard_new_fence).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                startActivity(new Intent(YGGuardActivity.this, NewFenceActivity.class));
            }
        }));
        findViewById(R.id.guard_navigation).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                // Checked in order: a marker must have been placed, a supported map app must be
                // installed, and a location response must be stored; each failure shows its own
                // tip instead of the popup.
                if (overlay == null) {
                    showErrorTip("定位查询失败");
                } else {
                    if (hasMap()) {
                        if (getLoctionRes != null) {
                            popUpNavigation = new PopUpNavigation(YGGuardActivity.this, new PopUpNavigation.NavigationListener() {
                                @Override
                                public void onConfirm(int CHOICE) {
                                    popUpNavigation.dismiss();
                                    if (CHOICE == PopUpNavigation.BAIDU_MAP) {
                                        Intent i1 = new Intent();
                                        // Opens the external app at the stored coordinates; with
                                        // the starting values the URI ends in
                                        // location=39.98871,116.43234.
                                        i1.setData(Uri.parse("baidumap://map/geocoder?location=" + latitude + "," + longitude));
                                        startActivity(i1);
                                    } else if (CHOICE == PopUpNavigation.GAODU_MAP) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        intent.addCategory("android.intent.category.DEFAULT");
                                        // Builds a navigation URI for the second supported app,
                                        // with latitude and longitude passed as separate lat and
                                        // lon parameters.
                                        Uri uri = Uri.parse("androidamap://navi?sourceApplication=ygxt&poiname=fangheng&lat="
                                                + latitude + "&lon=" + longitude + "&dev=1&style=2");
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }
                            });
                            popUpNavigation.showPopupWindow();
                        } else {
                            showErrorTip("请先获取目标位置信息");
                        }
                    } else {
                        showErrorTip("手机上未安装地图应用,请先安装地图应用");
                    }
                }
            }
        }));
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * True when either of the two map-app packages is installed. The navigation popup still offers
     * both choices, so picking the app that is not installed is not checked here.
     */
    private boolean hasMap() {
        return AppUtils.isAppInstalled(this, "com.baidu.BaiduMap") ||
                AppUtils.isAvilible(this, "com.autonavi.minimap");
    }

    /**
     * Toggles the info window on each marker tap. It reopens the window only when location data
     * exists, because showInfoWindow reads getLoctionRes. Returning true consumes the click so the
     * map does not handle it further.
     */
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (isShowInfo) {
                mBaiduMap.hideInfoWindow();
                isShowInfo = !isShowInfo;
            } else {
                if (getLoctionRes != null) {
                    showInfoWindow(marker.getPosition());
                }
            }
            return true;
        }
    };

    /**
     * Replaces any previous marker so at most one marker from this method is on the map, then
     * recentres the map on the point without changing the zoom.
     */
    private void queryLocation(LatLng latLng) {
        if (overlay != null) {
            overlay.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_markx));
        markerOptions.draggable(false);
        // Anchors the icon at its bottom centre, so the tip of the icon sits on the coordinate
        // rather than the icon's centre.
        markerOptions.anchor(0.5f, 1);
        markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
        markerOptions.flat(false);
        markerOptions.zIndex(9);
        overlay = mBaiduMap.addOverlay(markerOptions);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }


    @Override
    protected void initLocalData() {

    }

    /**
     * Requests the location for the current student's associated device id, with a loading
     * indicator that every callback hides again.
     */
    private void loadData() {
        showLoading();
        new Action().getLocation(User.getStudent().getAssociatedId(), YGGuardActivity.this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                getLoctionRes = (GetLoctionRes) serverModel.getData();
                // A null payload leaves the previous coordinates and marker untouched and shows no
                // tip.
                if (getLoctionRes != null) {
                    guardDeviceType.setText(bindRunStatus(getLoctionRes.getRunStatus()));
                    latitude = getLoctionRes.getBLat();
                    longitude = getLoctionRes.getBLng();
                    // The marker is placed before the info window opens, so the window appears at
                    // the new position and isShowInfo ends up true.
                    queryLocation(new LatLng(latitude, longitude));
                    showInfoWindow(new LatLng(latitude, longitude));
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                // A 403 response sends the user to the login screen and closes this activity.
                // Other errors only show the server's message.
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(YGGuardActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                // A failed request only removes the loading indicator; no tip is shown and the
                // previous location stays on the map.
                hideLoading();
            }
        });
    }

    /**
     * 显示弹出框窗口
     */
    private void showInfoWindow(LatLng pt) {
        // Inflates a fresh view on every call and fills it from getLoctionRes, so callers must
        // ensure getLoctionRes is non-null. The device time is written into two fields.
        inflate = View.inflate(this, R.layout.layout_location_info, null);
        ((TextView) inflate.findViewById(R.id.lactation_info_coding)).setText(User.getStudent().getAssociatedId());
        ((TextView) inflate.findViewById(R.id.lactation_info_time)).setText(getLoctionRes.getComTime());
        ((TextView) inflate.findViewById(R.id.call_time)).setText(getLoctionRes.getComTime());
        ((TextView) inflate.findViewById(R.id.lactation_info_detail)).setText(getLoctionRes.getAddr().getDetail());
        ((TextView) inflate.findViewById(R.id.call_type)).setText(bindRunStatus(getLoctionRes.getRunStatus()));
        // The third argument is the info window's vertical offset from the given point, which
        // keeps the popup clear of the marker icon.
        InfoWindow mInfoWindow = new InfoWindow(inflate, pt, -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
        isShowInfo = true;
    }

    /**
     * Maps the device run status to a display label: 1 and 2 each have their own label, and 3 and
     * any other value, including 0 or negative numbers, get the same label.
     */
    public String bindRunStatus(int runStatus) {
        String RunStatus;
        switch (runStatus) {
            case 1:
                RunStatus = "移动中";
                break;
            case 2:
                RunStatus = "停止";
                break;
            case 3:
                RunStatus = "离线";
                break;
            default:
                RunStatus = "离线";
                break;
        }
        return RunStatus;
    }

    @Override
    protected void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        // The map view must receive the state bundle and the resume, pause and destroy callbacks
        // below to save and release its resources along with the activity.
        mMapView.onSaveInstanceState(paramBundle);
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
