// Stand-in for the Baidu location SDK class com.baidu.location.LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;

    /** The stand-in reports the device's coordinates unconverted. */
    public void setCoorType(String coorType) {
    }

    /** The stand-in's fixes carry coordinates and accuracy only. */
    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** The stand-in gives one fix per start(), as the SDK does for a span under 1000 ms. */
    public void setScanSpan(int scanSpan) {
    }
}
