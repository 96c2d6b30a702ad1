// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.OverlayOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {
    Bundle extraInfo;

    abstract Overlay createOverlay();
}
