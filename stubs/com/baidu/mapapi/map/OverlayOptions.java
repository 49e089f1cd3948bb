/* Stand-in for Baidu Map's OverlayOptions: what to put on the map; the map makes the overlay from it. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
