// Stand-in for the Baidu location SDK (a device service): the options a LocationClient is given.
// It keeps them as set; the stand-in device reports the same fix whatever they say.
package com.baidu.location;

public class LocationClientOption {
    private String addrType;
    private boolean poiExtraInfo;
    private String prodName;
    private boolean openGps;
    private int scanSpan;
    private float poiDistance;
    private boolean disableCache;
    private String coorType;
    private int poiNumber;
    private int priority;

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
        this.poiExtraInfo = poiExtraInfo;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPoiDistance(float poiDistance) {
        this.poiDistance = poiDistance;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setPoiNumber(int poiNumber) {
        this.poiNumber = poiNumber;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
