/*
 * Polls on one shared Handler until an activity's window has a token, then calls the listener
 * once. The runnable posts itself again every 300 ms until the decor view is attached.
 */
package com.prilaren.common.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

public class HandlerUtil {
	public static final HandlerUtil instance = new HandlerUtil();
	/**
	 * The no-argument Handler binds to the looper of whichever thread first loads this class.
	 */
	private Handler handler = new Handler();

	private HandlerUtil(){

	}

	public Handler getHandler() {
		return handler;
	}

	public void runWhenActivityCreated(final Activity activity, final ActivityCreatedListener listener) {
		try {
			Runnable run = new Runnable() {
				@Override
				public void run() {
					View decorView = activity.getWindow().getDecorView();
					IBinder binder = decorView.getWindowToken();
					// A non-null window token means the decor view is attached; until then the
					// check repeats with no limit.
					if (binder != null) {
						listener.onCreated();
						handler.removeCallbacks(this);
					} else {
						handler.postDelayed(this, 300);
					}
				}
			};
			handler.post(run);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface ActivityCreatedListener {
		void onCreated();
	}
}
