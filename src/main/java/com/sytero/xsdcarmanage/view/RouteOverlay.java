/*
 * Turns a walking route into overlay options: one polyline through the start, each step's
 * waypoints in order and the terminal, plus start and end markers when getStartIcon or getEndIcon
 * return an icon. RouteOverlayBase.addToMap places these options on the map, so a new route from
 * setData appears only after the next addToMap call.
 */
package com.sytero.xsdcarmanage.view;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线覆盖物：路线折线，起点、终点图标(子类给出，null则不画)
 */
public class RouteOverlay extends RouteOverlayBase implements BaiduMap.OnMarkerClickListener {

    /**
     * Null until setData is called, and getOverlayOptions then returns an empty list.
     */
    private WalkingRouteLine routeLine;

    public RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        this.routeLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (routeLine == null) {
            return options;
        }
        // Points are added in route order: start, then every step's waypoints, then terminal.
        // Missing parts are skipped, not filled in.
        List<LatLng> points = new ArrayList<>();
        if (routeLine.getStarting() != null) {
            points.add(routeLine.getStarting().getLocation());
        }
        if (routeLine.getAllStep() != null) {
            for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        if (routeLine.getTerminal() != null) {
            points.add(routeLine.getTerminal().getLocation());
        }
        // A polyline needs at least two points, so a route with fewer draws no line.
        if (points.size() >= 2) {
            // Line width is 10, and the colour is ARGB, so 0xAA makes it partly transparent.
            options.add(new PolylineOptions().points(points).width(10).color(0xAA0091BB));
        }
        // Each marker needs both an icon from the subclass and the matching route node.
        if (getStartIcon() != null && routeLine.getStarting() != null) {
            options.add(new MarkerOptions().position(routeLine.getStarting().getLocation()).icon(getStartIcon()));
        }
        if (getEndIcon() != null && routeLine.getTerminal() != null) {
            options.add(new MarkerOptions().position(routeLine.getTerminal().getLocation()).icon(getEndIcon()));
        }
        return options;
    }

    /**
     * 起点图标，null不画起点
     */
    public BitmapDescriptor getStartIcon() {
        // The default null leaves out the start marker; subclasses override it to supply an icon.
        return null;
    }

    /**
     * 终点图标，null不画终点
     */
    public BitmapDescriptor getEndIcon() {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Never consumes the marker click.
        return false;
    }
}
