/*
 * Builds and shows a centered popup each time show is called, inflating a fresh layout whose rate
 * button dismisses the popup and opens the store page for the running app's package, and whose
 * close button only dismisses it.
 */
package com.prilaren.ui.like;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.prilaren.common.R;

/**
 * Asks the user to rate the app in its store.
 */
public class LikePopupWindow extends PopupWindow {

	public void show(View anchor) {
		final Context context = anchor.getContext();
		// Inflated with no parent, so the size of the popup is decided by the width and height set
		// below.
		View view = LayoutInflater.from(context).inflate(R.layout.like_popup_window, null);
		view.findViewById(R.id.like_rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the intent is sent, so the popup closes even when no activity
				// can take the store intent and the catch below runs.
				dismiss();
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())));
				} catch (ActivityNotFoundException e) {
					// no store app on this device
					e.printStackTrace();
				}
			}
		});
		view.findViewById(R.id.like_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
}
