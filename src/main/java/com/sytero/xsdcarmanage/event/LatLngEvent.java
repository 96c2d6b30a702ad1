/*
 * Wraps one Baidu map coordinate, set in the constructor and read back through getPosition.
 */
package com.sytero.xsdcarmanage.event;

import com.baidu.mapapi.model.LatLng;

public class LatLngEvent extends BaseEvent {
    private LatLng position;

    public LatLngEvent(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
