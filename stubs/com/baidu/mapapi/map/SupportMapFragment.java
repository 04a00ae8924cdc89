// Stand-in for the Baidu map SDK's SupportMapFragment: a v4 Fragment holding a BaiduMap; its view
// is a plain surface showing the markers, since the stand-in draws no map tiles.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final BaiduMap baiduMap = new BaiduMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFFE6E2D6);
		baiduMap.setView(view);
		return view;
	}

	public BaiduMap getBaiduMap() {
		return baiduMap;
	}
}
