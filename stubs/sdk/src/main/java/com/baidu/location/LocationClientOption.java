/*
 * Stand-in for Baidu's location SDK (com.baidu.location, not served by any registry): the options
 * of a LocationClient, kept as given.
 */
package com.baidu.location;

public class LocationClientOption {

    private String coorType = "gcj02";
    private int scanSpan;
    private boolean openGps;

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
