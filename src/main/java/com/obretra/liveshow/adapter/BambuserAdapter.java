/*
 * Feeds a pager with one BambuserFragment per BambuserInfo. The adapter keeps its own list, which
 * setData replaces wholesale.
 */
package com.obretra.liveshow.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obretra.liveshow.ac.bambuser.BambuserFragment;
import com.obretra.liveshow.bean.BambuserInfo;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BambuserAdapter extends FragmentStatePagerAdapter {
	private List<BambuserInfo> mData = new ArrayList<BambuserInfo>();

	public BambuserAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Clears the list, refills it from datas and then notifies the pager. datas must be non-null,
	 * because addAll would throw after the old entries were already cleared.
	 */
	public void setData(List<BambuserInfo> datas) {
		mData.clear();
		mData.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Builds a new fragment from the entry at that position each time the pager asks.
	 */
	@Override
	public Fragment getItem(int position) {
		BambuserInfo item = mData.get(position);
		return BambuserFragment.newInstance(item);
	}

	@Override
	public int getCount() {
		return mData.size();
	}
}
