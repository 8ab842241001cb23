// Stand-in for the Baidu location SDK (a device service): the settings of the stand-in device, i.e.
// the fix it reports. It defaults to a fix in 合肥 (长江中路); a test may set another fix, or a
// failed one (no street), before the device reports.
package com.baidu.location;

public final class LocationSettings {
    private static final double DEFAULT_LATITUDE = 31.866580;
    private static final double DEFAULT_LONGITUDE = 117.288540;
    private static final String DEFAULT_STREET = "长江中路";
    private static final String DEFAULT_CITY = "合肥";

    private static double latitude = DEFAULT_LATITUDE;
    private static double longitude = DEFAULT_LONGITUDE;
    private static String street = DEFAULT_STREET;
    private static String city = DEFAULT_CITY;

    private LocationSettings() {
    }

    /**
     * Sets the fix the device reports from now on. A null street means the fix failed: the device
     * then reports it as a network error with no address.
     */
    public static synchronized void setFix(double lat, double lon, String fixStreet, String fixCity) {
        latitude = lat;
        longitude = lon;
        street = fixStreet;
        city = fixCity;
    }

    /** Restores the default fix in 合肥. */
    public static synchronized void reset() {
        setFix(DEFAULT_LATITUDE, DEFAULT_LONGITUDE, DEFAULT_STREET, DEFAULT_CITY);
    }

    /** The fix as the device reports it now. */
    static synchronized BDLocation currentFix() {
        return new BDLocation(latitude, longitude, street, city);
    }
}
