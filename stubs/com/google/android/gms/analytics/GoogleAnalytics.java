// Stands in for Google Analytics v4's GoogleAnalytics, as GaTrackerManager calls it: it makes trackers
// from a tracking id or a tracker xml resource. Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /**
     * Unlike the real one, this is not a singleton.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public Tracker newTracker(int xmlResId) {
        return new Tracker(context.getResources().getResourceEntryName(xmlResId));
    }
}
