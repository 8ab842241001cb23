// Stand-in for the Baidu location SDK (a device service): one fix, as the stand-in device reports
// it from LocationSettings. A fix with a street is a network fix; one without is a network error.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String street;
    private final String city;
    private final String time;

    BDLocation(double latitude, double longitude, String street, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.street = street;
        this.city = city;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getTime() {
        return time;
    }

    /**
     * Never gives TypeGpsLocation, unlike the Baidu SDK, which gives 61 for a GPS fix.
     */
    public int getLocType() {
        return street != null ? TypeNetWorkLocation : TypeNetWorkException;
    }

    /** Accuracy in metres of a network fix. */
    public float getRadius() {
        return 40.0f;
    }

    /** The stand-in device does not move. */
    public float getSpeed() {
        return 0.0f;
    }

    /** A network fix uses no satellites. */
    public int getSatelliteNumber() {
        return 0;
    }

    public String getAddrStr() {
        if (street == null) {
            return null;
        }
        return (city == null ? "" : city) + street;
    }
}
