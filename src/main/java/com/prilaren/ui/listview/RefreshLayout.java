/*
 * Adds pull-up auto-loading to a swipe-to-refresh layout that wraps a ListView. dispatchTouchEvent
 * records the finger's raw Y on down and move. Finger release and every scroll callback both run
 * tryAutoLoad. It fires the load listener only when the list shows its last adapter row, no load
 * is running, the finger moved up at least the touch slop, and the list has data rows. Starting a
 * load sets loading and adds a footer view; the owner must call setLoading(false) to remove it and
 * clear the recorded positions. The ListView is found lazily among the children during layout.
 */
package com.prilaren.ui.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.prilaren.common.R;

import java.lang.reflect.Field;

/**
 * SwipeRefreshLayout 扩展, 监听滑到listview底部自动加载.
 */
public class RefreshLayout extends SwipeRefreshLayout implements
		AbsListView.OnScrollListener {

	private ListView listView;

	private OnLoadListener loadListener;

	private boolean refreshEnabled = true;
	private boolean autoLoadEnabled = true;

	private boolean loading = false;

	private int touchDownY;
	private int touchMoveY;
	/**
	 * System distance in pixels a finger must travel before it counts as a drag; isDragPastSlop
	 * compares the upward movement against it.
	 */
	private int touchSlop;

	/**
	 * Inflated once per instance, then added and removed as the loading indicator by setLoading.
	 */
	private View footerView;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		footerView = LayoutInflater.from(context).inflate(
				R.layout.listview_footer, null, false);
	}

	private void tryAutoLoad() {
		if (autoLoadEnabled && canAutoLoad()) {
			triggerLoad();
		}
	}

	private boolean canAutoLoad() {
		// isListAtEnd comes first so its null checks short-circuit before hasListItems, which
		// reads the ListView and adapter without checking.
		return isListAtEnd() && !loading && isDragPastSlop()
				&& hasListItems();
	}

	private boolean hasListItems() {
		// Counts only data rows; e.g. an adapter count of 3 with no headers and one footer gives
		// 2, while a list holding only its footer gives 0 and no load.
		int i = listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		return i != 0;
	}

	private boolean isListAtEnd() {
		return listView != null && listView.getAdapter() != null
				&& listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
	}

	private boolean isDragPastSlop() {
		// Positive when the finger moved up, since screen Y grows downward; e.g. down at 800, now
		// at 770, slop 24 gives 30 >= 24, so true.
		return (touchDownY - touchMoveY) >= touchSlop;
	}

	private void triggerLoad() {
		// With no listener nothing happens and loading stays false.
		if (loadListener != null) {
			setLoading(true);
			loadListener.onLoad();
		}
	}

	/**
	 * 设置是否启用刷新 (仅记录标志)
	 */
	public void setRefreshEnabled(boolean enabled) {
		this.refreshEnabled = enabled;
		if (refreshEnabled) {
		}
	}

	/**
	 * 启用/禁用监听滑动到底部自动触发加载更多
	 */
	public void setAutoLoadEnabled(boolean enabled) {
		this.autoLoadEnabled = enabled;
	}

	public boolean isLoading() {
		return loading;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Both values start equal, so a tap with no move gives a distance of 0 and cannot pass
			// the slop.
			touchDownY = touchMoveY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			tryAutoLoad();
			break;
		case MotionEvent.ACTION_MOVE:
			touchMoveY = (int) ev.getRawY();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public ListView getListView() {
		if (listView == null) {
			// Takes the first ListView child and registers this as its scroll listener; if there
			// is none, null is returned and the search repeats on the next call.
			for (int i = 0, count = this.getChildCount(); i < count; i++) {
				View child = this.getChildAt(i);
				if (child instanceof ListView) {
					listView = (ListView) child;
					listView.setOnScrollListener(this);
					break;
				}
			}
		}
		return listView;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Hooks up the ListView and its scroll listener once the children are laid out.
		getListView();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		tryAutoLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void setLoading(boolean loading) {
		// Only a change of state acts, so repeated calls with the same value never add the footer
		// twice; listView must already have been found.
		if (!this.loading && loading) {
			listView.addFooterView(footerView);
		} else if (this.loading && !loading) {
			listView.removeFooterView(footerView);
			// Zeroing both makes the drag distance 0, so later scroll callbacks cannot start
			// another load until a new gesture moves past the slop.
			touchDownY = touchMoveY = 0;
		}
		this.loading = loading;
	}

	/**
	 * 加大刷新触发距离
	 */
	private void enlargeRefreshTrigger() {
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				vto.removeOnGlobalLayoutListener(this);
				try {
					Field field = RefreshLayout.class
							.getDeclaredField("mDistanceToTriggerSync");
					field.setAccessible(true);
					field.setFloat(this, 100000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.loadListener = onLoadListener;
	}

	public interface OnLoadListener {
		public void onLoad();
	}

}
