/*
 * Keeps at most one running activity per class name in a shared map, so getActivity finds it by
 * the class's full name.
 */
package com.norlatro.layout.manager;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's running activities by class name.
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final Map<String, Activity> activities = new HashMap<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.put(activity.getClass().getName(), activity);
    }

    public void remove(Activity activity) {
        // Compared by identity so that removing an older instance cannot drop a newer one of the
        // same class that add has already stored over it.
        if (activities.get(activity.getClass().getName()) == activity) {
            activities.remove(activity.getClass().getName());
        }
    }

    public Activity getActivity(String className) {
        return activities.get(className);
    }
}
