/*
 * Application subclass that initialises the map SDK and then records the application context, the
 * current thread id and a Handler. onCreate runs on the main thread, so the no-argument Handler is
 * bound to the main looper; BaseListPage posts its view updates through it.
 */
package com.sytero.xsdcarmanage.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;

public class MyApplication extends Application {

    private static Context appContext;
    private static long mainThreadId;
    private static Handler mainHandler;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //百度地图初始化
        SDKInitializer.initialize(getApplicationContext());

        appContext = getApplicationContext();
        mainThreadId = android.os.Process.myTid();
        mainHandler = new Handler();
    }
}
