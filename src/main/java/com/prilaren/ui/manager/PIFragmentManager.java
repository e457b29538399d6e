/*
 * Shows one fragment at a time inside a container by hiding every known fragment and showing the
 * chosen one in a single committed transaction. A fragment is added to the container the first
 * time it is shown and is only hidden afterwards. The count-based constructor starts with a list
 * of nulls and builds each fragment on its first switchTo through the lazy loader. The list-based
 * constructors take ready fragments, have no loader, and switch to the initial index at once.
 */
package com.prilaren.ui.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换多个对用Fragment
 * 
 */
public class PIFragmentManager {
	
	/**
	 * fragments may contain null, when try to create when needed, need the listener
	 */
	private List<Fragment> fragments;
	
	private FragmentManager fragmentManager;
	private ILazyLoadFragment lazyLoader;
	private int containerId;
	
	private int currentIndex;

	public PIFragmentManager(int count, FragmentManager fragmentManager, int containerId, ILazyLoadFragment lazyLoader) {
		// Filled with nulls so showFragment's set(index, ...) has a slot for every index; nothing
		// is shown and getCurrentFragment returns null until switchTo is called.
		fragments = new ArrayList<Fragment>(count);
		for (int i = 0; i < count; i++) {
			fragments.add(null);
		}
		this.fragmentManager = fragmentManager;
		this.containerId = containerId;
		this.lazyLoader = lazyLoader;
	}
	
	public PIFragmentManager(List<Fragment> fragments, FragmentManager fragmentManager, int containerId) {
		this(fragments, fragmentManager, containerId, 0);
	}
	
	public PIFragmentManager(List<Fragment> fragments, FragmentManager fragmentManager, int containerId, int initIndex) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.containerId = containerId;
		switchTo(initIndex);
	}

	private void hideAllFragments(FragmentTransaction transaction) {
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
	}

	private void showFragment(FragmentTransaction transaction, int index) {
		Fragment fragment = fragments.get(index);
		if (fragment == null && lazyLoader != null) {
			fragment = lazyLoader.createFragment(index);
			// Storing the created fragment means later switches reuse the same instance.
			fragments.set(index, fragment);
		}
		// Adds only on first show; afterwards hide and show toggle the fragment.
		if (!fragment.isAdded()) {
			transaction.add(containerId, fragment);
		}
		transaction.show(fragment);
		transaction.commit();
		currentIndex = index;
	}
	
	public List<Fragment> getFragments() {
		return fragments;
	}
	
	public void switchTo(int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		this.hideAllFragments(ft);
		this.showFragment(ft, index);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}
	
	public Fragment getCurrentFragment() {
		return fragments.get(currentIndex);
	}

	public static interface ILazyLoadFragment {
		Fragment createFragment(int index);
	}
	
}
