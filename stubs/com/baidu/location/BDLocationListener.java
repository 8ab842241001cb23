// Stand-in for the Baidu location SDK (a device service): the listener LocationClient reports fixes to.
package com.baidu.location;

public interface BDLocationListener {
    public void onReceiveLocation(BDLocation location);

    public void onReceivePoi(BDLocation poiLocation);
}
