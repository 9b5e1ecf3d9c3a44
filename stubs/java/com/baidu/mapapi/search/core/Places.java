// Baidu map SDK stand-in (its renderer, device and search cannot run here): the table of places that PoiSearch and
// GeoCoder search: name, address, city, latitude, longitude, around the location stand-in's default point
// (31.230416, 121.473701, 上海市).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Places {
    private static final String[] ROWS = {
            "南京东路步行街|黄浦区南京东路|上海市|31.2375|121.4835",
            "外滩|黄浦区中山东一路|上海市|31.2400|121.4903",
            "上海博物馆|黄浦区人民大道201号|上海市|31.2283|121.4757",
            "人民广场停车场|黄浦区人民大道120号|上海市|31.2318|121.4752",
            "大世界停车场|黄浦区西藏南路1号|上海市|31.2285|121.4800",
            "南京东路停车场|黄浦区九江路500号|上海市|31.2365|121.4815",
            "新天地停车场|黄浦区马当路245号|上海市|31.2196|121.4753",
            "静安寺停车场|静安区华山路8号|上海市|31.2240|121.4470",
            "陆家嘴停车场|浦东新区陆家嘴环路1000号|上海市|31.2380|121.4990",
            "徐家汇停车场|徐汇区虹桥路1号|上海市|31.1950|121.4370",
            "世纪公园停车场|浦东新区锦绣路1001号|上海市|31.2160|121.5510",
            "王府井停车场|东城区王府井大街|北京市|39.9140|116.4110"};

    public static final List<PoiInfo> ALL = new ArrayList<>();

    static {
        for (String row : ROWS) {
            String[] f = row.split("\\|");
            PoiInfo p = new PoiInfo();
            p.name = f[0];
            p.address = f[1];
            p.city = f[2];
            p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
            ALL.add(p);
        }
    }

    /** Whether the place lies in the city, named with or without its 市. */
    public static boolean inCity(PoiInfo p, String city) {
        return city != null && p.city.startsWith(city);
    }

    /** All places, nearest to the point first. */
    public static List<PoiInfo> nearest(LatLng point) {
        List<PoiInfo> list = new ArrayList<>(ALL);
        list.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(point, p.location)));
        return list;
    }
}
