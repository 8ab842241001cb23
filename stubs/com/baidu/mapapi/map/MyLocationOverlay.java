// Stand-in for the Baidu map SDK (a renderer): the "my position" layer; it keeps the data it is given.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
    private LocationData data;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }
}
