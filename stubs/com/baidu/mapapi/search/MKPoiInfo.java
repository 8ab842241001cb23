// Stand-in for the Baidu POI search SDK (a server): one place found by MKSearch.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
    public String name;
    public String address;
    public GeoPoint pt;
}
