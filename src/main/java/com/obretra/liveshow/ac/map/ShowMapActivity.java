/*
 * Shows one place from the launching intent on a Baidu map. onViewCreated reads a serializable
 * LocationInfo under the key "location_info" and gets the BaiduMap from the SupportMapFragment in
 * the inflated layout. initMap then sets the screen title to the address and adds one marker at
 * the latitude and longitude. If the extra is absent, no title is set and no marker is added.
 */
package com.obretra.liveshow.ac.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.bean.LocationInfo;

public class ShowMapActivity extends BaseActvity {

	/** 定位信息 */
	private LocationInfo locationInfo;
	/** 百度地图 */
	private BaiduMap mBaiduMap;
	/**
	 * Holds the marker that initMap adds; it stays null when no location was passed.
	 */
	private Marker premarker;
	
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_showmap, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		/* 获取定位信息 */
		locationInfo = getIntent().getSerializableExtra("location_info") == null ? null
				: (LocationInfo) getIntent().getSerializableExtra(
						"location_info");
		// The cast expects R.id.map in activity_showmap to be a Baidu SupportMapFragment, and the
		// map is read only after the layout has been inflated.
		mBaiduMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getBaiduMap();
		// Must come after both assignments above, since initMap reads locationInfo and mBaiduMap.
		initMap();
	}
	
	/**
	 * 初始化Map
	 */
	private void initMap() {
		// A missing extra leaves both the title and the map overlays untouched.
		if (locationInfo != null) {
			/*** 设置地点名称 ***/
			setTitle(locationInfo.getAddress());

			/*** 设置显示Marker ***/
			LatLng latLng = new LatLng(locationInfo.getLatitude(),
					locationInfo.getLongitude());
			/*** 创建Marker图层 ***/
			// 属性类OverlayOptions：MarkerOptions，MarkerOptions用于定义Marker图层。
			// 构建MarkerOption，用于在地图上添加Marker
			MarkerOptions options = new MarkerOptions().position(latLng);
			// 在地图上添加Marker，并显示
			// BitmapDescriptor张贴在地理坐标位置的图片，它可以来自asset或者资源文件
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_gcoding);
			options.icon(bd);
			// The cast to Marker depends on addOverlay returning a Marker for MarkerOptions.
			premarker = (Marker) mBaiduMap.addOverlay(options);
		}
	}
	
}
