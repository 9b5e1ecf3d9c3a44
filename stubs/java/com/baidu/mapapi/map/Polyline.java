// Baidu map SDK stand-in (its renderer, device and search cannot run here): a line overlay (the app draws none).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
}
