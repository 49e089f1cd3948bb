/*
 * Sets up a map screen with zoom buttons hidden, rotation, compass and tilt gestures off, and only
 * pan and zoom gestures on; no data is loaded and no listeners are attached.
 */
package com.dormeno.main.home.guard;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.main.R;

public class NavigationActivity extends BaseActivity {

    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_navigation;
    }

    @Override
    protected void initView() {
        initMap();
    }

    /**
     * Same gesture setup as the track replay map, but without setting a starting zoom level.
     */
    private void initMap() {
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
    }

    @Override
    protected void initListener() {

    }
    @Override
    protected void initLocalData() {

    }

}
