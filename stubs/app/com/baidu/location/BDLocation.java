/*
 * Stand-in for the Baidu location SDK type com.baidu.location.BDLocation (the SDK can't be had
 * here): the fix that LocationUtil hands to CurrentLocationListener.onReceiveLocationSuccess.
 */
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String addrStr;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
