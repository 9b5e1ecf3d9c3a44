// Baidu map SDK stand-in (its renderer, device and search cannot run here): the options an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
