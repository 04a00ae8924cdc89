package com.obretra.liveshow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

/**
 * Shows one of several fragments (tabs) in a container. A tab's fragment is created when the tab
 * is first shown, or at once when it is added with create = true; it is then hidden and shown,
 * never destroyed.
 */
public class TabsManager {

	private final Context mContext;
	private final FragmentManager mManager;
	private final int mContainerId;
	private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
	private TabInfo mCurrentTab;

	private static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public TabsManager(Context context, FragmentManager manager, int containerId) {
		mContext = context;
		mManager = manager;
		mContainerId = containerId;
	}

	public void addTab(String tag, Class<?> clss, Bundle args) {
		addTab(tag, clss, args, false);
	}

	public void addTab(String tag, Class<?> clss, Bundle args, boolean create) {
		TabInfo info = new TabInfo(tag, clss, args);
		mTabs.put(tag, info);
		if (create) {
			FragmentTransaction ft = mManager.beginTransaction();
			createFragment(info, ft);
			ft.hide(info.fragment);
			ft.commit();
		}
	}

	public void onTabChanged(String tag) {
		TabInfo newTab = mTabs.get(tag);
		if (newTab == null || newTab == mCurrentTab) {
			return;
		}
		FragmentTransaction ft = mManager.beginTransaction();
		if (mCurrentTab != null && mCurrentTab.fragment != null) {
			ft.hide(mCurrentTab.fragment);
		}
		if (newTab.fragment == null) {
			createFragment(newTab, ft);
		} else {
			ft.show(newTab.fragment);
		}
		mCurrentTab = newTab;
		ft.commit();
	}

	public String getCurrentTab() {
		return mCurrentTab != null ? mCurrentTab.tag : null;
	}

	/**
	 * Returns the tab's fragment, or null while the tab is unknown or not created yet.
	 */
	public Fragment getFragment(String tag) {
		TabInfo info = mTabs.get(tag);
		return info != null ? info.fragment : null;
	}

	private void createFragment(TabInfo info, FragmentTransaction ft) {
		info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
		ft.add(mContainerId, info.fragment, info.tag);
	}
}
