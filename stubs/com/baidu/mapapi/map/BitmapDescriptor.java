/* Stand-in for Baidu Map's BitmapDescriptor: a marker's icon, by its drawable resource. */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
