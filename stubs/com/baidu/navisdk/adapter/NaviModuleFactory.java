// Stand-in for the Baidu navigation SDK class com.baidu.navisdk.adapter.NaviModuleFactory.
package com.baidu.navisdk.adapter;

import android.app.Activity;

public class NaviModuleFactory {
    private static final NaviModuleFactory INSTANCE = new NaviModuleFactory();

    public static NaviModuleFactory getNaviModuleManager() {
        return INSTANCE;
    }

    /** The guidance module; the stand-in has only this one, whatever module and type are asked for. */
    public BaiduNaviCommonModule getNaviCommonModule(int moduleName, Activity activity, int type,
                                                     BNRouteGuideManager.OnNavigationListener listener) {
        return new BaiduNaviCommonModule(activity, listener);
    }
}
