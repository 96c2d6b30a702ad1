// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MapPoi (the stand-in map has no POI layer).
package com.baidu.mapapi.map;

public final class MapPoi {
}
