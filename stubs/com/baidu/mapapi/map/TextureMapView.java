/*
 * Stand-in for Baidu Map's TextureMapView, a renderer that no registry serves (the SDK is not on Maven Central)
 * and that needs the maker's map service: a plain blank view that holds the map object (BaiduMap) keeping what the
 * code puts on the map. Nothing is drawn, so the lifecycle calls have nothing to do. Only the members the app calls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class TextureMapView extends View {

    private final BaiduMap map = new BaiduMap();

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No zoom buttons are drawn. */
    public void showZoomControls(boolean show) {
    }

    /** The map's state lives in its map object as long as the view does. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
