// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.BitmapDescriptor.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only: the drawable resource the icon was made from. */
    public int getResourceId() {
        return resourceId;
    }
}
