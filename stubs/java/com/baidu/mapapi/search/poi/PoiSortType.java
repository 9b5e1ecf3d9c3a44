// Baidu map SDK stand-in (its renderer, device and search cannot run here): the order of a nearby search's results.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive
}
