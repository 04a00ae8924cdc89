// Stand-in for the Baidu map SDK's Marker: a marker overlay on a BaiduMap.
package com.baidu.mapapi.map;

public class Marker extends Overlay {

	final BitmapDescriptor icon;

	Marker(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
