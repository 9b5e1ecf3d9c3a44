// Baidu map SDK stand-in (its renderer, device and search cannot run here): the details of a place (the app asks
// for none).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
