// Baidu map SDK stand-in (its renderer, device and search cannot run here): hands a driving route to the Baidu Maps
// app through an ACTION_VIEW intent
// "baidumap://map/direction?origin=latlng:LAT,LNG|name:START&destination=...&mode=driving".
package com.baidu.mapapi.utils.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapRoutePlan {
    public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
                + point(option.start, option.startName) + "&destination="
                + point(option.end, option.endName) + "&mode=driving"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String point(LatLng p, String name) {
        return (p == null ? "" : "latlng:" + p.latitude + "," + p.longitude + "|") + "name:" + name;
    }
}
