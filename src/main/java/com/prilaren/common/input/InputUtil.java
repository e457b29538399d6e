/*
 * Helpers for the soft keyboard: hide it when a touch lands outside an EditText, hide it or force
 * it open for a view, and set a window to resize around it.
 */
package com.prilaren.common.input;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputUtil {

	public static final InputUtil instance = new InputUtil();

	private InputUtil(){};

	/**
	 * Returns true only when the view is an EditText and the event lies outside its rectangle; a
	 * null view or any other view type gives false, so the keyboard stays as it is.
	 */
	private boolean isTouchOutside(final View view, final MotionEvent event) {
		if ((view == null || !(view instanceof EditText))) {
			return false;
		}

		int[] location = {0, 0};
		view.getLocationInWindow(location);
		int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left
				+ view.getWidth();
		// For an EditText at (10, 50) sized 200 by 40, the inside is x in (10, 210) and y in (50,
		// 90); the bounds are exclusive, so a touch exactly on an edge counts as outside.
		return !(event.getX() > left && event.getX() < right && event.getY() > top && event
				.getY() < bottom);
	}

	public void hideInputIfTouchOutside(View v, MotionEvent event) {
		if (isTouchOutside(v, event)) {
			hideInput(v);
		}
	}

	/**
	 * Editor自适应高度
	 */
	public void setAdjustResizeMode(final Window window) {
		// ADJUST_RESIZE shrinks the window layout while the keyboard shows, and STATE_HIDDEN keeps
		// the keyboard closed when the window first appears.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public void hideInput(final View editView) {
		InputMethodManager imm = (InputMethodManager) editView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(editView.getApplicationWindowToken(), 0);
		}
	}

	public void showInput(final View editView) {
		InputMethodManager imm = (InputMethodManager) editView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example through
		// hideInput.
		imm.showSoftInput(editView, InputMethodManager.SHOW_FORCED);
	}
}
