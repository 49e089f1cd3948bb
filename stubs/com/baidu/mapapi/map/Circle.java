/* Stand-in for Baidu Map's Circle: a circle of a radius in metres round a centre, with its border and fill. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {

    private final LatLng center;
    private final int radius;
    private final Stroke stroke;
    private final int fillColor;

    Circle(LatLng center, int radius, Stroke stroke, int fillColor) {
        this.center = center;
        this.radius = radius;
        this.stroke = stroke;
        this.fillColor = fillColor;
    }

    /**
     * Only the centre and radius can be read back, while the SDK's Circle also has getters for its
     * stroke and fill.
     */
    public LatLng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }
}
