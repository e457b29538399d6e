/*
 * Static front end for analytics reporting: callers init a local and/or app tracker with an XML
 * resource id, then send screen views, events and exceptions, which are forwarded to the GaHandler
 * singleton. Two flags record which tracker has been set up. Each send method checks its flag, so
 * calls made before the matching init are dropped silently instead of reaching GaHandler. The
 * package name, taken from the Context at init, is the screen name of every hit.
 */
package com.prilaren.googleanalysis;

import android.content.Context;

import com.prilaren.googleanalysis.tracker.GaHandler;

public class GaManager {
	public static final String defaultCategory = "按钮";
	public static final String defaultAction = "点击";
	/**
	 * Screen name for every hit; initHandler overwrites it on each init call, so a value from
	 * setPackageName only sticks if it is set after the inits.
	 */
	private static String packageName = "";
	private static boolean localTrackerReady = false;
	private static boolean appTrackerReady = false;
	
	public static void sendLocalScreenView() {
		if(localTrackerReady){
			GaHandler.getInstance().sendLocalScreenView(packageName);
		}
	}

	public static void sendLocalScreenView(int index, int value) {
		if(localTrackerReady){
			GaHandler.getInstance().sendLocalScreenView(packageName, index, value);
		}
	}

	public static void sendLocalScreenView(int index, String dimensionValue) {
		if(localTrackerReady){
			GaHandler.getInstance().sendLocalScreenView(packageName, index, dimensionValue);
		}
	}

	public static void sendLocalScreenView(int index, String dimensionValue,
			int metricIndex, int metricValue) {
		if(localTrackerReady){
			GaHandler.getInstance().sendLocalScreenView(packageName, index, dimensionValue, metricIndex, metricValue);
		}
	}

	private static void initHandler(Context context) {
		GaHandler.getInstance().init(context);
		packageName = context.getPackageName();
	}

	/**
	 * Must run before any local send takes effect; the resId is wrapped with a tracker name inside
	 * GaHandler.
	 */
	public static void initLocalTracker(Context context, Integer resId) {
		initHandler(context);
		GaHandler.getInstance().initLocalTracker(resId);
		localTrackerReady  = true;
	}

	public static void setPackageName(String name) {
		packageName = name;
	}

	public static void sendException(String description, boolean isFatal) {
		// Exceptions and events go to the local tracker, so they need initLocalTracker even when
		// the app tracker is ready.
		if(localTrackerReady){
			GaHandler.getInstance().sendException(description, isFatal);
		}
	}
	
	public static void sendAppScreenView(){
		if(appTrackerReady){
			GaHandler.getInstance().sendAppScreenView(packageName);
		}
	}

	public static void sendAppScreenView(int index, int value) {
		if(appTrackerReady){
			GaHandler.getInstance().sendAppScreenView(packageName, index, value);
		}
	}

	public static void sendAppScreenView(int index, String dimensionValue) {
		if(appTrackerReady){
			GaHandler.getInstance().sendAppScreenView(packageName, index,dimensionValue);
		}
	}

	public static void sendAppScreenView(int index, String dimensionValue,
			int metricIndex, int metricValue) {
		if(appTrackerReady){
			GaHandler.getInstance().sendAppScreenView(packageName, index, dimensionValue, metricIndex, metricValue);
		}
	}

	public static void initAppTracker(Context context, Integer resId) {
		initHandler(context);
		GaHandler.getInstance().initAppTracker(resId);
		appTrackerReady = true;
	}

	/**
	 * Reports actionName as the event label under defaultCategory and defaultAction.
	 */
	public static void sendEvent(String actionName) {
		sendEvent(defaultCategory, defaultAction, actionName);
	}

	public static void sendEvent(String category, String action, String label) {
		if(localTrackerReady){
			GaHandler.getInstance().sendEvent(packageName, category, action, label);
		}
	}
}
