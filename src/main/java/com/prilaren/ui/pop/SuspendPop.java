/*
 * Shows a popup centered over the activity's window while lowering the window's alpha to 0.7, and
 * restores full alpha whenever the popup is dismissed.
 */
package com.prilaren.ui.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

public class SuspendPop extends PopupWindow {

	protected Activity activity;

	@SuppressLint("NewApi")
	public SuspendPop(final Activity activity) {
		this.activity = activity;
		setContentView(null);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setTouchable(true);
		
		setOutsideTouchable(true);
		// A non-null background lets touches outside the popup dismiss it, which in turn runs the
		// alpha reset.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(activity, 1.0f);
			}
		});
	}

	public void show() {
		setWindowAlpha(activity, 0.7f);
		showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	protected void setWindowAlpha(Activity activity, float alpha) {
	  	LayoutParams params = activity.getWindow().getAttributes();
	  	params.alpha = alpha;
	  	activity.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
	  	// Changes to the attributes object take effect only once setAttributes writes them back to
	  	// the window.
	  	activity.getWindow().setAttributes(params);

	}

}
