/*
 * Holds activities in a static list for the life of the process. Each one stays referenced until
 * it is removed, and adding the same activity twice keeps two entries.
 */
package com.sytero.xsdcarmanage.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity
 */
public class ActivityRegistry {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
