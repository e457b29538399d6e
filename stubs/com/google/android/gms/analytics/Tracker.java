// Stands in for Google Analytics v4's Tracker, as GaHandler calls it: sending a hit here only writes it
// to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String name;
    private String screenName;

    Tracker(String name) {
        this.name = name;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", name + " screen=" + screenName + " " + hit);
    }
}
