/*
 * Process-wide static list of open activities that callers add and remove, and that can finish all
 * of them or all of one class at once.
 */
package com.solritor.user.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存打开的页面，用于统一关闭
 */
public class CacheActivity {

    /**
     * An activity stays referenced here until removeActivity or one of the finish methods drops
     * it.
     */
    private static final List<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Duplicates are ignored, so an activity added twice needs only one remove.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public static void finishActivity() {
        // Iterates over a copy so the list can change while activities are being finished.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }

    /**
     * 关闭某一类的所有页面
     */
    public static void finishSingleActivityByClass(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityList)) {
            // Exact class match: subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activityList.remove(activity);
            }
        }
    }
}
