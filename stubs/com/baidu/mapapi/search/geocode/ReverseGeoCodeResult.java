// Stand-in for the Baidu map SDK class com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.Gazetteer;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final AddressComponent addressDetail = new AddressComponent();
    private final String address;

    ReverseGeoCodeResult(Gazetteer.Place place) {
        if (place == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
            address = null;
        } else {
            addressDetail.city = place.city;
            address = place.address();
        }
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /** City and nearest place, e.g. "长沙市五一广场". */
    public String getAddress() {
        return address;
    }

    /**
     * Only city is filled in here; the SDK's AddressComponent also carries province, district and
     * street.
     */
    public static class AddressComponent {
        public String city;
    }
}
