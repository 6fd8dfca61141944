// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: each hit, with the
// current screen name under "&cd", is kept in memory; nothing is sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
    private String screenName;
    /** Hits "sent", oldest first. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey("&cd")) hit.put("&cd", screenName);
        hits.add(hit);
    }
}
