// Stand-in for the Baidu navigation SDK module com.baidu.navisdk.adapter.BaiduNaviCommonModule: a text view naming the route.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Gazetteer;

import java.util.List;
import java.util.Locale;

public class BaiduNaviCommonModule {
    private final Activity activity;
    private final BNRouteGuideManager.OnNavigationListener listener;
    private TextView view;

    BaiduNaviCommonModule(Activity activity, BNRouteGuideManager.OnNavigationListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onCreate() {
        view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(20);
        BNRouteGuideManager.getInstance().module = this;
        showRoute();
    }

    void showRoute() {
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().route();
        if (route == null) {
            view.setText("没有规划的路线");
            return;
        }
        BNRoutePlanNode start = route.get(0), end = route.get(route.size() - 1);
        // Only the straight-line distance from the first node to the last is shown, as plain text,
        // where the real SDK's module gives a live guidance view along a planned road route.
        double metres = Gazetteer.distance(new LatLng(start.getLatitude(), start.getLongitude()), new LatLng(end.getLatitude(), end.getLongitude()));
        view.setText(String.format(Locale.CHINA, "正在导航\n%s → %s\n直线距离 %.1f 公里", start.getName(), end.getName(), metres / 1000));
    }

    public View getView() {
        return view;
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
        if (BNRouteGuideManager.getInstance().module == this) {
            BNRouteGuideManager.getInstance().module = null;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** Leaving guidance ends it, as the SDK does once the person confirms. */
    public void onBackPressed(boolean isNeedHandle) {
        if (listener != null) {
            listener.onNaviGuideEnd();
        }
    }

    /** Type 1 is a key event; the stand-in guide handles no keys itself. */
    public void setModuleParams(int type, Bundle bundle) {
        if (type == 1) {
            bundle.putBoolean("module.ret", false);
        }
    }
}
