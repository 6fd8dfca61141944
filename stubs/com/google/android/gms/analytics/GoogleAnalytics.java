// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (an analytics
// service): makes trackers that keep their hits in memory; nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** The configuration resource (a tracking id) is not read: there is nowhere to send to. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
