// Baidu map SDK stand-in (its renderer, device and search cannot run here): a point of interest of the base map.
// The plain surface of this stand-in has none, so OnMapClickListener.onMapPoiClick is never called.
package com.baidu.mapapi.map;

public final class MapPoi {
}
