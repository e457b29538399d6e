// Stands in for Google Analytics v4's Tracker (obfuscated names as GaHandler calls them):
// b(screenName) sets the screen, a(hit) sends, which here only writes the hit to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String name;
    private String screenName;

    Tracker(String name) {
        this.name = name;
    }

    public void b(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Log.i("GoogleAnalytics", name + " screen=" + screenName + " " + hit);
    }
}
