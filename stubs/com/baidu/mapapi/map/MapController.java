// Stand-in for the Baidu map SDK (a renderer): keeps the map's centre and zoom level; MapView lays its
// child views out from them.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;
    // The SDK's view before a centre is set: Beijing at zoom 12.
    GeoPoint center = new GeoPoint(39915000, 116404000);
    int zoom = 12;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        center = point;
        mapView.requestLayout();
    }

    public void setZoom(int level) {
        zoom = level;
        mapView.requestLayout();
    }

    /** Moves the centre to point (the stand-in does not animate). */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
