// Stand-in for the Baidu map SDK class com.baidu.mapapi.search.poi.PoiDetailResult (the app sends no POI search).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
