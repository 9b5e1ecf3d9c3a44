// Baidu map SDK stand-in (its renderer, device and search cannot run here): a marker; its MapView shows it as a
// clickable icon.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final MarkerOptions mOptions;
    BitmapDescriptor icon;

    Marker(MarkerOptions options) {
        mOptions = options;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public int getZIndex() {
        return mOptions.zIndex;
    }

    public Bundle getExtraInfo() {
        return mOptions.extraInfo;
    }

    public String getTitle() {
        return mOptions.title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) {
            map.changed();
        }
    }
}
