// Stand-in for the Baidu map SDK (a renderer): the engine's listener for network and key errors.
// The stand-in engine has neither, so it never calls it.
package com.baidu.mapapi;

public interface MKGeneralListener {
    public void onGetNetworkState(int iError);

    public void onGetPermissionState(int iError);
}
