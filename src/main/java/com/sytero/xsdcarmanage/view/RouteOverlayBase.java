/*
 * Tracks the overlays it has put on the map. addToMap replaces them with the current
 * getOverlayOptions result, and zoomToSpan fits the map view to what was added. zoomToSpan reads
 * only that list, so it must run after addToMap to cover the latest options.
 */
package com.sytero.xsdcarmanage.view;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物基类：把子类给出的覆盖物加到地图上，并把地图缩放到能看到已加上的全部覆盖物
 */
public abstract class RouteOverlayBase {

    protected final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<>();

    public RouteOverlayBase(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /**
     * 要显示的覆盖物
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        // Earlier overlays are removed first, so repeated calls replace the route and do not stack
        // copies.
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
        for (OverlayOptions options : getOverlayOptions()) {
            overlays.add(baiduMap.addOverlay(options));
        }
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The map status changes only when at least one point was collected.
        boolean empty = true;
        for (Overlay overlay : overlays) {
            // Markers add their position and polylines add every vertex; other overlay types do
            // not affect the bounds.
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                empty = false;
            } else if (overlay instanceof Polyline) {
                for (LatLng point : ((Polyline) overlay).getPoints()) {
                    builder.include(point);
                    empty = false;
                }
            }
        }
        if (!empty) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
