/*
 * Caches trackers by the name of a GaTrackerName, creating each one on first request from either
 * an XML resource or a tracking id.
 */
package com.prilaren.googleanalysis.tracker;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class GaTrackerManager {
	private Context context;
	private Map<String, Tracker> trackers;

	GaTrackerManager(Context context) {
		this.context = context;
		trackers = new ConcurrentHashMap<String, Tracker>();
	}

	Tracker getTracker(GaTrackerName trackerId) {
		return getTracker(trackerId, false);
	}

	Tracker getTracker(GaTrackerName trackerId, boolean forceRefresh) {
		Tracker tracker = this.trackers.get(trackerId.getName());
		// Double-checked: the lock-free map read serves the cached case, and the recheck under the
		// lock keeps two threads from both creating a tracker for one name. The key is only the
		// name, so create("X", 5) then create("X", 7) returns the tracker built from resource 5
		// unless forceRefresh is true.
		if (tracker == null || forceRefresh) {
			synchronized (trackers) {
				tracker = this.trackers.get(trackerId.getName());
				if (tracker == null || forceRefresh) {
					GoogleAnalytics googleAnalytics = GoogleAnalytics
							.getInstance(this.context);

					if (trackerId.getXmlResId() == null) {
						tracker = googleAnalytics.newTracker(trackerId.getTrackingId());
					} else {
						tracker = googleAnalytics.newTracker(trackerId.getXmlResId()
								.intValue());
					}

					this.trackers.put(trackerId.getName(), tracker);
				}
			}
		}
		return tracker;
	}
}
