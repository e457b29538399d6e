// Stands in for Google Analytics v4's GoogleAnalytics (obfuscated names as GaTrackerManager calls them):
// a(context) is getInstance, a(trackingId) and a(xmlResId) make trackers. Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics a(Context context) {
        return new GoogleAnalytics(context);
    }

    public Tracker a(String trackingId) {
        return new Tracker(trackingId);
    }

    public Tracker a(int xmlResId) {
        return new Tracker(context.getResources().getResourceEntryName(xmlResId));
    }
}
