// Stand-in for the Baidu map SDK class com.baidu.mapapi.search.core.CityInfo.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
