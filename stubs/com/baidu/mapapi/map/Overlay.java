/* Stand-in for Baidu Map's Overlay: something put on a map (BaiduMap.addOverlay) until it is removed. */
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;

    Overlay() {
    }

    public void remove() {
        if (map != null) {
            map.remove(this);
            map = null;
        }
    }
}
