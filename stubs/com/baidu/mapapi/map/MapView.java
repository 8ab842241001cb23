// Stand-in for the Baidu map SDK (a renderer): a plain ViewGroup with no tiles. It keeps its overlays
// and child views; each child with MapView.LayoutParams is placed at its GeoPoint (Web Mercator
// projection around the controller's centre and zoom), and refresh() shows the items of every
// ItemizedOverlay as clickable marker views whose click calls onTap(index).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final List<View> markerViews = new ArrayList<View>();
    private boolean builtInZoomControls = false;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * Re-lays the markers: drops the old marker views and adds one per item of each ItemizedOverlay
     * now in getOverlays(). Markers sit below the views the app added, as the map surface does.
     */
    public void refresh() {
        for (View view : markerViews) {
            removeView(view);
        }
        markerViews.clear();
        for (Overlay overlay : overlays) {
            if (!(overlay instanceof ItemizedOverlay)) {
                continue;
            }
            final ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) overlay;
            for (int i = 0; i < itemized.size(); i++) {
                final int index = i;
                ImageView marker = new ImageView(getContext());
                marker.setImageDrawable(itemized.newMarker());
                marker.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemized.onTap(index);
                    }
                });
                addView(marker, markerViews.size(), new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, itemized.getItem(i).getPoint(), LayoutParams.BOTTOM_CENTER));
                markerViews.add(marker);
            }
        }
    }

    /**
     * Empty here; the Baidu SDK's MapView pauses and resumes its map rendering.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        double centerX = pixelX(controller.center);
        double centerY = pixelY(controller.center);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams && ((LayoutParams) params).point != null) {
                GeoPoint point = ((LayoutParams) params).point;
                // BOTTOM_CENTER: the bottom centre of the view sits on the point.
                int x = (r - l) / 2 + (int) Math.round(pixelX(point) - centerX);
                int y = (b - t) / 2 + (int) Math.round(pixelY(point) - centerY);
                child.layout(x - w / 2, y - h, x - w / 2 + w, y);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    private double worldSize() {
        return 256 * Math.pow(2, controller.zoom);
    }

    private double pixelX(GeoPoint point) {
        return (point.getLongitudeE6() / 1E6 + 180) / 360 * worldSize();
    }

    private double pixelY(GeoPoint point) {
        double lat = Math.toRadians(point.getLatitudeE6() / 1E6);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = 81;

        public GeoPoint point;
        public int align;

        public LayoutParams(int width, int height, GeoPoint point, int align) {
            super(width, height);
            this.point = point;
            this.align = align;
        }
    }
}
