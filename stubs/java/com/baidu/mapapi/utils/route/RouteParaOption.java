// Baidu map SDK stand-in (its renderer, device and search cannot run here): the start and end of a route handed to
// the Baidu Maps app.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
    LatLng start, end;
    String startName, endName;

    public RouteParaOption startPoint(LatLng point) {
        start = point;
        return this;
    }

    public RouteParaOption startName(String name) {
        startName = name;
        return this;
    }

    public RouteParaOption endPoint(LatLng point) {
        end = point;
        return this;
    }

    public RouteParaOption endName(String name) {
        endName = name;
        return this;
    }
}
