/*
 * Static shortcuts to the application-wide Context, its Resources, resource string lookup and the
 * main-thread Handler, all delegated to MyApplication, so callers need no Context of their own.
 */
package com.sytero.xsdcarmanage.h;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.sytero.xsdcarmanage.base.MyApplication;

public class AppContext {

    public static Context getAppContext() {
        return MyApplication.getAppContext();
    }

    public static String getString2(int resID) {
        return getResources2().getString(resID);
    }

    public static Resources getResources2() {
        return getAppContext().getResources();
    }

    public static Handler getMainHandler() {
        return MyApplication.getMainHandler();
    }
}
