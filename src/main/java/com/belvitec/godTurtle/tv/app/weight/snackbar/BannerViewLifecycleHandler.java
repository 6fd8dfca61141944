package com.belvitec.godTurtle.tv.app.weight.snackbar;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Registered by BaseApplication; knows which activity is in front, so banners go on it.
 */
public enum BannerViewLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    private WeakReference<Activity> current = new WeakReference<>(null);

    /**
     * The resumed activity, or null between screens and while the app is in the background.
     */
    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
