// Stand-in for the Baidu navigation SDK class com.baidu.navisdk.adapter.BNRoutePlanNode.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
    private final double longitude;
    private final double latitude;
    private final String name;
    private final CoordinateType coordinateType;

    public enum CoordinateType {
        GCJ02
    }

    /**
     * The description argument is dropped, though the SDK's node keeps it for getDescription.
     */
    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.coordinateType = coordinateType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }

    public CoordinateType getCoordinateType() {
        return coordinateType;
    }
}
