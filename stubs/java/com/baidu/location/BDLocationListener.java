// Baidu map SDK stand-in (its renderer, device and search cannot run here): the listener of location fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
