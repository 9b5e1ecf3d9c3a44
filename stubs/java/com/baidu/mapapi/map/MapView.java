// Baidu map SDK stand-in (its renderer, device and search cannot run here): the map view. Children: the map surface
// (a plain View) first, a logo ImageView second, then one clickable ImageView per marker and the info window's
// view, placed by a linear projection of the map status (256 * 2^zoom pixels per 360 degrees around the centre).
// Once laid out it calls the OnMapLoadedCallback once.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);
    private final Map<Marker, ImageView> mMarkerViews = new HashMap<>();
    private View mInfoView;
    private boolean mLoaded;
    private PointF mTouch;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View surface = new View(context);
        surface.setBackgroundColor(0xFFEAE6DC);
        surface.setOnTouchListener((v, event) -> {
            mTouch = new PointF(event.getX(), event.getY());
            return false;
        });
        surface.setOnClickListener(v -> {
            // A click without a touch (performClick) lands on the centre.
            PointF p = mTouch != null ? mTouch : new PointF(getWidth() / 2f, getHeight() / 2f);
            mTouch = null;
            if (mMap.clickListener != null) {
                mMap.clickListener.onMapClick(fromScreen(p));
            }
        });
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView logo = new ImageView(context);
        logo.setImageDrawable(new ColorDrawable(0xFF3385FF));
        addView(logo, new LayoutParams(60, 20, Gravity.BOTTOM | Gravity.START));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * Empty here, while the Baidu SDK's MapView resumes its map rendering in onResume and pauses
     * it in onPause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only clears the overlays and info window, where the Baidu SDK's onDestroy releases the map
     * itself.
     */
    public void onDestroy() {
        mMap.clear();
    }

    // The plain surface draws no scale.
    public void setScaleControlPosition(Point position) {
    }

    public void showScaleControl(boolean show) {
    }

    /** Brings the child views in line with the map's markers and info window, and places them. */
    void refresh() {
        for (Marker marker : new ArrayList<>(mMarkerViews.keySet())) {
            if (!mMap.overlays.contains(marker)) {
                removeView(mMarkerViews.remove(marker));
            }
        }
        boolean added = false;
        for (Overlay overlay : mMap.overlays) {
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            ImageView view = mMarkerViews.get(marker);
            if (view == null) {
                view = new ImageView(getContext());
                view.setContentDescription(marker.getTitle());
                view.setOnClickListener(v -> {
                    if (mMap.markerClickListener != null) {
                        mMap.markerClickListener.onMarkerClick(marker);
                    }
                });
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                mMarkerViews.put(marker, view);
                added = true;
            }
            Bitmap bitmap = marker.icon == null ? null : marker.icon.getBitmap(getContext());
            if (view.getTag() != bitmap) {
                view.setTag(bitmap);
                view.setImageBitmap(bitmap);
            }
        }
        View info = mMap.infoWindow == null ? null : mMap.infoWindow.view;
        if (info != mInfoView) {
            removeView(mInfoView);
            mInfoView = info;
            if (info != null) {
                addView(info, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        } else if (info != null && added) {
            bringChildToFront(info);
        }
        place();
    }

    private void place() {
        for (Map.Entry<Marker, ImageView> e : mMarkerViews.entrySet()) {
            PointF p = toScreen(e.getKey().getPosition());
            View v = e.getValue();
            v.setX(p.x - v.getMeasuredWidth() / 2f);
            v.setY(p.y - v.getMeasuredHeight());
        }
        if (mInfoView != null) {
            PointF p = toScreen(mMap.infoWindow.position);
            mInfoView.setX(p.x - mInfoView.getMeasuredWidth() / 2f);
            mInfoView.setY(p.y + mMap.infoWindow.yOffset - mInfoView.getMeasuredHeight());
        }
    }

    private double scale() {
        return 256 * Math.pow(2, mMap.getMapStatus().zoom) / 360;
    }

    private PointF toScreen(LatLng p) {
        LatLng c = mMap.getMapStatus().target;
        return new PointF((float) (getWidth() / 2f + (p.longitude - c.longitude) * scale()),
                (float) (getHeight() / 2f - (p.latitude - c.latitude) * scale()));
    }

    private LatLng fromScreen(PointF p) {
        LatLng c = mMap.getMapStatus().target;
        return new LatLng(c.latitude - (p.y - getHeight() / 2f) / scale(),
                c.longitude + (p.x - getWidth() / 2f) / scale());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
        if (!mLoaded) {
            mLoaded = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mMap.loadedCallback != null) {
                    mMap.loadedCallback.onMapLoaded();
                }
            });
        }
    }
}
