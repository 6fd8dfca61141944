package com.belvitec.godTurtle.tv.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens in the order they were created. BaseActivity adds itself in onCreate and
 * removes itself in onDestroy.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * The screen added last.
     */
    public synchronized Activity currentActivity() {
        return activities.get(activities.size() - 1);
    }

    /**
     * Removes the screen from the list and finishes it unless it is already finishing or being
     * destroyed (BaseActivity calls this from onDestroy, also when it is recreated).
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) return;
        activities.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }
}
