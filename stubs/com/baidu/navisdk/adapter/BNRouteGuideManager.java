// Stand-in for the Baidu navigation SDK class com.baidu.navisdk.adapter.BNRouteGuideManager: drives the stand-in guide view.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BNRouteGuideManager {
    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();
    BaiduNaviCommonModule module; // the guide now shown

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    /** A marker on the guidance map; the stand-in guide view draws no map, so it is only accepted. */
    public static class CustomizedLayerItem {
        public CustomizedLayerItem(double longitude, double latitude, BNRoutePlanNode.CoordinateType coordinateType, Drawable icon, int position) {
        }
    }

    public View onCreate(Activity activity, OnNavigationListener listener) {
        new BaiduNaviCommonModule(activity, listener).onCreate();
        return module.getView();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (module != null) {
            module.onDestroy();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onBackPressed(boolean isNeedHandle) {
        if (module != null) {
            module.onBackPressed(isNeedHandle);
        }
    }

    public void setCustomizedLayerItems(List<CustomizedLayerItem> items) {
    }

    public void showCustomizedLayer(boolean show) {
    }

    /** Replaces the destination of the route being guided. */
    public void resetEndNodeInNavi(BNRoutePlanNode end) {
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().route();
        if (route != null) {
            route = new ArrayList<>(route);
            route.set(route.size() - 1, end);
            BaiduNaviManager.getInstance().setRoute(route);
            if (module != null) {
                module.showRoute();
            }
        }
    }
}
