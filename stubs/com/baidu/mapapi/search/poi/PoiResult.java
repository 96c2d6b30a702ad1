// Stand-in for the Baidu map SDK class com.baidu.mapapi.search.poi.PoiResult (the app sends no POI search).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private List<CityInfo> suggestCityList;

    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }
}
