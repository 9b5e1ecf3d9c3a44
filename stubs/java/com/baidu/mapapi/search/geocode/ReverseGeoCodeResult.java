// Baidu map SDK stand-in (its renderer, device and search cannot run here): the address of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final AddressComponent mAddress;

    ReverseGeoCodeResult(AddressComponent address) {
        mAddress = address;
        error = ERRORNO.NO_ERROR;
    }

    public AddressComponent getAddressDetail() {
        return mAddress;
    }

    public static class AddressComponent {
        public String city;
    }
}
