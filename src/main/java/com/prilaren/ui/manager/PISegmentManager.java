/*
 * Makes the direct children of a container act as a single-choice segment bar. Each child's click
 * marks only that child selected, then notifies the listener with the child and its index. The
 * first child is selected on construction, so the container needs at least one child.
 */
package com.prilaren.ui.manager;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 切换二级菜单项
 * 
 */
public class PISegmentManager {

	private List<View> views;
	private int selectedIndex;

	public PISegmentManager(ViewGroup container, final SegmentListener listener) {
		int count = container.getChildCount();
		views = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			final View child = container.getChildAt(i);
			views.add(child);
			final int finalI = i;
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting first means getSelectedIndex already returns the new index inside
					// the listener callback.
					select(finalI);
					listener.onClick(child, finalI);
				}
			});
		}
		this.select(0);
	}

	private void select(int selectedIndex) {
		for (View view : views) {
			view.setSelected(false);
		}
		this.selectedIndex = selectedIndex;
		views.get(selectedIndex).setSelected(true);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public List<View> getViews() {
		return views;
	}

	public interface SegmentListener {
		void onClick(View view, int whichIndex);
	}
}
