/*
 * Wires a RefreshLayout, its ListView, an adapter and the refresh and load listeners in one fluent
 * setup, then lets the caller end the refresh animation or the load footer. disableRefresh and
 * disableLoad only change flags that attach reads, so they must be called before attach.
 */
package com.prilaren.ui.listview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 为SwipeRefresh + ListView结合的业务提出的工具类.
 * 
 * @see {@link com.prilaren.ui.listview.RefreshLayout}
 * 
 */
public class RefreshListView {

	@SuppressWarnings("unused")
	private static final String TAG = RefreshListView.class.getSimpleName();

	private RefreshLayout refreshLayout;

	private boolean refreshEnabled = true;

	private boolean loadEnabled = true;

	public RefreshListView disableRefresh() {
		refreshEnabled = false;
		return this;
	}

	public RefreshListView attach(RefreshLayout refreshLayout, ListAdapter adapter,
						  SwipeRefreshLayout.OnRefreshListener onRefreshListener,
						  RefreshLayout.OnLoadListener onLoadListener) {
		
		// The ListView must already be a child of the layout, otherwise getListView returns null
		// and the next line fails.
		final ListView listView = refreshLayout.getListView();

		TextView zeroHeightFooter = new TextView(listView.getContext());
		zeroHeightFooter.setHeight(0);
		// A footer added before setAdapter makes the ListView wrap the adapter in one that handles
		// header and footer views, which the later addFooterView and removeFooterView calls in
		// RefreshLayout rely on.
		listView.addFooterView(zeroHeightFooter);
		listView.setAdapter(adapter);

		this.refreshLayout = refreshLayout;

		refreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		refreshLayout.setOnRefreshListener(onRefreshListener);
		refreshLayout.setOnLoadListener(onLoadListener);
		refreshLayout.setRefreshEnabled(refreshEnabled);
		refreshLayout.setAutoLoadEnabled(loadEnabled);

		return this;
	}

	public RefreshListView disableLoad() {
		loadEnabled = false;
		return this;
	}

	/**
	 * Call once the load listener's work is done; until then loading stays true and no further
	 * auto-load fires. attach must have run first.
	 */
	public void stopLoading() {
		if (refreshLayout.isLoading()) {
			refreshLayout.setLoading(false);
		}
	}

	public void stopRefreshing() {
		if (refreshLayout.isRefreshing()) { // 如果刷新动画还在显示
			refreshLayout.setRefreshing(false);
		}
	}
}
