// Baidu map SDK stand-in (its renderer, device and search cannot run here): geocoding over the table of Places.
// geocode finds the place of the city whose name or address holds the address; reverseGeoCode gives the nearest
// place's city. The result reaches the listener posted on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public void destroy() {
    }

    public void geocode(GeoCodeOption option) {
        LatLng found = null;
        for (PoiInfo p : Places.ALL) {
            if (found == null && !option.address.isEmpty() && Places.inCity(p, option.city)
                    && (p.name.contains(option.address) || p.address.contains(option.address))) {
                found = p.location;
            }
        }
        GeoCodeResult result = new GeoCodeResult(found);
        post(() -> mListener.onGetGeoCodeResult(result));
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
        address.city = Places.nearest(option.location).get(0).city;
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(address);
        post(() -> mListener.onGetReverseGeoCodeResult(result));
    }

    private void post(Runnable r) {
        if (mListener != null) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
