// Stand-in for the Baidu map SDK class com.baidu.mapapi.search.geocode.GeoCoder: looks places up in the gazetteer.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.Gazetteer;

public class GeoCoder {
    // a point further than this from every known place has no address
    private static final double MAX_REVERSE_METRES = 50000;
    private volatile OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The named place, else the city's own entry; RESULT_NOT_FOUND when neither is known. */
    public boolean geocode(GeoCodeOption option) {
        Gazetteer.Place place = Gazetteer.find(option.address);
        if (place == null) {
            place = Gazetteer.find(option.city);
        }
        final GeoCodeResult result = new GeoCodeResult(option.address, place == null ? null : place.location);
        Gazetteer.deliver(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (l != null) {
                    l.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
                option.location == null ? null : Gazetteer.nearest(option.location, MAX_REVERSE_METRES));
        Gazetteer.deliver(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
