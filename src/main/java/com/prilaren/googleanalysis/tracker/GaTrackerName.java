/*
 * Names a tracker and carries how to build it, either an XML resource id or a tracking-id string;
 * the name is the cache key that GaTrackerManager uses.
 */
package com.prilaren.googleanalysis.tracker;

import com.prilaren.common.R;

public class GaTrackerName {
	
	private String name;

	private String trackingId;
	private Integer xmlResId;

	/**
	 * Predefined names, each backed by an XML tracker resource.
	 */
	public static final GaTrackerName appTracker = new GaTrackerName(
			"APP_TRACKER", Integer.valueOf(R.xml.app_tracker));
	public static final GaTrackerName globalTracker = new GaTrackerName(
			"GLOBAL_TRACKER", Integer.valueOf(R.xml.global_tracker));
	public static final GaTrackerName ecommerceTracker = new GaTrackerName(
			"ECOMMERCE_TRACKER", Integer.valueOf(R.xml.ecommerce_tracker));

	private GaTrackerName(String name) {
		this.name = name;

		this.xmlResId = null;
		this.trackingId = null;
	}

	private GaTrackerName(String name, String trackingId) {
		this.name = name;

		this.xmlResId = null;

		this.trackingId = trackingId;
	}

	private GaTrackerName(String name, Integer xmlResId) {
		this.name = name;
		this.xmlResId = xmlResId;

		this.trackingId = null;
	}

	/**
	 * With create overloaded on String and Integer, a literal null second argument is ambiguous
	 * and needs a cast to pick one.
	 */
	public static GaTrackerName create(String name, String trackingId) {
		return new GaTrackerName(name, trackingId);
	}

	public static GaTrackerName create(String name, Integer xmlResId) {
		return new GaTrackerName(name, xmlResId);
	}

	String getName() {
		return this.name;
	}

	Integer getXmlResId() {
		return this.xmlResId;
	}

	String getTrackingId() {
		return this.trackingId;
	}
}
