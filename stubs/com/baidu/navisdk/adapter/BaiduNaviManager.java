// Stand-in for the Baidu navigation SDK class com.baidu.navisdk.adapter.BaiduNaviManager: a plain engine that accepts routes inside China.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private volatile boolean inited;
    private volatile List<BNRoutePlanNode> route; // the last planned route, shown by the guide module

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public interface NaviInitListener {
        void initSuccess();

        void initStart();

        void initFailed();
    }

    public interface TTSPlayStateListener {
        void playEnd();

        void playStart();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    /** Succeeds when the engine's folder sdcardRootPath/appFolderName exists or can be made; reports on the main thread. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener listener,
                     Object ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
        File dir = sdcardRootPath == null ? null : new File(sdcardRootPath, appFolderName);
        final boolean ok = dir != null && (dir.isDirectory() || dir.mkdirs());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                inited = ok;
                if (ok) {
                    listener.initSuccess();
                } else {
                    listener.initFailed();
                }
            }
        });
    }

    /** Plans a route through the nodes (at least two, all inside China) once the engine is up, then opens guidance. */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                   final RoutePlanListener listener) {
        boolean ok = inited && nodes != null && nodes.size() >= 2;
        for (int i = 0; ok && i < nodes.size(); i++) {
            BNRoutePlanNode node = nodes.get(i);
            ok = node.getLatitude() > 3.8 && node.getLatitude() < 53.6 && node.getLongitude() > 73.5 && node.getLongitude() < 135.1;
        }
        if (ok) {
            route = new ArrayList<>(nodes);
        }
        final boolean planned = ok;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (planned) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return planned;
    }

    List<BNRoutePlanNode> route() {
        return route;
    }

    void setRoute(List<BNRoutePlanNode> route) {
        this.route = route;
    }
}
