/*
 * Answers connectivity questions through the system ConnectivityManager: whether any active
 * network is connected, or whether the mobile or Wi-Fi network is in the CONNECTED state. All
 * three read the Context held by UtilsInitiator.
 */
package com.prilaren.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilaren.common.init.UtilsInitiator;

public class NetUtil {

	public static final NetUtil instance = new NetUtil();
	/**
	 * Captured once, when the class loads, so UtilsInitiator.init must run before NetUtil is first
	 * used; a later init does not update this field.
	 */
	private static final Context context = UtilsInitiator.instance.getContext();

	private NetUtil(){}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// With no active network this returns false instead of throwing.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public boolean isMobileConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A null NetworkInfo for this type counts as disconnected.
		return mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED;
	}

	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED;
	}
}
