// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.BaiduMap: keeps what it is given instead of drawing it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    // the app changes the map from OkHttp threads too, so the state is thread-safe
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private volatile MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private volatile OnMarkerClickListener markerClickListener;
    private volatile OnMapClickListener mapClickListener;
    private volatile MyLocationData locationData;
    private volatile boolean myLocationEnabled;
    private volatile boolean trafficEnabled;

    BaiduMap() {
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    public final void clear() {
        for (Overlay overlay : overlays) {
            removeOverlay(overlay);
        }
    }

    /** Stand-in only: the overlays (markers, polylines) now on the map, in the order added. */
    public final List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    public final void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    public final void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public final MapStatus getMapStatus() {
        return mapStatus;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Stand-in only: a tap on a marker, as the renderer would report it. */
    public final boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        return overlays.contains(marker) && listener != null && listener.onMarkerClick(marker);
    }

    /** Stand-in only: a tap on an empty spot of the map. */
    public final void performMapClick(LatLng point) {
        OnMapClickListener listener = mapClickListener;
        if (listener != null) {
            listener.onMapClick(point);
        }
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public final MyLocationData getLocationData() {
        return locationData;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }
}
