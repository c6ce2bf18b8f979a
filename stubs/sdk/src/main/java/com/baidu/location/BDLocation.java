/*
 * Stand-in for Baidu's location SDK (com.baidu.location, not served by any registry), a device
 * service that is not rebuilt: one location answer.
 */
package com.baidu.location;

public class BDLocation {

    /** A position was found. */
    public static final int TypeNetWorkLocation = 161;
    /** No position could be had. */
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
