/*
 * Singleton that owns up to two Google Analytics trackers, obtained through GaTrackerManager, and
 * turns screen views, events and exceptions into HitBuilders hits. init must run before
 * initAppTracker or initLocalTracker, because those read the trackerManager field that init
 * creates. Each screen view and event first sets the screen name on the tracker, which the tracker
 * keeps for later hits, then builds and sends the hit.
 */
package com.prilaren.googleanalysis.tracker;

import android.content.Context;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GaHandler {
	private static GaHandler instance = new GaHandler();
	private Context context;
	private GaTrackerManager trackerManager;
	private Tracker appTracker = null;
	private Tracker localTracker = null;
	private GaHandler(){}
	
	public static GaHandler getInstance(){
		return instance;
	}

	private static void sendScreenView(Tracker tracker, String screenName) {
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private static void sendScreenView(Tracker tracker, String screenName, int index, int value) {
		tracker.setScreenName(screenName);
		// index selects the custom metric slot of the property; the value is attached to this one
		// hit only.
		tracker.send(new HitBuilders.ScreenViewBuilder().setCustomMetric(index, value).build());
	}
	
	private static void sendScreenView(Tracker tracker,String screenName, int index, String value){
		tracker.setScreenName(screenName);
		// index selects the custom dimension slot; the string is attached to this hit only.
		tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(index, value).build());
	}
	
	private static void sendScreenView(Tracker tracker,String screenName, int index, String dimensionValue, int metricIndex, int metricValue){
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension( index, dimensionValue).setCustomMetric( metricIndex, metricValue).build());
	}
	
	/**
	 * Sets no screen name of its own, so the hit carries whatever name the last screen view or
	 * event set on this tracker.
	 */
	private static void sendException(Tracker tracker,String description, boolean isFatal) {
		tracker.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(isFatal).build());
	}
	
	/**
	 * Throws unless initLocalTracker has stored a tracker, so every local send through this class
	 * fails loudly before init.
	 */
	private Tracker getLocalTracker() {
		if (instance.localTracker == null) {
			throw new RuntimeException(
					"No Local Tracker Is INIT. Please Call Function : GaManager.initLocalTracker(trackerId) to Init");
		} else {
			return localTracker;
		}
	}
	
	/**
	 * Unlike getLocalTracker, this does no check and returns whatever initAppTracker stored.
	 */
	private Tracker getAppTracker() {
		return appTracker;
	}
	
	private static void sendEvent(Tracker tracker, String screenName, 
			String category,String action,String label){
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.EventBuilder().setCategory( category).setAction( action).setLabel( label).build());
	}
	
	
	public void init(Context context){
		this.context = context;
		// The manager is built only once, so it keeps the Context from the first init, while the
		// context field follows the latest call.
		if(trackerManager == null){
			trackerManager = new GaTrackerManager(context);
		}
	}
	
	public synchronized void initAppTracker(Integer resId){
		// Only the first call creates the tracker; a later call with a different resId is ignored
		// and the first tracker stays.
		if (appTracker == null ) {
			appTracker = trackerManager.getTracker(GaTrackerName.create(GaTrackerName.globalTracker.getName(), resId));
		}
	}

	public void sendAppScreenView(String screenName) {
		sendScreenView(getAppTracker(), screenName);
	}

	public void sendAppScreenView(String screenName, int index, int value) {
		sendScreenView(getAppTracker(), screenName, index, value);
	}

	public void sendAppScreenView(String screenName, int index, String value) {
		sendScreenView(getAppTracker(), screenName, index, value);
	}

	public void sendAppScreenView(String screenName, int index,String dimensionValue, int metricIndex, int metricValue) {
		sendScreenView(getAppTracker(), screenName, index, dimensionValue, metricIndex, metricValue);
	}
	
	public void sendException(String description, boolean isFatal) {
		Tracker tracker = instance.getLocalTracker();
		sendException(tracker, description, isFatal);
	}
	
	/**
	 * Chains onto the current default handler: ExceptionReporter sends the uncaught exception
	 * through the local tracker and then hands it to the previous handler, so existing crash
	 * handling still runs.
	 */
	public void enableExceptionReporting() {
		if (localTracker == null) {
			throw new RuntimeException(
					"No Local Tracker Is INIT. Please Call Function : GaManager.initLocalTracker(trackerId) to Init");
		}

		Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(
				getLocalTracker(), Thread.getDefaultUncaughtExceptionHandler(),
				context));
	}
	
	public synchronized void initLocalTracker(Integer resId){
		if (localTracker == null ) {
			localTracker = trackerManager.getTracker(GaTrackerName.create(GaTrackerName.appTracker.getName(), resId));
		}
	}
	
	public void sendLocalScreenView(String screenName){
		sendScreenView(getLocalTracker(), screenName);
	}

	public void sendLocalScreenView(String screenName, int index, int value) {
		sendScreenView(getLocalTracker(), screenName, index, value);
	}

	public void sendLocalScreenView(String screenName, int index, String value) {
		sendScreenView(getLocalTracker(), screenName, index, value);
	}
	
	public void sendLocalScreenView(String screenName, int index, String dimensionValue, int metricIndex, int metricValue){
		sendScreenView(getLocalTracker(), screenName, index, dimensionValue, metricIndex, metricValue);
	}
	
	/**
	 * actionName becomes the event label.
	 */
	public void sendEvent(String screenName, String category,String action,String actionName){
		sendEvent(getLocalTracker(), screenName, category, action, actionName);
	}

}
