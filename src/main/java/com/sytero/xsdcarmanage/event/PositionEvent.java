/*
 * Event exposing a single Baidu map coordinate through a getter.
 */
package com.sytero.xsdcarmanage.event;

import com.baidu.mapapi.model.LatLng;

public class PositionEvent extends BaseEvent {
    private LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
