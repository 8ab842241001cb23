// Stand-in for the Baidu map SDK (a renderer): the common supertype of everything MapView.getOverlays()
// holds.
package com.baidu.mapapi.map;

public class Overlay {
}
