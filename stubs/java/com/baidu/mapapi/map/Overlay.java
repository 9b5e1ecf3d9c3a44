// Baidu map SDK stand-in (its renderer, device and search cannot run here): something drawn on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map.changed();
            map = null;
        }
    }
}
