// Baidu map SDK stand-in (its renderer, device and search cannot run here): the map's controls.
package com.baidu.mapapi.map;

import android.graphics.Point;

public class UiSettings {
    Point compassPosition;

    UiSettings() {
    }

    public void setCompassPosition(Point position) {
        compassPosition = position;
    }
}
