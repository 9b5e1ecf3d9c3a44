// Baidu map SDK stand-in (its renderer, device and search cannot run here): a city suggested for a keyword found
// elsewhere.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
