// Baidu map SDK stand-in (its renderer, device and search cannot run here): searches the table of Places.
// searchNearby keeps the places whose name holds the keyword within the radius, nearest first, at most
// pageCapacity; searchInCity those of the city whose name holds the keyword (AMBIGUOUS_KEYWORD with the cities
// where it was found when the city has none). The result reaches the listener posted on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int CITY_PAGE = 10;
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public void destroy() {
    }

    public void searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : Places.nearest(option.location)) {
            if (found.size() < option.pageCapacity && p.name.contains(option.keyword)
                    && DistanceUtil.getDistance(option.location, p.location) <= option.radius) {
                found.add(p);
            }
        }
        deliver(found.isEmpty() ? new PoiResult(ERRORNO.RESULT_NOT_FOUND, null, null)
                : new PoiResult(ERRORNO.NO_ERROR, found, null));
    }

    public void searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        List<CityInfo> cities = new ArrayList<>();
        for (PoiInfo p : Places.ALL) {
            if (!p.name.contains(option.keyword)) {
                continue;
            }
            if (Places.inCity(p, option.city)) {
                found.add(p);
            } else if (cities.stream().noneMatch(c -> c.city.equals(p.city))) {
                CityInfo city = new CityInfo();
                city.city = p.city;
                cities.add(city);
            }
        }
        int from = option.pageNum * CITY_PAGE;
        if (from < found.size()) {
            deliver(new PoiResult(ERRORNO.NO_ERROR,
                    new ArrayList<>(found.subList(from, Math.min(found.size(), from + CITY_PAGE))), null));
        } else if (found.isEmpty() && !cities.isEmpty()) {
            deliver(new PoiResult(ERRORNO.AMBIGUOUS_KEYWORD, null, cities));
        } else {
            deliver(new PoiResult(ERRORNO.RESULT_NOT_FOUND, null, null));
        }
    }

    private void deliver(PoiResult result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onGetPoiResult(result);
            }
        });
    }
}
